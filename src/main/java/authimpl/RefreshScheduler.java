/*
 * Tracks a listener count for one app instance; updateListenerCount overwrites the count without
 * checking the value.
 */
package authimpl;

import app.AppInstance;

public final class RefreshScheduler {
    public final AppInstance app;
    public int listenerCount;

    public RefreshScheduler(AppInstance app) {
        this.app = app;
    }

    public void updateListenerCount(int count) {
        listenerCount = count;
    }
}
