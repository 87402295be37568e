/*
 * Single-method contract that returns a set of keys.
 */
package serializer;

import java.util.Set;

public interface KeySetProvider {
    Set getKeys();
}
