/*
 * Substitution keyed only by type constructor: substitute looks up the projection for the type's
 * constructor and does not look at its arguments or nullability.
 */
package model.types;

public abstract class TypeSubstitution extends Substitution {
    public static final SubstitutionFactory factory = new SubstitutionFactory();

    public abstract TypeProjection getSubstitution(TypeConstructor constructor);

    @Override // model.types.Substitution
    public final TypeProjection substitute(KotlinType type) {
        return getSubstitution(type.getConstructor());
    }
}
