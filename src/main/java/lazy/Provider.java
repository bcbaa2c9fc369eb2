/*
 * Returns an untyped Object from its single get method, so results need a cast.
 */
package lazy;

public interface Provider {
    Object get();
}
