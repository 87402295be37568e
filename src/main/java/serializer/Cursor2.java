/*
 * Abstract cursor exposing an index and a value; increment advances any cursor by one through its
 * own setIndex.
 */
package serializer;

public abstract class Cursor2 {
    public abstract int getIndex();

    public abstract Object getValue();

    public abstract void setIndex(int i);

    public static void increment(Cursor2 cursor) {
        cursor.setIndex(cursor.getIndex() + 1);
    }
}
