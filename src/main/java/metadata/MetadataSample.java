/*
 * Immutable sample holding a time and a key-value string pair, all stored as given.
 */
package metadata;

public final class MetadataSample {
    public final long timeUs;
    public final String key;
    public final String value;

    public MetadataSample(long timeUs, String key, String value) {
        this.timeUs = timeUs;
        this.key = key;
        this.value = value;
    }
}
