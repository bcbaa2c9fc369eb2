/*
 * Maps a time in microseconds to a position through one abstract method.
 */
package extractor;

public interface TimeConverter {
    long getPosition(long timeUs);
}
