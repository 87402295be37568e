/*
 * Resumes a suspended HttpClientHolder.load call by storing the result, setting label's sign bit
 * and re-entering load on owner with itself.
 */
package ads.mediation3;

import coroutines.restricted.ContinuationImpl;

public final class AdLoadContinuation extends ContinuationImpl {
  public Object result;
  public int label;
  public final HttpClientHolder owner;
  public HttpClientHolder adapter;

  public AdLoadContinuation(HttpClientHolder holder, ContinuationImpl continuation) {
    super(continuation);
    this.owner = holder;
  }

  @Override
  public final Object invokeSuspend(Object result) {
    this.result = result;
    this.label |= Integer.MIN_VALUE;
    return this.owner.load(null, this);
  }
}
