/*
 * Event carrying a single Config; of is a factory equivalent to the constructor, which stores the
 * config as given.
 */
package config;

import configapi.Config;

public final class ConfigEvent {
    public final Config config;

    public ConfigEvent(Config config) {
        this.config = config;
    }

    public static ConfigEvent of(Config config) {
        return new ConfigEvent(config);
    }
}
