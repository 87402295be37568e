/*
 * Wraps a type and gives it back as a simple type or unwrapped.
 */
package model.types;

public interface TypeWrapper {
    SimpleType asSimpleType();

    KotlinType unwrapType();
}
