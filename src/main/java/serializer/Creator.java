/*
 * Single-method contract that builds an object from a kotlinx.serialization Decoder and a list
 * argument.
 */
package serializer;

import java.util.ArrayList;

import kotlinx.serialization.encoding.Decoder;

public interface Creator {
    Object create(Decoder decoder, ArrayList arrayList);
}
