/*
 * Immutable holder of a single uid string, set by the constructor.
 */
package authimpl;

public final class HintImpl {
    public final String uid;

    public HintImpl(String uid) {
        this.uid = uid;
    }
}
