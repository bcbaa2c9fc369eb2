/*
 * Public query handle that wraps a CoreQuery and a FirebaseFirestore instance, both fixed at
 * construction.
 */
package firestoreapi;

import com.google.firebase.firestore.FirebaseFirestore;
import firestoreclient.CoreQuery;

public final class QueryRef {
    public final CoreQuery coreQuery;
    public final FirebaseFirestore firestore;

    public QueryRef(CoreQuery coreQuery, FirebaseFirestore firestore) {
        this.coreQuery = coreQuery;
        this.firestore = firestore;
    }
}
