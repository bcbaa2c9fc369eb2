/*
 * Supplies an object on demand through its single get method.
 */
package inject;

public interface Deferred {
    Object get();
}
