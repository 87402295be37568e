/*
 * Mutable holder for one boolean, so that callees can set it.
 */
package model.types;

public final class BooleanRef {
    public boolean value;
}
