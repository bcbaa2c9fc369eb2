/*
 * Groups formats; length is fixed from the array at construction.
 */
package media;

public final class TrackGroup {
    public final Format[] formats;
    public final int length;

    public TrackGroup(Format... formats) {
        this.formats = formats;
        this.length = formats.length;
    }
}
