/*
 * KSerializer that also exposes serializers for its children and its type parameters.
 */
package serializer;

import kotlinx.serialization.KSerializer;

public interface NestedSerializer extends KSerializer {
    KSerializer[] childSerializers();

    KSerializer[] typeParametersSerializers();
}
