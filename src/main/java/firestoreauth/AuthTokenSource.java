/*
 * Holds auth token state: onProviderChanged bumps a counter on each call, and invalidateToken
 * raises a refresh flag that no method here lowers again.
 */
package firestoreauth;

import authimpl.InternalAuthProvider;

public final class AuthTokenSource {
    public InternalAuthProvider authProvider;
    public final IdTokenListener idTokenListener;
    public int tokenCounter;
    public boolean forceRefresh;

    public AuthTokenSource(IdTokenListener idTokenListener) {
        this.idTokenListener = idTokenListener;
    }

    public void onProviderChanged() {
        tokenCounter++;
    }

    public void invalidateToken() {
        forceRefresh = true;
    }
}
