/*
 * Pairs a CoreQuery with the list of documents read for it, both stored as given.
 */
package firestoreclient;

import java.util.List;

public final class SnapshotView {
    public final CoreQuery query;
    public final List documents;

    public SnapshotView(CoreQuery query, List documents) {
        this.query = query;
        this.documents = documents;
    }
}
