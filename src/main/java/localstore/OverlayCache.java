/*
 * Keeps the latest overlay per document key and filters the overlays by batch id and collection
 * group on read.
 */
package localstore;

import java.util.HashMap;
import java.util.Map;
import mutations.Overlay;

public final class OverlayCache {
    public final Map overlays = new HashMap();

    public void save(Overlay overlay) {
        overlays.put(overlay.mutation.key, overlay);
    }

    public Map readOverlays(int afterBatchId, int limit, String group) {
        Map result = new HashMap();
        for (Object value : overlays.values()) {
            Overlay overlay = (Overlay) value;
            // The HashMap's order, not batch order, picks which overlays fit under the limit; a
            // limit of 0 returns none.
            if (result.size() < limit && overlay.batchId > afterBatchId
                    && overlay.mutation.key.collectionGroup().equals(group)) {
                result.put(overlay.mutation.key, overlay);
            }
        }
        return result;
    }
}
