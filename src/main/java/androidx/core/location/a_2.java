/*
 * Dispatches each consumed value to one of three actions, chosen by the kind code b: passing a
 * location to a core Consumer, deciding on an app-open ad when the application returns to the
 * foreground, or loading a banner for a workout screen. The ad path takes the strategy name as its
 * value. Strategy "A" checks a repeat interval stored in SharedPreferences against
 * SystemClock.elapsedRealtime. Strategy "C" first records first-open-of-day flags in "ads_prefs",
 * then works through limits held in static and instance fields of the AdController singleton. Both
 * paths end by showing a loaded ad or, when none is available, asking the app state to load one.
 */
package androidx.core.location;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.ump.ConsentInformation;
import com.braretia.stopwatch.util.MyApplication;
import com.braretia.stopwatch.workout.WorkoutActivity;

import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import ads2.AdController;

import common.AppOpenAdShower;
import time.ElapsedDuration;

import app.stopwatch.state.StopwatchPrefs;

/**
 * Each instance pairs one target with one action kind, fixed at construction, so every accept call
 * repeats the same action on a new value.
 */
public final class a_2 implements Consumer {
   /**
    * Selects the action: 0 forwards a Location, 1 runs the foreground ad decision, and any other
    * value loads a workout banner.
    */
   public final int b;
   /**
    * The receiver of the action; its expected type depends on b, and a mismatch throws
    * ClassCastException inside accept.
    */
   public final Object c;

   public a_2(Object target, int kind) {
      this.b = kind;
      this.c = target;
   }

   @Override
   public final void accept(Object value) {
      Object target = this.c;
      switch(this.b) {
         case 0:
            ((androidx.core.util.Consumer)target).accept((Location)value);
            return;
         case 1: {
            // Kind 1: the value is the ad strategy name; only "A" and "C" lead to any action, and
            // any other name is only logged.
            String strategy = (String)value;
            int noFlags = MyApplication.NO_FLAGS;
            MyApplication application = (MyApplication)target;
            application.getClass();
            StringBuilder strategyMessage = new StringBuilder("onMoveToForeground strategy: ");
            strategyMessage.append(strategy);
            Log.e("admob", strategyMessage.toString());
            if (Objects.equals(strategy, "A")) {
               // checkSignatures returns 0 (SIGNATURE_MATCH) only when both packages are installed
               // and signed alike; a match stops this branch from either showing or loading an ad.
               boolean sameSignature = application.getPackageManager().checkSignatures(application.getPackageName(), "com.veltavo.stopwatch") == 0;
               int repeatSeconds = 120;

               try {
                  // The parse replaces the 120-second fallback with 600 seconds, so the minimum
                  // gap below is 600,000 ms; the fallback stays only if parsing throws.
                  repeatSeconds = Integer.parseInt("600");
                  Log.i("admob", "parsed ad repeat time " + repeatSeconds);
               } catch (Exception ignored) {
               }
               Context context = application.currentActivity;
               ConsentInformation consent = AdController.consentInformation;
               boolean showDue;
               // No ad is due unless there is a current activity, a consent object exists, and
               // that consent allows ad requests.
               if (context != null && consent != null && consent.canRequestAds()) {
                  // The stored "adtime" is compared with this boot-relative clock, which restarts
                  // at zero after a reboot; that is why a stored time later than now is treated as
                  // due.
                  long now = SystemClock.elapsedRealtime();
                  // An interval of zero or less skips the gap check and makes the ad due at once.
                  if (repeatSeconds > 0) {
                     String[] fontFiles = StopwatchPrefs.fontFiles;
                     long lastShown = context.getSharedPreferences("StopWatch", 4).getLong("adtime", 0L);
                     if (lastShown == 0L) {
                        // With no stored time nothing is shown now, and saveAdTime is given a time
                        // one full interval before now; at any later uptime the cutoff has passed
                        // that value, so the next check finds the ad due.
                        StopwatchPrefs.saveAdTime(context, now - (long)repeatSeconds * 1000L);
                        Log.i("AdmobAds", "open ad was never shown, will save current time");
                        showDue = false;
                     } else if (lastShown > now) {
                        Log.i("AdmobAds", "open last shown was in future, so on reboot, will show ad now");
                        showDue = true;
                     } else if (lastShown > now - (long)repeatSeconds * 1000L) {
                        StringBuilder tooSoonMessage = new StringBuilder("not showing open ad because too soon, last shown is ");
                        tooSoonMessage.append(lastShown);
                        tooSoonMessage.append(" ");
                        tooSoonMessage.append(new ElapsedDuration(now - lastShown));
                        Log.i("AdmobAds", tooSoonMessage.toString());
                        showDue = false;
                     } else {
                        showDue = true;
                     }
                  } else {
                     showDue = true;
                  }
               } else {
                  showDue = false;
               }

               // showAd is used only for logging; the branch below tests availability again so it
               // can load an ad when one is due but not yet loaded.
               boolean showAd = !sameSignature && showDue && application.appState.isAdAvailable();

               AdController controller = AdController.getInstance();
               Activity activity = application.currentActivity;
               controller.getClass();
               AdController.logAdEvaluation(activity, showAd, "screen");
               // When an ad is due, the ready ad is shown, or a load is started so one is ready on
               // a later foreground.
               if (!sameSignature && showDue) {
                  if (application.appState.isAdAvailable()) {
                     AppOpenAdShower.showAd(application.appState, application.currentActivity);
                  } else {
                     application.appState.loadAd(application.currentActivity);
                  }
               }
            } else if (Objects.equals(strategy, "C")) {
               StringBuilder foregroundMessage = new StringBuilder("[StrategyC][open] onMoveToForeground currentActivity=");
               foregroundMessage.append(application.currentActivity);
               Log.d("admob", foregroundMessage.toString());
               AdController controller = AdController.getInstance();
               Context context = application.currentActivity;
               controller.getClass();
               // Daily bookkeeping: the day's first foreground sets the opened-today flag, marks
               // this open as the first and stores its wall-clock time, while later opens only
               // clear the first-open mark. apply updates the in-memory values at once, so the
               // evaluation below reads them.
               if (context != null) {
                  AdController.resetDailyCountersIfNewDay(context);
                  AdController.recordFirstOpenDate(context);
                  SharedPreferences prefs = context.getSharedPreferences("ads_prefs", 0);
                  boolean openedToday = prefs.getBoolean("key_has_opened_app_today", false);
                  long now = System.currentTimeMillis();
                  SharedPreferences.Editor editor = prefs.edit();
                  if (!openedToday) {
                     editor.putBoolean("key_has_opened_app_today", true).putBoolean(
                        "key_last_open_was_first_today", true).putLong("key_first_open_time_today", now)
                        .apply();
                  } else {
                     editor.putBoolean("key_last_open_was_first_today", false).apply();
                  }
               }

               // Availability is sampled once here and reused both by the evaluation and by the
               // final choice between loading and doing nothing.
               boolean adAvailable = application.appState.isAdAvailable();
               StringBuilder availableMessage = new StringBuilder("[StrategyC][open] appOpenAdAvailableBeforeEval=");
               availableMessage.append(adAvailable);
               Log.d("admob", availableMessage.toString());
               AdController evaluator = AdController.getInstance();
               Activity activity = application.currentActivity;
               evaluator.getClass();
               boolean showAd;
               // The evaluation runs only when AdController's own strategy field is also "C";
               // otherwise the result is false, though the load at the end can still happen if no
               // ad is available.
               if ("C".equals(AdController.strategy)) {
                  AdController.logStrategyC("open", "Start app-open evaluation, isAdAvailable=" + adAvailable
                     + ", monetizationSwitch=" + AdController.monetizationSwitch
                     + ", bHourAmount=" + AdController.bHourAmount
                     + ", bDailyAmount=" + AdController.bDailyAmount
                     + ", interstitialTimeBetween=" + AdController.interstitialTimeBetween
                     + ", cSinceStartSeconds=" + AdController.cSinceStartSeconds
                     + ", cMinLifetime=" + AdController.cMinLifetime);
                  // Checks every strategy C condition in turn; the first failing one blocks the ad.
                  evaluation: {
                     if (activity == null) {
                        AdController.logStrategyC("open", "Blocked: activity=null");
                        showAd = false;
                     } else if (activity.isFinishing()) {
                        AdController.logStrategyC("open", "Blocked: activity finishing");
                        showAd = false;
                     } else if (activity.isDestroyed()) {
                        AdController.logStrategyC("open", "Blocked: activity destroyed");
                        showAd = false;
                     } else {
                        ConsentInformation consent = AdController.consentInformation;
                        if (consent == null) {
                           AdController.logStrategyC("open", "Blocked: consentInformation=null");
                           showAd = false;
                        } else if (consent.canRequestAds()) {
                           AdController.resetDailyCountersIfNewDay(activity);
                           AdController.recordFirstOpenDate(activity);
                           evaluator.loadCounters(activity);
                           AdController.logStrategyC("open", "User lifetimeDays=" + AdController.daysSinceFirstOpen(activity) + ", required>=" + AdController.cMinLifetime);
                           // A cMinLifetime of zero or less turns off the account-age check;
                           // otherwise the days since the recorded first open must reach it.
                           if (AdController.cMinLifetime <= 0L || AdController.daysSinceFirstOpen(activity) >= AdController.cMinLifetime) {
                              SharedPreferences prefs = activity.getSharedPreferences("ads_prefs", 0);
                              boolean lastOpenWasFirst = prefs.getBoolean("key_last_open_was_first_today", false);
                              AdController.logStrategyC("open", "KEY_LAST_OPEN_WAS_FIRST_TODAY=" + lastOpenWasFirst);
                              // When the bookkeeping above marked this open as the day's first,
                              // the evaluation stops here, so an app-open ad can appear at the
                              // earliest on a later return the same day.
                              if (lastOpenWasFirst) {
                                 AdController.logStrategyC("open", "Blocked: first open of day cannot show app-open");
                                 showAd = false;
                              } else {
                                 long now = System.currentTimeMillis();
                                 long sinceFullscreen = now - evaluator.lastInterstitialTime;
                                 AdController.logStrategyC("open", "Time since last fullscreen=" + sinceFullscreen + " ms");
                                 // interstitialTimeBetween is compared directly with a millisecond
                                 // difference; for example, 30,000 requires 30 seconds since
                                 // lastInterstitialTime.
                                 if (sinceFullscreen >= AdController.interstitialTimeBetween) {
                                    // The hourly window restarts once more than 3,600,000 ms have
                                    // passed since hourlyResetTime. recordAdShown counts the ads
                                    // shown, app-open ads included.
                                    if (now - evaluator.hourCounterStart > 3600000L) {
                                       evaluator.hourlyInterstitialCount = 0;
                                       evaluator.hourCounterStart = now;
                                       AdController.logStrategyC("open", "Hourly counter reset");
                                    }
                                    // A day-window rollover after more than 24 hours also restarts
                                    // the hourly window, so both counts start from zero together.
                                    if (now - evaluator.dayCounterStart > TimeUnit.HOURS.toMillis(24L)) {
                                       evaluator.dailyInterstitialCount = 0;
                                       evaluator.dayCounterStart = now;
                                       evaluator.hourlyInterstitialCount = 0;
                                       evaluator.hourCounterStart = now;
                                       AdController.logStrategyC("open", "24h counter reset");
                                    }
                                    AdController.logStrategyC("open", "Hourly count=" + evaluator.hourlyInterstitialCount + "/" + AdController.bHourAmount);
                                    // A count equal to the limit blocks: with bHourAmount 2,
                                    // counts 0 and 1 pass and 2 blocks, and a limit of 0 blocks
                                    // every time; the daily check below works the same way.
                                    if (evaluator.hourlyInterstitialCount >= AdController.bHourAmount) {
                                       AdController.logStrategyC("open", "Blocked: b_hourAmount failed");
                                       showAd = false;
                                    } else {
                                       AdController.logStrategyC("open", "Daily count=" + evaluator.dailyInterstitialCount + "/" + AdController.bDailyAmount);
                                       if (evaluator.dailyInterstitialCount >= AdController.bDailyAmount) {
                                          AdController.logStrategyC("open", "Blocked: b_dailyAmount failed");
                                          showAd = false;
                                       } else {
                                          // The since-start delay applies only while no first-ad
                                          // time is stored for today, which a stored value of zero
                                          // indicates.
                                          if (prefs.getLong("key_first_ad_shown_time_today", 0L) == 0L) {
                                             long firstOpenTime = prefs.getLong("key_first_open_time_today", 0L);
                                             if (firstOpenTime <= 0L) {
                                                AdController.logStrategyC("open", "Blocked: first open today missing");
                                                showAd = false;
                                                // break evaluation leaves the labeled block with
                                                // showAd already set, skipping the remaining checks
                                                // but still reaching the final-result log.
                                                break evaluation;
                                             }
                                             long sinceFirstOpen = now - firstOpenTime;
                                             // cSinceStartSeconds is in seconds: 300 gives 300,000
                                             // ms, so a first open at 1,000,000 ms and now =
                                             // 1,200,000 ms gives 200,000 ms elapsed, which
                                             // blocks.
                                             long required = AdController.cSinceStartSeconds * 1000L;
                                             AdController.logStrategyC("open", "No ad shown today yet. elapsedSinceFirstOpen="
                                                + sinceFirstOpen + " ms, required=" + required + " ms");
                                             if (sinceFirstOpen < required) {
                                                AdController.logStrategyC("open", "Blocked: c_sinceStart failed");
                                                showAd = false;
                                                break evaluation;
                                             }
                                          } else {
                                             AdController.logStrategyC("open", "c_sinceStart skipped because first ad already shown today");
                                          }
                                          AdController.logStrategyC("open", "App-open available=" + adAvailable);
                                          // Every limit has passed, so the result now depends only
                                          // on whether an ad was loaded when availability was
                                          // sampled.
                                          if (adAvailable) {
                                             AdController.logStrategyC("open", "Allowed: all strategy C app-open conditions passed");
                                             showAd = true;
                                          } else {
                                             AdController.logStrategyC("open", "Blocked: app-open ad not loaded");
                                             showAd = false;
                                          }
                                       }
                                    }
                                 } else {
                                    AdController.logStrategyC("open", "Blocked: b_timebetween failed. required=" + AdController.interstitialTimeBetween);
                                    showAd = false;
                                 }
                              }
                           } else {
                              AdController.logStrategyC("open", "Blocked: c_min_lifetime failed");
                              showAd = false;
                           }
                        } else {
                           AdController.logStrategyC("open", "Blocked: canRequestAds=false");
                           showAd = false;
                        }
                     }
                  }
                  AdController.logStrategyC("open", "Final app-open result=" + showAd);
               } else {
                  AdController.logAdEvalDebug(AdController.strategy, "open", "Old strategy app-open result=false");
                  showAd = false;
               }
               AdController.logAdEvaluation(activity, showAd, "screen");
               StringBuilder resultMessage = new StringBuilder("[StrategyC][open] shouldShowTriggeredAppOpenAd result=");
               resultMessage.append(showAd);
               Log.d("admob", resultMessage.toString());
               // A failed evaluation while an ad is loaded does nothing and leaves that ad in
               // place; a load starts only when no ad was available.
               if (showAd) {
                  Log.d("admob", "[StrategyC][open] Showing app-open ad");
                  AppOpenAdShower.showAd(application.appState, application.currentActivity);
               } else if (!adAvailable) {
                  Log.d("admob", "[StrategyC][open] Not showing. Loading app-open ad");
                  application.appState.loadAd(application.currentActivity);
               } else {
                  Log.d("admob", "[StrategyC][open] Not showing though ad is available because evaluation failed");
               }
            }
            return;
         }
         // Any kind other than 0 or 1 treats the target as a WorkoutActivity and asks its settings
         // helper to load a banner into it.
         default:
            ((WorkoutActivity)target).settingsHelper.loadBannerAd((WorkoutActivity)target);
      }
   }
}
