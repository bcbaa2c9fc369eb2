/*
 * Turns a byte blob plus an int value into some decoded object.
 */
package shared;

public interface BlobReader {
    Object read(byte[] blob, int value);
}
