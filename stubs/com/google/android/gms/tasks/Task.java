// Stand-in for Google Play services' Task: a settable outcome with continuations and listeners.
package com.google.android.gms.tasks;

import java.util.ArrayList;
import java.util.List;

public class Task<T> {
    private boolean complete;
    private T result;
    private Exception exception;
    private final List<OnCompleteListener<T>> listeners = new ArrayList<>();

    /**
     * A second completion overwrites the outcome; Play services throws IllegalStateException.
     */
    void complete(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
        complete = true;
        for (OnCompleteListener<T> listener : listeners) {
            listener.onComplete(this);
        }
        listeners.clear();
    }

    public boolean isSuccessful() {
        return complete && exception == null;
    }

    /**
     * Returns null before completion, where Play services throws IllegalStateException; failures
     * are wrapped in RuntimeException, not RuntimeExecutionException.
     */
    public T getResult() {
        if (exception != null) {
            throw new RuntimeException(exception);
        }
        return result;
    }

    public Exception getException() {
        return exception;
    }

    public <R> Task<R> continueWith(final Continuation<T, R> continuation) {
        final Task<R> next = new Task<>();
        addOnCompleteListener(new OnCompleteListener<T>() {
            @Override
            public void onComplete(Task<T> task) {
                try {
                    next.complete(continuation.then(task), null);
                } catch (Exception e) {
                    next.complete(null, e);
                }
            }
        });
        return next;
    }

    public <R> Task<R> continueWithTask(final Continuation<T, Task<R>> continuation) {
        final Task<R> next = new Task<>();
        addOnCompleteListener(new OnCompleteListener<T>() {
            @Override
            public void onComplete(Task<T> task) {
                try {
                    continuation.then(task).addOnCompleteListener(new OnCompleteListener<R>() {
                        @Override
                        public void onComplete(Task<R> inner) {
                            next.complete(inner.result, inner.exception);
                        }
                    });
                } catch (Exception e) {
                    next.complete(null, e);
                }
            }
        });
        return next;
    }

    /**
     * Listeners run on the calling thread, not the main thread.
     */
    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        if (complete) {
            listener.onComplete(this);
        } else {
            listeners.add(listener);
        }
        return this;
    }
}
