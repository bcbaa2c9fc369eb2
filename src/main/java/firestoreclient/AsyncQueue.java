/*
 * enqueue runs the runnable before returning; Worker.submit turns a Callable into an
 * already-completed Task, with the return value as its result or the thrown Exception as its
 * failure.
 */
package firestoreclient;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import java.util.concurrent.Callable;

// Runs all work at once, in order, on the caller's thread.
public final class AsyncQueue {
    public final Worker worker = new Worker();

    public void enqueue(Runnable runnable) {
        runnable.run();
    }

    public static final class Worker {
        public Task submit(Callable callable) {
            TaskCompletionSource source = new TaskCompletionSource();
            try {
                // An Error is not caught, so it escapes submit instead of failing the task.
                source.setResult(callable.call());
            } catch (Exception e) {
                source.setException(e);
            }
            return source.getTask();
        }
    }
}
