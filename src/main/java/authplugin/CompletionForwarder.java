/*
 * Task completion listener that forwards the outcome to a ResultSender: a successful task's result
 * goes to success, while a failed task's exception is mapped by ErrorMapper and sent to error.
 */
package authplugin;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import errors.ErrorMapper;

public final class CompletionForwarder implements OnCompleteListener {
    public final ResultSender sender;
    public final int tag;

    public CompletionForwarder(ResultSender sender, int tag) {
        this.sender = sender;
        this.tag = tag;
    }

    @Override
    public void onComplete(Task task) {
        if (task.isSuccessful()) {
            sender.success(task.getResult());
        } else {
            sender.error(ErrorMapper.toError(task.getException()));
        }
    }
}
