/*
 * Holds the engine's current playback snapshot in one mutable public field.
 */
package player;

public final class PlaybackEngine {
    public PlaybackSnapshot currentState;
}
