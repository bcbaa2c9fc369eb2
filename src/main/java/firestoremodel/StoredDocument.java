/*
 * Cached document state: isFound and isAbsent both test the data map, so exactly one of them is
 * true, while pending is a separate flag that starts false.
 */
package firestoremodel;

import java.util.Map;

public final class StoredDocument implements Document {
    public final DocumentKey key;
    public final Version version;
    public final Version readTime;
    // Null when the document is absent.
    public final Map data;
    public boolean pending;

    public StoredDocument(DocumentKey key, Version version, Version readTime, Map data) {
        this.key = key;
        this.version = version;
        this.readTime = readTime;
        this.data = data;
    }

    public static StoredDocument missing(DocumentKey key) {
        // Zero version and read time with null data; pending stays false.
        return new StoredDocument(key, Version.NONE, Version.NONE, null);
    }

    public boolean isFound() {
        return data != null;
    }

    public boolean isAbsent() {
        return data == null;
    }

    public boolean isPending() {
        return pending;
    }
}
