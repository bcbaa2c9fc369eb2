/*
 * Immutable pair of a batch id and a DocumentMap; of is a static factory that does the same as the
 * constructor, which stores both as given.
 */
package localstore;

import sortedcollections.DocumentMap;

public final class BackfillResult {
    public final int batchId;
    public final DocumentMap documents;

    public BackfillResult(int batchId, DocumentMap documents) {
        this.batchId = batchId;
        this.documents = documents;
    }

    public static BackfillResult of(int batchId, DocumentMap documents) {
        return new BackfillResult(batchId, documents);
    }
}
