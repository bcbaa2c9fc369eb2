/*
 * Immutable bundle of the values a background task needs, set once by the constructor and exposed
 * as public final fields; the consumer set and provider are held by reference, not copied.
 */
package app.dispatch;

import android.content.Context;
import java.util.Set;
import java.util.concurrent.Executor;
import lazy.Provider;

public final class BackgroundComponent {
    public final Context context;
    public final String key;
    public final Set consumers;
    public final Provider infoProvider;
    public final Executor executor;

    public BackgroundComponent(Context context, String key, Set consumers, Provider infoProvider,
            Executor executor) {
        this.context = context;
        this.key = key;
        this.consumers = consumers;
        this.infoProvider = infoProvider;
        this.executor = executor;
    }
}
