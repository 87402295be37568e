/*
 * Resumes a suspended call into com.bumptech.glide.c_2.T by recording the result, setting label's
 * sign bit and re-entering it with itself.
 */
package ads.mediation3;

import coroutines.Continuation;
import coroutines.restricted.ContinuationImpl;

public final class TimeoutContinuation extends ContinuationImpl {
  public Object result;
  public int label;

  public TimeoutContinuation(Continuation continuation) {
    super(continuation);
  }

  @Override
  public final Object invokeSuspend(Object object) {
    this.result = object;
    this.label |= Integer.MIN_VALUE;
    return com.bumptech.glide.c_2.T(null, this);
  }
}
