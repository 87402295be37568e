/*
 * A no-argument function that builds a value from its DescriptorContext: kind 0 yields a
 * ClassDescriptor, and any other kind resolves the context's default input.
 */
package metadata.loader

import kotlin.jvm.internal.Lambda

class LazyInitializer(private val owner: DescriptorContext, private val kind: Int) : Lambda<Any?>(0), Function0<Any?> {
    override fun invoke(): Any? {
        return when (kind) {
            0 -> ClassDescriptor(owner)
            else -> {
                val resolver: TypeResolver = owner
                resolver.resolve(resolver.defaultInput(), null)
            }
        }
    }
}
