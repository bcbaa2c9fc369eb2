/*
 * Answers a channel call through its Reply: success sends the wrapped list with the result first,
 * and error sends the code, message and details as a list.
 */
package authplugin;

import java.util.ArrayList;
import java.util.Arrays;
import maps.ChannelError;
import maps.ResultCallback;
import messaging.Reply;

public class ResultSender implements ResultCallback {
    public final ArrayList wrapped;
    public final Reply reply;
    public final int tag;

    public ResultSender(ArrayList wrapped, Reply reply, int tag) {
        this.wrapped = wrapped;
        this.reply = reply;
        this.tag = tag;
    }

    @Override
    public void success(Object result) {
        // Mutates the shared list in place, shifting its existing items right by one.
        wrapped.add(0, result);
        reply.reply(wrapped);
    }

    @Override
    public void error(ChannelError error) {
        reply.reply(Arrays.asList(error.code, error.getMessage(), error.details));
    }
}
