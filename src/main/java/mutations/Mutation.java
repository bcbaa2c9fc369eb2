package mutations;

import firestoremodel.DocumentKey;
import firestoremodel.StoredDocument;
import java.util.Map;

public class Mutation {
    public final DocumentKey key;
    public final Map data;

    public Mutation(DocumentKey key, Map data) {
        this.key = key;
        this.data = data;
    }

    // Sets the data: the result is found and pending, with the document's version and read time.
    public StoredDocument applyTo(StoredDocument document) {
        // Builds a new document rather than changing the input, so the cached original stays
        // untouched.
        StoredDocument result = new StoredDocument(key, document.version, document.readTime, data);
        result.pending = true;
        return result;
    }
}
