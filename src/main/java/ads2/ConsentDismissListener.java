/*
 * Runs when the consent form closes. If ads may now be requested, it reads IAB TCF and US privacy
 * keys from default shared preferences, derives GDPR flags, passes privacy settings to each ad
 * SDK, resets daily counters, records the first open date and then invokes the callback. If ads
 * cannot be requested none of this runs and the callback is never called.
 */
package ads2;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.privacy.model.CCPA;
import com.chartboost.sdk.privacy.model.GDPR;
import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.google.ads.mediation.inmobi.InMobiConsent;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;
import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.renlarix.sdk.RenlaRix;
import com.renlarix.sdk.privacy.RenlaRixPrivacyPreferences;
import com.ogury.sdk.Ogury;
import com.pubmatic.sdk.common.OpenWrapSDK;
import com.braretia.stopwatch.StopWatchActivity;
import com.tappx.sdk.android.Tappx;
import com.unity3d.ads.metadata.MetaData;
import com.vungle.ads.VunglePrivacySettings;

import org.json.JSONException;
import org.json.JSONObject;

// UMP Consent Listener

public final class ConsentDismissListener implements ConsentForm.OnConsentFormDismissedListener {
    public final StopWatchActivity activity;
    public final ConsentCallback callback;

    public ConsentDismissListener(StopWatchActivity activity, ConsentCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void onConsentFormDismissed(FormError error) {
        // Reads the static AdController.consentInformation, which must be assigned before the form
        // can be dismissed or this line throws.
        if (AdController.consentInformation.canRequestAds()) {
            Context context = activity;
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());

            String ccpaSignal = prefs.getString("IABUSPrivacy_String", "");
            String gdprSignal = prefs.getString("IABTCF_TCString", "");
            // -1 marks unset. Every check below compares with 1, so unset and 0 both count as GDPR
            // not applying.
            int gdprApplies = prefs.getInt("IABTCF_gdprApplies", -1);
            // Consent counts as given outside GDPR, or when the stored purpose 1 consent is granted.
            boolean gdprConsent = gdprApplies != 1 || hasPurposeConsent(prefs, 1);

            // pubmatic
            OpenWrapSDK.allowAdvertisingId(true);

            // TAPPX
            Tappx.setCoppaCompliance(context, true);

            // InMobi
            JSONObject consentObject = new JSONObject();
            // If put fails the exception is only printed, and updateGDPRConsent still gets the
            // object with whatever keys were added.
            try {
                consentObject.put("gdpr_consent_available", gdprConsent);
                consentObject.put("gdpr", "1");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            InMobiConsent.updateGDPRConsent(consentObject);

            // AppLovin
            AppLovinPrivacySettings.setHasUserConsent(gdprConsent);
            AppLovinPrivacySettings.setDoNotSell(true);

            // UnityAds
            MetaData gdprMetaData = new MetaData(context);
            // Unity gets GDPR consent only when GDPR applies and the stored purpose 1 consent is granted.
            boolean hasGdprConsent = (gdprApplies == 1 && hasPurposeConsent(prefs, 1));
            gdprMetaData.set("gdpr.consent", hasGdprConsent);

            gdprMetaData.set("privacy.consent", true);
            gdprMetaData.commit();

            InneractiveAdManager.setGdprConsent(gdprApplies == 1);
            // The raw TC and US privacy strings are passed through as read, so they are empty
            // strings when the keys are unset.
            InneractiveAdManager.setGdprConsentString(gdprSignal);
            InneractiveAdManager.setUSPrivacyString(ccpaSignal);

            // Vungle
            VunglePrivacySettings.setCCPAStatus(true);

            RenlaRix.setPrivacyPreferences(new RenlaRixPrivacyPreferences.Builder()
                    .setGppConsentString(gdprSignal)
                    .setUsPrivacyConsentString(ccpaSignal)
                    .setSubjectToCoppa(false)
                    .build());

            // ogury
            Ogury.setPrivacyData(context, "us_optout_partner", true);

            // Mintegral
            MBridgeSDK sdk = MBridgeSDKFactory.getMBridgeSDK();
            sdk.setConsentStatus(context, 1);
            sdk.setDoNotTrackStatus(false);

            // Chartboost
            boolean behavioral = gdprApplies == 1 && hasPurposeConsent(prefs, 1)
                    && hasPurposeConsent(prefs, 3) && hasPurposeConsent(prefs, 4);
            Chartboost.addDataUseConsent(context, new GDPR(behavioral ? GDPR.GDPR_CONSENT.BEHAVIORAL : GDPR.GDPR_CONSENT.NON_BEHAVIORAL));
            // Chartboost GDPR consent is behavioural only when gdprApplies equals 1 and purposes
            // 1, 3 and 4 are consented to. CCPA is
            // always set to opt out of sale.
            Chartboost.addDataUseConsent(context, new CCPA(CCPA.CCPA_CONSENT.OPT_OUT_SALE));

            // Counter reset and first-open recording happen only on this path, before the
            // callback, so code run from onComplete sees them updated.
            AdController.resetDailyCountersIfNewDay(context);
            AdController.recordFirstOpenDate(context);

            callback.onComplete();
        }
    }

    /**
     * purpose is 1-based and selects character purpose-1 of IABTCF_PurposeConsents. For "1011",
     * purposes 1, 3 and 4 give true and 2 gives false. A purpose beyond the string length, or an
     * empty string, gives false.
     */
    private static boolean hasPurposeConsent(SharedPreferences prefs, int purpose) {
        String consents = prefs.getString("IABTCF_PurposeConsents", "");
        return consents.length() >= purpose && consents.charAt(purpose - 1) == '1';
    }
}
