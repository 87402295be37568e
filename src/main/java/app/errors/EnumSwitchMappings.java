/*
 * Builds a static table from b0_2 ordinal positions to case numbers 1 to 3. Each entry is set
 * inside its own try block.
 */
package app.errors;

import ba.b0_2;

// Ordinal table used by switches over b0_2
public abstract class EnumSwitchMappings {
    public static final int[] $SwitchMap$ba$b0_2;

    static {
        // The array is sized to the constant count, and any entry left unset stays 0.
        int[] mapping = new int[b0_2.values().length];
        try {
            b0_2 constant = b0_2.INVARIANT;
            mapping[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            b0_2 constant = b0_2.INVARIANT;
            mapping[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            b0_2 constant = b0_2.INVARIANT;
            mapping[2] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$ba$b0_2 = mapping;
    }
}
