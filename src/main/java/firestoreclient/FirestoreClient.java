/*
 * In-memory client: write applies each mutation to its cached document in list order and completes
 * at once; checkActive throws after terminated is set.
 */
package firestoreclient;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.ArrayList;
import localstore.DocumentCache;
import mutations.Mutation;

public final class FirestoreClient {
    public final AsyncQueue queue = new AsyncQueue();
    public final DocumentCache documentCache = new DocumentCache();
    public boolean terminated;

    public void checkActive() {
        if (terminated) {
            throw new IllegalStateException("The client has already been terminated");
        }
    }

    public Task write(ArrayList mutations) {
        for (Object value : mutations) {
            Mutation mutation = (Mutation) value;
            // Reading first lets a later mutation on the same key start from the earlier
            // mutation's output.
            documentCache.add(mutation.applyTo(documentCache.read(mutation.key)));
        }
        return Tasks.forResult(null);
    }
}
