/*
 * A Runnable whose kind selects one background job; most kinds just call a single static entry
 * point of an ad or analytics SDK. Kind 1 runs the device registration call to the SIS endpoint:
 * it chooses between a first registration and an update, times the request, and reports success or
 * failure through MetricsReporter. It then clears AdFailureLogger.sisInProgress. That reset sits
 * after the synchronized block, so it runs whichever early check stopped the work.
 */
package app.dispatch;

import android.os.Looper;

import com.amazon.device.ads.d0;
import com.amazon.device.ads.j0;
import com.amazon.device.ads.k0_2;
import com.amazon.device.ads.l0;
import com.amazon.device.ads.m0_2;
import com.amazon.device.ads.n0_2;
import com.amazon.device.ads.o0_2;
import com.amazon.device.ads.p0_2;
import com.amazon.device.ads.q0_2;
import com.amazon.device.ads.z0_2;
import com.applovin.impl.q7_2;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.AlarmManagerSchedulerBroadcastReceiver;
import com.google.firebase.crashlytics.internal.concurrency.CrashlyticsWorker;
import com.inmobi.media.E3;
import com.inmobi.media.Ea;
import com.inmobi.media.Fc;
import com.inmobi.media.Jc;
import com.inmobi.media.K2;
import com.inmobi.media.j5_2;
import com.inmobi.media.s_2;
import com.inmobi.media.u2_2;
import com.inmobi.sdk.InMobiSdk;
import com.inmobi.unifiedId.InMobiUnifiedIdService;
import com.ironsource.sq;
import com.ogury.ad.internal.v6;
import com.smaato.sdk.core.util.fi.FunctionUtils;
import com.vungle.ads.AnalyticsClient;

import consent.ConsentStatus;

import java.util.HashMap;

import metrics.MetricsReporter;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import util.AdFailureLogger;
import util.DebugLog;

public final class SdkInitRunnable
    implements Runnable
{

    public final int kind;

    public SdkInitRunnable(int kind)
    {
        this.kind = kind;
    }

    @Override
    public final void run()
    {
        switch(kind)
        {
        case 0:
            v6.a();
            return;
        case 1:
        {
            n0_2 registration = n0_2.b;
            // Locking the shared registration instance keeps two kind-1 runs from registering at
            // once. Each early branch below only logs and falls through to the flag reset.
            synchronized(registration)
            {
                // Network I/O must not run on the main thread, so a run on the main looper's
                // thread only logs.
                if(Looper.getMainLooper().getThread() == Thread.currentThread())
                {
                    p0_2.e("com.amazon.device.ads.n0", "Unable to fetch advertising identifier information on main thread.");
                } else
                if(k0_2.h(n0_2.c = com.amazon.device.ads.c_2.c))
                {
                    // The condition above copies c_2.c into n0_2.c before testing it, so n0_2.c is
                    // refreshed for every later use in this run.
                    p0_2.e("com.amazon.device.ads.n0", "App id not available");
                } else
                if(!k0_2.g())
                {
                    p0_2.a("Network is not available");
                } else
                {
                    m0_2.c();
                    registration.g(n0_2.c);
                    long now = System.currentTimeMillis();
                    z0_2.d();
                    // The stored value is cast and unboxed to long; a value of 0 is treated below
                    // as never registered.
                    long lastCheckin = (Long)z0_2.f(Long.class, "amzn-dtb-ad-sis-last-checkin");
                    z0_2.d();
                    long elapsed = now - lastCheckin;
                    // Skips the call when z0_2.d is set and the last check-in is at most
                    // 86,400,000 ms (24 hours) old. Example: a check-in 3,600,000 ms ago gives
                    // elapsed 3,600,000, so no call is made. z0_2.d is rewritten below from the
                    // registration result, so a failed attempt forces a retry on the next run.
                    if(z0_2.d && elapsed <= 86400000L)
                    {
                        p0_2.a("SIS call not required, last registration duration:" + elapsed + ", expiration:86400000");
                    } else
                    {
                        new j0();
                        // Without given consent, the call is made only when the
                        // aip_if_no_gdpr_consent flag is true; its default is false.
                        if(!ConsentStatus.current.isGiven() && !d0.e().g("aip_if_no_gdpr_consent", false))
                        {
                            DebugLog.log("com.amazon.device.ads.n0", "No AIP calls as the feature flag is off");
                        } else
                        {
                            z0_2.d();
                            String endpoint = (String)z0_2.f(String.class, "amzn-dtb-ad-sis-endpoint");
                            // Falls back to l0.d + "/api3" when k0_2.h rejects the stored
                            // endpoint.
                            if(k0_2.h(endpoint))
                                endpoint = l0.d + "/api3";
                            // String concatenation turns a null l0.d into "null/api3", so this
                            // prefix test catches an unset base before any request is sent.
                            if(endpoint.startsWith("null"))
                            {
                                p0_2.a("SIS is not ready");
                            } else
                            {
                                StringBuilder url = new StringBuilder(m0_2.a("sisUrl", endpoint));
                                int requestType;
                                // A last check-in of zero selects /generate_did (requestType 0),
                                // and any other value selects /update_dev_info (requestType 1).
                                // The same choice also sets the api field and the latency metric.
                                if(lastCheckin == 0L)
                                {
                                    p0_2.h("com.amazon.device.ads.n0", "Trying to register ad id..");
                                    url.append("/generate_did");
                                    requestType = 0;
                                } else
                                {
                                    p0_2.h("com.amazon.device.ads.n0", "Trying to update ad id..");
                                    url.append("/update_dev_info");
                                    requestType = 1;
                                }
                                HashMap params = n0_2.a(n0_2.c);
                                // Declared outside the try so the finally block can see them.
                                // latencyMetric stays null if a failure happens before it is
                                // chosen, which the null check below relies on.
                                q0_2 latencyMetric = null;
                                JSONObject payload = null;
                                boolean registered = false;
                                try
                                {
                                    payload = new JSONObject();
                                    String api = requestType != 0 ? "update_dev_info" : "generate_did";
                                    payload.put("api", api);
                                    o0_2 request = new o0_2(url.toString());
                                    request.e = m0_2.d();
                                    request.a = params;
                                    request.f = true;
                                    if(requestType != 0)
                                        latencyMetric = q0_2.SIS_LATENCY_UPDATE_DEVICE_INFO;
                                    else
                                        latencyMetric = q0_2.SIS_LATENCY_REGISTER_EVENT;
                                    // The calls on registration.a bracket request.c(60000), so the
                                    // chosen latency metric is tied to just this request.
                                    registration.a.c(latencyMetric);
                                    request.c(60000);
                                    registration.a.d(latencyMetric);
                                    // An absent response body is turned into an exception so it
                                    // takes the same failure path as other errors.
                                    if(k0_2.h(request.g))
                                    {
                                        p0_2.a("No response from sis call.");
                                        throw new Exception("SIS Response is null");
                                    }
                                    // A body that parses to something other than a JSON object
                                    // throws ClassCastException, which the generic catch handles.
                                    JSONObject response = (JSONObject)new JSONTokener(request.g).nextValue();
                                    z0_2.d();
                                    // The registration outcome is stored in z0_2.d, the flag that
                                    // the 24-hour skip check above reads.
                                    z0_2.d = registration.c(response);
                                    z0_2.d();
                                    if(!z0_2.d)
                                    {
                                        p0_2.h("com.amazon.device.ads.n0", "ad id failed registration: " + response);
                                        throw new Exception("ad id failed registration: ");
                                    }
                                    registered = true;
                                }
                                catch(JSONException e)
                                {
                                    // Both catches only log; whether the run failed is decided by
                                    // registered, not by which catch ran.
                                    p0_2.d("JSON error parsing return from SIS: " + e.getMessage());
                                }
                                catch(Exception e)
                                {
                                    p0_2.d("Error registering device for ads:" + e);
                                }
                                finally
                                {
                                    // Reports the failure whenever the request did not complete.
                                    if(!registered)
                                    {
                                        z0_2.d();
                                        MetricsReporter.report("sisApiFailed", String.valueOf(z0_2.h()), payload);
                                        // Only when a metric was chosen before the failure.
                                        if(latencyMetric != null)
                                            registration.a.b(latencyMetric);
                                    }
                                }
                                if(registered)
                                {
                                    z0_2.d();
                                    MetricsReporter.report("sisApiSuccess", String.valueOf(z0_2.h()), payload);
                                    registration.a.b(latencyMetric);
                                    // On success, the endpoint and app id are passed to n0_2.f
                                    // after the success metric is reported.
                                    n0_2.f(endpoint, n0_2.c);
                                }
                            }
                        }
                    }
                }
            }
            // Runs after every branch of the block that completes normally, so a skipped or failed
            // registration also clears the flag. An exception thrown outside the try above would
            // skip this reset.
            synchronized(AdFailureLogger.class)
            {
                AdFailureLogger.sisInProgress = false;
            }
            return;
        }
        case 2:
            // Kinds 2 to 21 each call one static method and return.
            q7_2.c();
            return;
        case 3:
            CrashlyticsWorker.c();
            return;
        case 4:
            sq.g();
            return;
        case 5:
            AnalyticsClient.b();
            return;
        case 6:
            FunctionUtils.a();
            return;
        case 7:
            E3.L();
            return;
        case 8:
            E3.N();
            return;
        case 9:
            E3.R();
            return;
        case 10:
            E3.P();
            return;
        case 11:
            Ea.c();
            return;
        case 12:
            Ea.a();
            return;
        case 13:
            Fc.b();
            return;
        case 14:
            Jc.f();
            return;
        case 15:
            K2.a();
            return;
        case 16:
            j5_2.c();
            return;
        case 17:
            s_2.e();
            return;
        case 18:
            s_2.d();
            return;
        case 19:
            u2_2.a();
            return;
        case 20:
            InMobiSdk.b();
            return;
        case 21:
            InMobiUnifiedIdService.a();
            return;
        default:
        {
            // Touches a static field of the receiver class; the value is not used.
            int ignored = AlarmManagerSchedulerBroadcastReceiver.a;
            return;
        }
        }
    }
}
