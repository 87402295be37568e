package serializer;

import decoding.Decoder;
import serialization.Serializer;

/**
 * Picks the serializer to use from the decoder passed in.
 */
public interface SerializerProvider {
    Serializer serializerFor(Decoder decoder);
}
