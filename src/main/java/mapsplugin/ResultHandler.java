package mapsplugin;

import authplugin.ResultSender;
import com.google.android.gms.common.internal.c0_2;
import java.util.ArrayList;

public class ResultHandler extends ResultSender {
    public ResultHandler(ArrayList wrapped, c0_2 reply, int tag) {
        super(wrapped, reply, tag);
    }
}
