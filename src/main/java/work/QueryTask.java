/*
 * Reads every cached document in the query's collection group and totals each requested field over
 * them as a double. It then completes the task source with a map from field to total. The work
 * runs synchronously inside run, and the result is set at the end, so an exception in any earlier
 * step leaves the source uncompleted.
 */
package work;

import com.google.android.gms.tasks.TaskCompletionSource;
import firestoreclient.CoreQuery;
import firestoreclient.FirestoreClient;
import firestoremodel.IndexOffset;
import firestoremodel.StoredDocument;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Sums each field's numbers over the query's documents.
public final class QueryTask implements Runnable {
    public final FirestoreClient client;
    public final CoreQuery query;
    public final List fields;
    public final TaskCompletionSource source;
    public final int tag;

    public QueryTask(FirestoreClient client, CoreQuery query, List fields, TaskCompletionSource source,
            int tag) {
        this.client = client;
        this.query = query;
        this.fields = fields;
        this.source = source;
        this.tag = tag;
    }

    @Override
    public void run() {
        // No offset and a limit of Integer.MAX_VALUE, so the read is not cut short by a count.
        Map documents = client.documentCache.readAll(query.collectionGroup, IndexOffset.NONE, Integer.MAX_VALUE);
        Map sums = new HashMap();
        for (Object field : fields) {
            // Totals are doubles, so integer fields come back as, for example, 5.0 rather than 5.
            double sum = 0;
            for (Object document : documents.values()) {
                Object value = ((StoredDocument) document).data.get(field);
                // Non-numbers and absent fields add nothing, so a field that no document holds
                // sums to 0.0.
                if (value instanceof Number) {
                    sum += ((Number) value).doubleValue();
                }
            }
            // Every requested field gets an entry, even at zero, and a field listed twice keeps a
            // single entry.
            sums.put(field, sum);
        }
        source.setResult(sums);
    }
}
