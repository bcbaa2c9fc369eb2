package base;

import java.util.AbstractList;

// AbstractList refuses every change, so subclasses only read.
public abstract class BaseImmutableList extends AbstractList {
    /**
     * Returns a fresh builder on each call; builders share nothing.
     */
    public static ListBuilder builder() {
        return new ListBuilder();
    }
}
