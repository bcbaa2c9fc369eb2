/*
 * Collects items in insertion order; build copies them into a new array, so later adds do not
 * change lists already built.
 */
package base;

import java.util.ArrayList;

public final class ListBuilder {
    private final ArrayList items = new ArrayList();

    public void add(Object item) {
        items.add(item);
    }

    public ImmutableArrayList build() {
        return new ImmutableArrayList(items.toArray());
    }
}
