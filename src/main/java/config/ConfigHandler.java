/*
 * Listener registry for config: addListener only appends to a list, so a listener added twice is
 * kept twice, and the order of addition is preserved. The active config starts null.
 */
package config;

import configapi.Config;
import interop.ConfigListener;
import interop.ListenerRegistry;
import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.Executor;

public final class ConfigHandler implements ListenerRegistry {
    public final Executor executor;
    public Config activeConfig;
    public final Expiry expiry = new Expiry();
    public final Collection subscribers = new ArrayList();
    public final ArrayList listeners = new ArrayList();

    public ConfigHandler(Executor executor) {
        this.executor = executor;
    }

    public void addListener(ConfigListener listener) {
        listeners.add(listener);
    }
}
