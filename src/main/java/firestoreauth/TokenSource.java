/*
 * Holds token state with a settable registry and a fixed config listener; invalidateToken raises
 * forceRefresh, and no method here lowers it again.
 */
package firestoreauth;

import interop.ConfigListener;
import interop.ListenerRegistry;

public final class TokenSource {
    public ListenerRegistry registry;
    public final ConfigListener listener;
    public boolean forceRefresh;

    public TokenSource(ConfigListener listener) {
        this.listener = listener;
    }

    public void invalidateToken() {
        forceRefresh = true;
    }
}
