/*
 * Produces a value on demand, taking no arguments.
 */
package util;

public interface Computation {
    Object compute();
}
