/*
 * Forwards each call made on a dynamic proxy to the matching method on the wrapped listener
 * adapter. It looks the method up again through the adapter's class loader, so interface types
 * loaded elsewhere still resolve.
 */
package webmessage;

import androidx.webkit.internal.WebMessageListenerAdapter;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class WebMessageProxyHandler implements InvocationHandler {
    public final WebMessageListenerAdapter listener;

    public WebMessageProxyHandler(WebMessageListenerAdapter webMessageListenerAdapter) {
        this.listener = webMessageListenerAdapter;
    }

    @Override // java.lang.reflect.InvocationHandler
    public final Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        WebMessageListenerAdapter webMessageListenerAdapter = this.listener;
        ClassLoader classLoader = webMessageListenerAdapter.getClass().getClassLoader();
        try {
            // The lookup uses the declaring type's name and the parameter types; the proxy object
            // itself is ignored, and args go to the adapter unchanged.
            return Class.forName(method.getDeclaringClass().getName(), true, classLoader).getDeclaredMethod(method.getName(), method.getParameterTypes()).invoke(webMessageListenerAdapter, args);
        } catch (InvocationTargetException e) {
            // Rethrows the listener's own exception instead of the reflection wrapper.
            throw e.getTargetException();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Reflection failed for method " + method, e);
        }
    }
}
