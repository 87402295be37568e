/*
 * Creates a simple type from a given type and reports an error state.
 */
package model.types;

public interface TypeBuilder {
    SimpleType createType(KotlinType type);

    boolean isError();
}
