/*
 * Merges saved overlays into caller maps and applies them to documents, producing a DocumentMap
 * keyed by document key.
 */
package localstore;

import firestoremodel.StoredDocument;
import java.util.Map;
import java.util.Set;
import mutations.Overlay;
import sortedcollections.DocumentMap;

public final class DocumentsView {
    public final DocumentCache documentCache;
    public final OverlayCache overlayCache;

    public DocumentsView(DocumentCache documentCache, OverlayCache overlayCache) {
        this.documentCache = documentCache;
        this.overlayCache = overlayCache;
    }

    public void fillOverlays(Map overlays, Set keys) {
        for (Object key : keys) {
            Object saved = overlayCache.overlays.get(key);
            // Keys already in the map keep their entry, so caller-supplied overlays win over saved
            // ones; keys with no saved overlay are left out.
            if (!overlays.containsKey(key) && saved != null) {
                overlays.put(key, saved);
            }
        }
    }

    public DocumentMap computeDocuments(Map docs, Map overlays, Set unused) {
        DocumentMap result = new DocumentMap();
        for (Object value : docs.values()) {
            StoredDocument document = (StoredDocument) value;
            Overlay overlay = (Overlay) overlays.get(document.key);
            // A document without an overlay passes through as it is; with one, the result carries
            // the mutation's data and is pending.
            result.put(document.key, overlay != null ? overlay.mutation.applyTo(document) : document);
        }
        return result;
    }
}
