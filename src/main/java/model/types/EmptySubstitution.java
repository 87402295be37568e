/*
 * Substitution that replaces nothing: substitute returns null for every type, and toString names
 * it.
 */
package model.types;

public final class EmptySubstitution extends Substitution {
    public EmptySubstitution() {
    }

    @Override // model.types.Substitution
    public final TypeProjection substitute(KotlinType type) {
        // Gives no projection whatever the input type is.
        return null;
    }

    public String toString() {
        return "Empty TypeSubstitution";
    }
}
