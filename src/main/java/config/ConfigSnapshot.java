/*
 * Config backed by a value map plus fetch-time and lifetime longs; from builds one with both longs
 * set to zero and keeps the map by reference.
 */
package config;

import configapi.Config;
import java.util.Map;

public final class ConfigSnapshot implements Config {
    public final Map values;
    public final long fetchTime;
    public final long lifetime;

    public ConfigSnapshot(Map values, long fetchTime, long lifetime) {
        this.values = values;
        this.fetchTime = fetchTime;
        this.lifetime = lifetime;
    }

    public static ConfigSnapshot from(Map values) {
        return new ConfigSnapshot(values, 0, 0);
    }
}
