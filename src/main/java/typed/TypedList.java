/*
 * ArrayList whose search and remove-by-object methods report not-found for any argument that is
 * not a TypeProjection, including null. For example, indexOf("x") returns -1 without scanning, and
 * contains(null) is false even if null was added. Index-based methods keep ArrayList's behaviour.
 */
package typed;

import java.util.ArrayList;

import model.types.TypeProjection;

// Only TypeProjection elements can be contained; other objects are rejected before the lookup.
public final class TypedList extends ArrayList implements TypedListContract {
    /**
     * The initial capacity only presizes storage; the list starts empty.
     */
    public TypedList(int initialCapacity) {
        super(initialCapacity);
    }

    @Override
    public final boolean contains(Object obj) {
        if (!(obj instanceof TypeProjection)) {
            return false;
        }
        return super.contains((TypeProjection) obj);
    }

    @Override
    public final int indexOf(Object obj) {
        if (!(obj instanceof TypeProjection)) {
            return -1;
        }
        return super.indexOf((TypeProjection) obj);
    }

    @Override
    public final int lastIndexOf(Object obj) {
        if (!(obj instanceof TypeProjection)) {
            return -1;
        }
        return super.lastIndexOf((TypeProjection) obj);
    }

    @Override
    public final boolean remove(Object obj) {
        if (!(obj instanceof TypeProjection)) {
            return false;
        }
        // Removes the first element equal to obj and returns whether one was found.
        return super.remove((TypeProjection) obj);
    }
}
