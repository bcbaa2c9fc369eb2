/*
 * Callable that reads the client's document cache: tag 0 reads one document by key, and any other
 * tag builds a SnapshotView from a query's collection group.
 */
package firestoreclient;

import firestoremodel.DocumentKey;
import firestoremodel.IndexOffset;
import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class ClientCall implements Callable {
    public final FirestoreClient client;
    public final Object target;
    public final int tag;

    public ClientCall(FirestoreClient client, Object target, int tag) {
        this.client = client;
        this.target = target;
        this.tag = tag;
    }

    @Override
    public Object call() {
        switch (tag) {
            case 0:
                // A key not in the cache yields a missing StoredDocument, not null.
                return client.documentCache.read((DocumentKey) target);
            default: {
                CoreQuery query = (CoreQuery) target;
                // With no effective limit, the documents come in key-path order from readAll's
                // TreeMap.
                return new SnapshotView(query, new ArrayList(client.documentCache
                        .readAll(query.collectionGroup, IndexOffset.NONE, Integer.MAX_VALUE).values()));
            }
        }
    }
}
