/*
 * Converts protobuf timestamps and batch-get items into model versions and stored documents.
 */
package remote;

import com.google.protobuf.Timestamp;
import firestoremodel.DocumentKey;
import firestoremodel.StoredDocument;
import firestoremodel.Version;
import proto.BatchGetResponse;

public final class Serializer {
    /**
     * Seconds and nanos carry over unchanged, so 9 seconds and 5 nanos give Version(9, 5).
     */
    public static Version decodeVersion(Timestamp timestamp) {
        return new Version(timestamp.getSeconds(), timestamp.getNanos());
    }

    public static StoredDocument decodeDocument(BatchGetResponse.Item item, Version readTime) {
        DocumentKey key = new DocumentKey(item.name);
        // A null field map means a missing document, which gets Version.NONE but still records the
        // read time.
        if (item.fields == null) {
            return new StoredDocument(key, Version.NONE, readTime, null);
        }
        return new StoredDocument(key, decodeVersion(item.updateTime), readTime, item.fields);
    }
}
