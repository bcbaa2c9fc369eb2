/*
 * Index position ordered by read time, then document key, then batch id.
 */
package firestoremodel;

public final class IndexOffset {
    /**
     * Uses a zero version, an empty key path and batch id -1, so any offset with a later read
     * time, or with a non-empty key at zero time, compares greater.
     */
    public static final IndexOffset NONE = new IndexOffset(Version.NONE, new DocumentKey(""), -1);

    public final Version readTime;
    public final DocumentKey documentKey;
    public final int batchId;

    public IndexOffset(Version readTime, DocumentKey documentKey, int batchId) {
        this.readTime = readTime;
        this.documentKey = documentKey;
        this.batchId = batchId;
    }

    public static IndexOffset fromDocument(Document document) {
        // Throws ClassCastException for any Document that is not a StoredDocument, and the batch
        // id is always -1 here.
        StoredDocument stored = (StoredDocument) document;
        return new IndexOffset(stored.readTime, stored.key, -1);
    }

    public int compare(IndexOffset other) {
        int result = readTime.compareTo(other.readTime);
        if (result == 0) {
            result = documentKey.compareTo(other.documentKey);
        }
        // For example, equal read times and keys with batch ids 3 and -1 give a positive result.
        return result != 0 ? result : Integer.compare(batchId, other.batchId);
    }
}
