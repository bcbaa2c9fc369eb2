/*
 * Builds a list of track infos for one group from per-track support values.
 */
package trackselection;

import base.ImmutableArrayList;
import media.TrackGroup;

public interface TrackInfoFactory {
    ImmutableArrayList createTrackInfos(int groupIndex, TrackGroup group, int[] supports);
}
