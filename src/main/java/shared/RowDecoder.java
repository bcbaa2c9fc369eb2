/*
 * Decodes a byte blob and an int value into an object.
 */
package shared;

public interface RowDecoder {
    Object decode(byte[] blob, int value);
}
