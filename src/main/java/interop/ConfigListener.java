/*
 * Receives ConfigEvent notifications through one method; ConfigHandler keeps a list of these
 * listeners.
 */
package interop;

import config.ConfigEvent;

public interface ConfigListener {
    void onConfig(ConfigEvent event);
}
