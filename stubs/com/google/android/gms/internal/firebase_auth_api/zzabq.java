// Stand-in for the sign-in backend: each multi-factor sign-in succeeds with the given uid.
package com.google.android.gms.internal.firebase_auth_api;

import app.AppInstance;
import authapi.PhoneAssertion;
import authapi.SignInCallback;
import authapi.TotpAssertion;
import authimpl.SessionImpl;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class zzabq {
    public Task zza(AppInstance app, SessionImpl session, PhoneAssertion assertion, String uid,
            SignInCallback callback) {
        return Tasks.forResult(uid);
    }

    public Task zza(AppInstance app, SessionImpl session, TotpAssertion assertion, String uid,
            String tenantId, SignInCallback callback) {
        return Tasks.forResult(uid);
    }
}
