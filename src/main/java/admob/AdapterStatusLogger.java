/*
 * Forwards each adapter name and status pair it receives to the shared AdapterInitCallback
 * instance; arguments of other types fail the casts.
 */
package admob;

import com.google.android.gms.ads.initialization.AdapterStatus;

import java.util.function.BiConsumer;

public final class AdapterStatusLogger implements BiConsumer {
    @Override // java.util.function.BiConsumer
    public final void accept(Object obj, Object obj2) {
        AdapterInitCallback.INSTANCE.invoke((String) obj, (AdapterStatus) obj2);
    }
}
