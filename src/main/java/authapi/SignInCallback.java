/*
 * Holds the FirebaseAuth instance it was built with, in one final field.
 */
package authapi;

import com.google.firebase.auth.FirebaseAuth;

public final class SignInCallback {
    public final FirebaseAuth auth;

    public SignInCallback(FirebaseAuth auth) {
        this.auth = auth;
    }
}
