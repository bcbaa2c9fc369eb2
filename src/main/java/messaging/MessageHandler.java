package messaging;

import com.google.android.gms.common.internal.c0_2;

public interface MessageHandler {
    void onMessage(Object message, c0_2 reply);
}
