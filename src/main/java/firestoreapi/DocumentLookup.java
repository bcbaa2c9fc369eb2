/*
 * Holds one FirebaseFirestore instance in a final field set by the constructor.
 */
package firestoreapi;

import com.google.firebase.firestore.FirebaseFirestore;

public final class DocumentLookup {
    public final FirebaseFirestore firestore;

    public DocumentLookup(FirebaseFirestore firestore) {
        this.firestore = firestore;
    }
}
