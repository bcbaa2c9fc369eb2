package authplugin;

import com.google.android.gms.common.internal.c0_2;
import java.util.ArrayList;
import java.util.Arrays;
import maps.ChannelError;
import maps.ResultCallback;

public class ResultSender implements ResultCallback {
    public final ArrayList wrapped;
    public final c0_2 reply;
    public final int tag;

    public ResultSender(ArrayList wrapped, c0_2 reply, int tag) {
        this.wrapped = wrapped;
        this.reply = reply;
        this.tag = tag;
    }

    @Override
    public void success(Object result) {
        wrapped.add(0, result);
        reply.reply(wrapped);
    }

    @Override
    public void error(ChannelError error) {
        reply.reply(Arrays.asList(error.code, error.getMessage(), error.details));
    }
}
