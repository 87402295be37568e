/*
 * Resumes a suspended AdRequestManager.fetchAdvertisingInfo call: it records the result, sets
 * label's sign bit to mark resumption and re-enters the method on owner.
 */
package ads.mediation3;

import coroutines.restricted.ContinuationImpl;

public final class ConfigLoadContinuation extends ContinuationImpl {
  public Object result;
  public int label;
  public final AdRequestManager owner;

  public ConfigLoadContinuation(AdRequestManager adRequest, ContinuationImpl continuation) {
    super(continuation);
    this.owner = adRequest;
  }

  @Override
  public final Object invokeSuspend(Object object) {
    this.result = object;
    this.label |= Integer.MIN_VALUE;
    return this.owner.fetchAdvertisingInfo(null, this);
  }
}
