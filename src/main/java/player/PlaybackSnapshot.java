/*
 * Holds one playback info value, set once by the constructor.
 */
package player;

public final class PlaybackSnapshot {
    public final PlaybackInfo info;

    public PlaybackSnapshot(PlaybackInfo info) {
        this.info = info;
    }
}
