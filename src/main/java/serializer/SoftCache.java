package serializer;

import java.lang.ref.SoftReference;

import kotlin.jvm.functions.Function0;

public final class SoftCache {
    public volatile SoftReference cache;

    // Returns the cached value, recomputing and caching it again once it has been collected.
    public final synchronized Object getOrCompute(Function0 function0) {
        Object obj;
        SoftReference softReference = this.cache;
        Object obj2 = softReference != null ? softReference.get() : null;
        if (obj2 != null) {
            return obj2;
        }
        // Runs under the instance lock, so only one caller computes at a time and later callers
        // see the new reference.
        obj = function0.invoke();
        this.cache = new SoftReference(obj);
        return obj;
    }
}
