/*
 * Maps one object to another through a single apply method.
 */
package util;

public interface Mapper {
    Object apply(Object value);
}
