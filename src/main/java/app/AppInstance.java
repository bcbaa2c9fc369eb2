/*
 * Interns app instances by name in a static map, so every forName call with an equal name returns
 * the same object.
 */
package app;

import java.util.HashMap;
import java.util.Map;

public final class AppInstance {
    private static final Map<String, AppInstance> instances = new HashMap<>();

    public final String name;

    private AppInstance(String name) {
        this.name = name;
    }

    /**
     * Synchronized so two threads asking for a new name cannot both create and store an instance
     * for it.
     */
    public static synchronized AppInstance forName(String name) {
        AppInstance app = instances.get(name);
        if (app == null) {
            app = new AppInstance(name);
            instances.put(name, app);
        }
        return app;
    }

    public String getKey() {
        return name;
    }
}
