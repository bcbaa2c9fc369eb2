// Stand-in for the sign-in service's FirebaseAuth: one per app, with its id-token listeners.
package com.google.firebase.auth;

import app.AppInstance;
import authimpl.RefreshScheduler;
import com.google.android.gms.internal.firebase_auth_api.zzabq;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseAuth implements authimpl.InternalAuthProvider {
    private static final Map<AppInstance, FirebaseAuth> instances = new HashMap<>();

    public final AppInstance a;
    public final CopyOnWriteArrayList c = new CopyOnWriteArrayList();
    public final zzabq e = new zzabq();
    public final String k = null;
    public RefreshScheduler x;

    public FirebaseAuth(AppInstance app) {
        this.a = app;
    }

    /**
     * Caches instances in a static map, whereas the real getInstance asks the app's component
     * registry.
     */
    public static synchronized FirebaseAuth getInstance(AppInstance app) {
        FirebaseAuth auth = instances.get(app);
        if (auth == null) {
            auth = new FirebaseAuth(app);
            instances.put(app, auth);
        }
        return auth;
    }
}
