package admob;

import java.util.function.BiConsumer;

public final class AdapterStatusLogger implements BiConsumer {
    @Override // java.util.function.BiConsumer
    public final void accept(Object obj, Object obj2) {
        // Forwards each adapter map key and status pair to the shared callback instance.
        AdapterInitCallback.instance.invoke(obj, obj2);
    }
}
