/*
 * Keeps an index offset per collection group, each starting at NONE, plus a map of indexed
 * documents that updateEntries merges into.
 */
package localstore;

import firestoremodel.IndexOffset;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import sortedcollections.DocumentMap;

public final class IndexManager {
    // Least recently updated group first.
    private final LinkedHashMap<String, IndexOffset> offsets = new LinkedHashMap<>();
    public final Map entries = new HashMap();

    public IndexManager(String... collectionGroups) {
        for (String group : collectionGroups) {
            offsets.put(group, IndexOffset.NONE);
        }
    }

    public String nextCollectionGroup() {
        return offsets.isEmpty() ? null : offsets.keySet().iterator().next();
    }

    public IndexOffset getOffset(String group) {
        return offsets.get(group);
    }

    public void updateOffset(String group, IndexOffset offset) {
        // Removing first is needed: put on an existing key keeps its old insertion position, so
        // the group would never move to the back.
        offsets.remove(group);
        offsets.put(group, offset);
    }

    public void updateEntries(DocumentMap documents) {
        entries.putAll(documents);
    }
}
