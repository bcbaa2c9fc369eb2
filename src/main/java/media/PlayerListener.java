/*
 * Player listener with eight abstract callbacks and no defaults, so every implementer must define
 * each one, even when it ignores most of them.
 */
package media;

import java.util.List;
import text.CueGroup;

public interface PlayerListener {
    void onTracksChanged(TrackSet tracks);

    void onAudioSettingsChanged(AudioSettings settings);

    void onMediaInfoChanged(MediaInfo info);

    void onCues(List cues);

    void onPlaybackParamsChanged(PlaybackParams params);

    void onCueGroup(CueGroup cueGroup);

    void onDeviceDetailsChanged(DeviceDetails details);

    void onVideoDimensionsChanged(VideoDimensions dimensions);
}
