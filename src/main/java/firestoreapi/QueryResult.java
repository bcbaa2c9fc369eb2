/*
 * Immutable triple of a query handle, a SnapshotView and a FirebaseFirestore instance, set once by
 * the constructor and exposed as public final fields.
 */
package firestoreapi;

import com.google.firebase.firestore.FirebaseFirestore;
import firestoreclient.SnapshotView;

public final class QueryResult {
    public final QueryRef query;
    public final SnapshotView snapshot;
    public final FirebaseFirestore firestore;

    public QueryResult(QueryRef query, SnapshotView snapshot, FirebaseFirestore firestore) {
        this.query = query;
        this.snapshot = snapshot;
        this.firestore = firestore;
    }
}
