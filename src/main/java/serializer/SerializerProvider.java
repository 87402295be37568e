/*
 * Single-method contract choosing a KSerializer for a given Decoder.
 */
package serializer;

import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.KSerializer;

public interface SerializerProvider {
    KSerializer serializerFor(Decoder decoder);
}
