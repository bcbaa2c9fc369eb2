/*
 * Groups the auth token source and the app check token source that a datastore carries, both fixed
 * at construction.
 */
package remote;

import firestoreauth.AuthTokenSource;
import firestoreauth.TokenSource;

public final class CredentialsBundle {
    public final AuthTokenSource authCredentials;
    public final TokenSource appCheckCredentials;

    public CredentialsBundle(AuthTokenSource authCredentials, TokenSource appCheckCredentials) {
        this.authCredentials = authCredentials;
        this.appCheckCredentials = appCheckCredentials;
    }
}
