/*
 * Abstract base for types. Subclasses supply the constructor, arguments, nullability, scope and an
 * unwrapped simple form. The base derives equality from the unwrapped forms and keeps a hash
 * cached in a field.
 */
package model.types;

import annotations.AnnotatedElement;
import annotations.Annotations;
import checker.ClassicTypeContext;
import checker.TypeRefiner;
import java.util.List;
import markers.TypeMarker;
import resolve.ContainingScope;

public abstract class KotlinType implements AnnotatedElement, TypeMarker {
    /**
     * Holds the computed hash. 0 means it has not been computed yet, so a hash that really is 0 is
     * recomputed on each call.
     */
    public int cachedHashCode;

    public abstract List getArguments();

    public abstract TypeAttributes getAnnotationsRaw();

    @Override // annotations.AnnotatedElement
    public final Annotations getAnnotations() {
        // Converts the raw attributes on every call; nothing is cached here.
        return TypeAttributeUtils.toAnnotations(getAnnotationsRaw());
    }

    public abstract TypeConstructor getConstructor();

    public abstract ContainingScope getContainingScope();

    public abstract boolean isMarkedNullable();

    public abstract KotlinType refine(TypeRefiner refiner);

    public abstract SimpleType unwrap();

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof KotlinType) {
            return isMarkedNullable() == ((KotlinType) obj).isMarkedNullable() && TypeUtils.strictEqualTypes(ClassicTypeContext.INSTANCE, unwrap(), ((KotlinType) obj).unwrap());
        }
        return false;
    }

    public final int hashCode() {
        // 0 means the hash has not been computed yet
        int result = this.cachedHashCode;
        if (result != 0) {
            return result;
        }
        if (TypeUtils.isError(this)) {
            // Error types fall back to identity hashing.
            result = super.hashCode();
        } else {
            int _hash_code = getConstructor().hashCode();
            int result2 = _hash_code * 31;
            int result3 = (result2 + getArguments().hashCode()) * 31;
            // For example, a constructor hash of 5 and an argument-list hash of 2 give
            // (5*31+2)*31+1 = 4868 for a nullable type.
            result = result3 + (isMarkedNullable() ? 1 : 0);
        }
        this.cachedHashCode = result;
        return result;
    }
}
