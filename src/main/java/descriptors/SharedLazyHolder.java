/*
 * Holds a singleton and a static value built by passing LazyMode.PUBLICATION and the default
 * initializer.
 */
package descriptors;

public final class SharedLazyHolder {
    public static final SharedLazyHolder instance = new SharedLazyHolder();
    public static final Object lazyValue = com.bumptech.glide.c_2.D(base.LazyMode.PUBLICATION, DescriptorDefaults.defaultInitializer);
}
