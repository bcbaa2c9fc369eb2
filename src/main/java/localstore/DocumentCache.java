/*
 * In-memory document store keyed by DocumentKey: add replaces any document with the same key, read
 * never returns null, and readAll scans every stored document to page through one collection
 * group's found documents in offset order.
 */
package localstore;

import firestoremodel.DocumentKey;
import firestoremodel.IndexOffset;
import firestoremodel.StoredDocument;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class DocumentCache {
    private final Map<DocumentKey, StoredDocument> documents = new HashMap<>();

    public void add(StoredDocument document) {
        documents.put(document.key, document);
    }

    public StoredDocument read(DocumentKey key) {
        StoredDocument document = documents.get(key);
        // A missing key gets a fresh missing document on each call, and that document is not
        // stored.
        return document != null ? document : StoredDocument.missing(key);
    }

    // The found documents of the group past the offset, the first limit of them in offset order.
    public Map readAll(String group, IndexOffset after, int limit) {
        List<StoredDocument> matches = new ArrayList<>();
        for (StoredDocument document : documents.values()) {
            // Absent documents are skipped, and only offsets strictly past after are kept, so a
            // document exactly at the offset is excluded.
            if (document.isFound() && document.key.collectionGroup().equals(group)
                    && IndexOffset.fromDocument(document).compare(after) > 0) {
                matches.add(document);
            }
        }
        // Sorting before the cut makes the limit keep the lowest offsets, not whichever documents
        // the HashMap yields first.
        matches.sort(new Comparator<StoredDocument>() {
            @Override
            public int compare(StoredDocument first, StoredDocument second) {
                return IndexOffset.fromDocument(first).compare(IndexOffset.fromDocument(second));
            }
        });
        // The TreeMap then orders the kept documents by key path, so callers iterate in key order,
        // not offset order.
        Map result = new TreeMap();
        for (StoredDocument document : matches.subList(0, Math.min(limit, matches.size()))) {
            result.put(document.key, document);
        }
        return result;
    }
}
