/*
 * Records one track's place within a group and its support level under the given selection
 * parameters, all fixed at construction.
 */
package trackselection;

import media.TrackGroup;

public final class TrackInfo {
    public final int groupIndex;
    public final TrackGroup group;
    /**
     * Position of the track inside its group, separate from the group's own index.
     */
    public final int trackIndex;
    public final SelectionParameters parameters;
    public final int support;

    public TrackInfo(int groupIndex, TrackGroup group, int trackIndex, SelectionParameters parameters,
            int support) {
        this.groupIndex = groupIndex;
        this.group = group;
        this.trackIndex = trackIndex;
        this.parameters = parameters;
        this.support = support;
    }
}
