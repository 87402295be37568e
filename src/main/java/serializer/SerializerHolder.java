package serializer;

import serialization.Serializer;

/**
 * Holds one serializer; the final field cannot be reassigned after construction.
 */
public final class SerializerHolder {
    public final Serializer serializer;

    public SerializerHolder(Serializer serializer) {
        this.serializer = serializer;
    }
}
