/*
 * Ties a runnable to its handler wrapper so that dispose can withdraw it with removeCallbacks on
 * the wrapped handler.
 */
package handler.dispatch;

import coroutinecore.Disposable;

public final class HandlerDisposable implements Disposable {
  public final HandlerWrapper handler;
  public final Runnable callback;

  public HandlerDisposable(HandlerWrapper handler, Runnable runnable) {
    this.handler = handler;
    this.callback = runnable;
  }

  @Override
  public final void dispose() {
    this.handler.handler.removeCallbacks(this.callback);
  }
}
