/*
 * Continuation holding a resolver and a tag; then ignores both and returns its input task object
 * without waiting on it or reading it.
 */
package continuations;

import authimpl.ResolverImpl;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

// Hands the sign-in task on as it is.
public final class ResolverStep implements Continuation {
    public final ResolverImpl resolver;
    public final int tag;

    public ResolverStep(ResolverImpl resolver, int tag) {
        this.resolver = resolver;
        this.tag = tag;
    }

    @Override
    public Object then(Task task) {
        return task;
    }
}
