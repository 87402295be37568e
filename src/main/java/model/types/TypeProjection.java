/*
 * Type argument with a variance kind that may be a star projection. Equality, hashing and printing
 * are fixed here from the kind, the star flag and the type.
 */
package model.types;

import checker.TypeRefiner;

public abstract class TypeProjection {
    public abstract Variance getProjectionKind();

    public abstract KotlinType getType();

    public abstract boolean isStarProjection();

    public abstract TypeProjection replaceType(TypeRefiner refiner);

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TypeProjection)) {
            return false;
        }
        TypeProjection other = (TypeProjection) obj;
        return isStarProjection() == other.isStarProjection() && getProjectionKind() == other.getProjectionKind() && getType().equals(other.getType());
    }

    public final int hashCode() {
        int result = getProjectionKind().hashCode();
        // The no-expected-type marker adds a fixed 19 term in place of its type's hash.
        if (TypeChecks.isNoExpectedType(getType())) {
            return (result * 31) + 19;
        }
        // Star projections add a fixed 17 in place of the type hash.
        return isStarProjection() ? (result * 31) + 17 : (result * 31) + getType().hashCode();
    }

    public final String toString() {
        // Prints "*", the bare type when invariant, or else the kind, a space and the type.
        return isStarProjection() ? "*" : getProjectionKind() == Variance.INVARIANT ? getType().toString() : getProjectionKind() + " " + getType();
    }
}
