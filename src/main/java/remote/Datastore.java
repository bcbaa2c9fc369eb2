/*
 * Holds the credentials bundle it was built with in one immutable field.
 */
package remote;

public final class Datastore {
    public final CredentialsBundle credentials;

    public Datastore(CredentialsBundle credentials) {
        this.credentials = credentials;
    }
}
