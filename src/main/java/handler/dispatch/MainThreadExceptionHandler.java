/*
 * Forwards coroutine exceptions to the thread's uncaught-exception pre-handler on platforms before
 * API 28. The pre-handler is looked up by reflection on Thread the first time it is needed, and
 * the outcome, a Method or null, is cached in preHandler.
 */
package handler.dispatch;

import android.os.Build;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineExceptionHandler;

public final class MainThreadExceptionHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {
  // holds this until the lookup has run, then the found Method or null
  private volatile Object preHandler = this;

  public MainThreadExceptionHandler() {
    super(CoroutineExceptionHandler.Key);
  }

  @Override
  public void handleException(CoroutineContext context, Throwable exception) {
    try {
      Method method;
      // From API 28 on, the method returns at once and the exception is not passed to any handler
      // here.
      if (Build.VERSION.SDK_INT >= 28) {
        return;
      }
      Object cached = this.preHandler;
      if (cached != this) {
        method = (Method)cached;
      } else {
        try {
          method = Thread.class.getDeclaredMethod("getUncaughtExceptionPreHandler", new Class[0]);
          // Only a public static method is accepted, since it is invoked with a null receiver.
          // Anything else is cached as null, so the lookup is not retried.
          if (!Modifier.isPublic(method.getModifiers()) || !Modifier.isStatic(method.getModifiers())) {
            method = null;
          }
        }
        catch (Throwable lookupError) {
          method = null;
        }
        this.preHandler = method;
      }
      Object result = null;
      if (method != null) {
        result = method.invoke(null, new Object[0]);
      }
      // If the pre-handler is absent or is not an UncaughtExceptionHandler, the exception goes no
      // further.
      Thread.UncaughtExceptionHandler handler = result instanceof Thread.UncaughtExceptionHandler ? (Thread.UncaughtExceptionHandler)result : null;
      if (handler == null) return;
      handler.uncaughtException(Thread.currentThread(), exception);
    } catch (Throwable thrown) {
      // Any failure, including one thrown by the pre-handler itself, is rethrown unchanged and
      // without wrapping.
      throw rethrow(thrown);
    }
  }

  // rethrows a checked throwable without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
