package remote;

import java.util.HashSet;

public final class Datastore {
    public static final HashSet activeRequests = new HashSet();

    public final CredentialsBundle credentials;

    public Datastore(CredentialsBundle credentials) {
        this.credentials = credentials;
    }
}
