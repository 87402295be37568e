/*
 * Holds a suspended AdRequestManager.requestAd call between steps. Its fields keep the values that
 * call needs again after it resumes.
 */
package ads.mediation3;

import android.content.Context;

import com.dorvador.sdk.mediation.AdType;

import ads.mediation2.AdConfiguration2;
import coroutines.restricted.ContinuationImpl;
import events.EventParams;

public final class AdFetchContinuation extends ContinuationImpl {
  public AdRequestManager fetcher;
  public AdConfiguration2 ad;
  public Context context;
  public AdType adType;
  public EventParams deferredA;
  public EventParams deferredB;
  public String endpoint;
  public EventParams deferredC;
  public Object result;
  public int label;
  public final AdRequestManager owner;

  public AdFetchContinuation(AdRequestManager adRequest, ContinuationImpl continuation) {
    super(continuation);
    this.owner = adRequest;
  }

  @Override
  public final Object invokeSuspend(Object object) {
    this.result = object;
    // Setting the sign bit flags a resumption, so requestAd can be re-entered with null arguments
    // and pick up from the saved state.
    this.label |= Integer.MIN_VALUE;
    return AdRequestManager.requestAd(this.owner, null, null, null, this);
  }
}
