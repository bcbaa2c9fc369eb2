/*
 * Empty final class with no fields or methods.
 */
package media;

public final class PlaybackParams {
}
