/*
 * Empty abstract base class with no members.
 */
package serializer;

public abstract class SerializerBase {
}
