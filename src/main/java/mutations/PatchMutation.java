package mutations;

import firestoremodel.DocumentKey;
import firestoremodel.StoredDocument;
import java.util.HashMap;
import java.util.Map;

public class PatchMutation extends Mutation {
    public PatchMutation(DocumentKey key, Map data) {
        super(key, data);
    }

    // Merges the data into a found document; any other document is left as it is.
    @Override
    public StoredDocument applyTo(StoredDocument document) {
        if (!document.isFound()) {
            return document;
        }
        // Copying into a new map leaves document.data untouched, and the patch's values win on
        // shared keys.
        Map merged = new HashMap(document.data);
        merged.putAll(data);
        // The merged map is applied as a full set, so stored fields the patch leaves out are kept.
        return new Mutation(key, merged).applyTo(document);
    }
}
