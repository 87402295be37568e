/*
 * DescriptorResolver subclass that passes its locking storage manager to the parent and adds a
 * static lazyDefault.
 */
package descriptors;

public final class DefaultBuiltIns extends DescriptorResolver {
    public static final base.LazyValue lazyDefault = com.bumptech.glide.c_2.E(DescriptorDefaults.defaultProvider);

    public DefaultBuiltIns(storage.LockingStorageManager storageManager) {
        super(storageManager);
    }
}
