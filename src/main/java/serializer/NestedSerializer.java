package serializer;

import serialization.Serializer;

/**
 * Exposes child and type-parameter serializers as two separate arrays.
 */
public interface NestedSerializer extends Serializer {
    Serializer[] childSerializers();

    Serializer[] typeParametersSerializers();
}
