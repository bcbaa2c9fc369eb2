/*
 * Wraps the media info of a playback state in one immutable field.
 */
package player;

import media.MediaInfo;

public final class PlaybackInfo {
    public final MediaInfo mediaInfo;

    public PlaybackInfo(MediaInfo mediaInfo) {
        this.mediaInfo = mediaInfo;
    }
}
