/*
 * Builds one ConfigEvent from the activated config and passes it to every listener registered on
 * the target handler, in list order. The target must be a ConfigHandler and the value a Config, or
 * the casts throw.
 */
package runnables;

import config.ConfigEvent;
import config.ConfigHandler;
import configapi.Config;
import interop.ConfigListener;

// Notifies the ConfigHandler's listeners of the activated config.
public final class IndexedRunnable implements Runnable {
    public final int tag;
    public final Object target;
    public final Object value;

    public IndexedRunnable(int tag, Object target, Object value) {
        this.tag = tag;
        this.target = target;
        this.value = value;
    }

    @Override
    public void run() {
        // Built once before the loop, so every listener receives the same event instance.
        ConfigEvent event = ConfigEvent.of((Config) value);
        for (Object listener : ((ConfigHandler) target).listeners) {
            ((ConfigListener) listener).onConfig(event);
        }
    }
}
