/*
 * Subclass of ResultSender that adds nothing and passes all three constructor values straight up.
 */
package mapsplugin;

import authplugin.ResultSender;
import java.util.ArrayList;
import messaging.Reply;

public class ResultHandler extends ResultSender {
    public ResultHandler(ArrayList wrapped, Reply reply, int tag) {
        super(wrapped, reply, tag);
    }
}
