/*
 * A function-reference object for loadProperty. Invoking it casts the first argument to s_2 and
 * the second to ProtoBuf.Property, then calls loadProperty. The name, owner and JVM signature
 * overrides describe that target to reflection. INSTANCE is a shared arity-2 instance.
 */
package metadata.loader

import kotlin.jvm.internal.FunctionReference
import kotlin.reflect.KDeclarationContainer
import org.jetbrains.kotlin.metadata.ProtoBuf
import vb.s_2

class PropertyFunction(arity: Int) : FunctionReference(arity), Function2<Any?, Any?, Any?> {
    override fun invoke(deserializer: Any?, proto: Any?): Any? {
        // Arguments of any other type throw ClassCastException.
        return (deserializer as s_2).loadProperty(proto as ProtoBuf.Property)
    }

    override val name: String
        get() = "loadProperty"

    override fun getOwner(): KDeclarationContainer {
        return s_2::class
    }

    override fun getSignature(): String {
        return "loadProperty(Lorg/jetbrains/kotlin/metadata/ProtoBuf\$Property;)Lorg/jetbrains/kotlin/descriptors/PropertyDescriptor;"
    }

    companion object {
        @JvmField
        val INSTANCE = PropertyFunction(2)
    }
}
