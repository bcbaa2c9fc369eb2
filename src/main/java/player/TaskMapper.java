/*
 * Acts as a Play services task continuation, so the next task in a chain receives the looked-up
 * document or null.
 */
package player;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import firestoremodel.StoredDocument;

// Gives the task's document when found, else null.
public final class TaskMapper implements Continuation {
    public final int tag;

    public TaskMapper(int tag) {
        this.tag = tag;
    }

    @Override
    public Object then(Task task) {
        // A failed task makes getResult throw, so a failure is never mapped to null here.
        StoredDocument document = (StoredDocument) task.getResult();
        return document.isFound() ? document : null;
    }
}
