/*
 * Read-only list view over the array it is given, without copying it; an out-of-range get throws
 * ArrayIndexOutOfBoundsException.
 */
package base;

public final class ImmutableArrayList extends BaseImmutableList {
    private final Object[] elements;

    public ImmutableArrayList(Object[] elements) {
        this.elements = elements;
    }

    @Override
    public Object get(int index) {
        return elements[index];
    }

    @Override
    public int size() {
        return elements.length;
    }
}
