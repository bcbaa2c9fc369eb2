/*
 * Timed metadata payload holding a microsecond time and a byte array, kept by reference.
 */
package metadata;

public final class MetadataEntry {
    public final long timeUs;
    public final byte[] data;

    public MetadataEntry(long timeUs, byte[] data) {
        this.timeUs = timeUs;
        this.data = data;
    }
}
