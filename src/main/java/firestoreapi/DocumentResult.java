/*
 * Immutable result of a single-document read, pairing the key and document with two booleans fixed
 * at construction. The document is typed only as the Document interface, so reaching its fields
 * needs a cast, as IndexOffset.fromDocument does to StoredDocument.
 */
package firestoreapi;

import com.google.firebase.firestore.FirebaseFirestore;
import firestoremodel.Document;
import firestoremodel.DocumentKey;

public final class DocumentResult {
    public final FirebaseFirestore firestore;
    public final DocumentKey key;
    public final Document document;
    public final boolean fromCache;
    public final boolean hasPendingWrites;

    public DocumentResult(FirebaseFirestore firestore, DocumentKey key, Document document,
            boolean fromCache, boolean hasPendingWrites) {
        this.firestore = firestore;
        this.key = key;
        this.document = document;
        this.fromCache = fromCache;
        this.hasPendingWrites = hasPendingWrites;
    }
}
