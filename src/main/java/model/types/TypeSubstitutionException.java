/*
 * Checked exception carrying a message about a failed type substitution.
 */
package model.types;

public final class TypeSubstitutionException extends Exception {
    public TypeSubstitutionException(String str) {
        super(str);
    }
}
