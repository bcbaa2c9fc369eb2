/*
 * Accepts a value typed as Object through its single method.
 */
package mediautil;

public interface Consumer {
    void accept(Object value);
}
