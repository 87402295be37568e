/*
 * Type already in simple form: unwrap returns itself, and subclasses return variants with other
 * annotations, attributes or nullability.
 */
package model.types;

import checker.TypeRefiner;

public abstract class SimpleType extends KotlinType {
    public abstract SimpleType withAnnotations(TypeAttributes attributes);

    public abstract SimpleType withAttributes(TypeRefiner refiner);

    public abstract SimpleType withNullability(boolean z);

    @Override // model.types.KotlinType
    public final SimpleType unwrap() {
        return this;
    }
}
