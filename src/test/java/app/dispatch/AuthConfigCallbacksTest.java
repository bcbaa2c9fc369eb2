/*
 * Checks the CallbackDispatcher paths that wire token sources to their providers, resolve
 * multi-factor sign-in and activate a remote config. Each test wraps a target object and an int
 * tag in a CallbackDispatcher, drives it through one callback method, and asserts the resulting
 * state on the target. Robolectric runs the tests so Android and Firebase types work on the JVM,
 * and AuthPlugin's static resolver and assertion maps are filled directly before use.
 */
package app.dispatch;

import static org.junit.Assert.*;

import app.AppInstance;
import authapi.MultiFactorAssertion;
import authapi.TotpAssertion;
import authimpl.HintImpl;
import authimpl.ResolverImpl;
import authimpl.SessionImpl;
import authplugin.AuthPlugin;
import authplugin.PhoneCredentialMessage;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import config.ConfigEvent;
import config.ConfigHandler;
import config.ConfigSnapshot;
import firestoreauth.AuthTokenSource;
import firestoreauth.IdTokenListener;
import firestoreauth.TokenSource;
import interop.ConfigListener;
import messaging.Reply;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AuthConfigCallbacksTest {
    /**
     * Builds a mutable list, unlike List.of, so elements may be null as the message arguments
     * need.
     */
    private static ArrayList<Object> list(Object... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    @Test
    public void tokenSourceTakesTheConfigHandlerAsItsRegistry() {
        ConfigListener listener = event -> { };
        ConfigHandler handler = new ConfigHandler(Runnable::run);
        TokenSource source = new TokenSource(listener);
        // Tag 23 with a token source makes the provided handler its registry and registers the
        // source's listener there.
        new CallbackDispatcher(source, 23).handle(() -> handler);
        assertSame(handler, source.registry);
        assertEquals(List.of(listener), handler.listeners);
        // A null provider clears the registry but leaves the earlier registration on the handler,
        // so the count stays at one.
        new CallbackDispatcher(source, 23).handle(() -> null);
        assertNull(source.registry);
        assertEquals(1, handler.listeners.size());
    }

    @Test
    public void authTokenSourcesShareTheAuthRefreshScheduler() {
        FirebaseAuth auth = FirebaseAuth.getInstance(AppInstance.forName("a"));
        IdTokenListener listener = new IdTokenListener() { };
        AuthTokenSource source = new AuthTokenSource(listener);
        // Tag 0 with an auth token source stores the FirebaseAuth instance, raises its token
        // counter to 1 and adds its listener to the auth.
        new CallbackDispatcher(source, 0).handle(() -> auth);
        assertSame(auth, source.authProvider);
        assertEquals(1, source.tokenCounter);
        assertTrue(auth.c.contains(listener));
        assertSame(auth.a, auth.x.app);
        assertEquals(1, auth.x.listenerCount);
        // The object held before a second source attaches must be the same one afterwards, with
        // its count going from one to two.
        Object scheduler = auth.x;
        new CallbackDispatcher(new AuthTokenSource(new IdTokenListener() { }), 0).handle(() -> auth);
        assertSame(scheduler, auth.x);
        assertEquals(2, auth.x.listenerCount);
    }

    @Test
    public void resolverSignsInWithAPhoneCredentialOrAStoredAssertion() {
        AuthPlugin.resolvers.put("r", new ResolverImpl("a", new SessionImpl(), new HintImpl("u1")));
        AuthPlugin.resolvers.put("empty", new ResolverImpl("a", new SessionImpl(), new HintImpl("")));
        AuthPlugin.assertions.put("totp", new TotpAssertion());
        AuthPlugin.assertions.put("other", new MultiFactorAssertion() { });
        List<Object> replies = new ArrayList<>();
        Reply reply = replies::add;
        CallbackDispatcher resolve = new CallbackDispatcher(null, 2);
        PhoneCredentialMessage phone = new PhoneCredentialMessage("v", "123456");
        // A phone credential and the stored "totp" assertion each reply with the hint's id list,
        // while an unknown resolver id replies with an error triple instead of throwing.
        resolve.onMessage(list("r", phone, null), reply);
        resolve.onMessage(list("r", null, "totp"), reply);
        resolve.onMessage(list("unknown-id", null, null), reply);
        assertEquals(List.of(List.of("u1"), List.of("u1"), Arrays.asList("unknown", "Resolver not found", null)), replies);
        // These failures throw IllegalArgumentException instead of replying: one for the "empty"
        // resolver and one for an assertion that is not a TOTP one.
        assertThrows(IllegalArgumentException.class, () -> resolve.onMessage(list("empty", phone, null), reply));
        assertThrows(IllegalArgumentException.class, () -> resolve.onMessage(list("r", null, "other"), reply));
    }

    @Test
    public void activationSetsTheRefreshTimeAndNotifiesListeners() {
        ConfigHandler handler = new ConfigHandler(Runnable::run);
        List<ConfigEvent> events = new ArrayList<>();
        handler.addListener(events::add);
        ConfigSnapshot config = new ConfigSnapshot(Map.of("k", "v"), 0, 3600000);
        // With a start of 0, the 3600000 snapshot is expected to refresh at 2100000, the 400000
        // one at 340000, and a plain Config at -60000.
        Task task = new CallbackDispatcher(handler, 0).then(config);
        assertEquals(2100000, handler.expiry.refreshAt);
        assertSame(config, handler.activeConfig);
        assertSame(config, task.getResult());
        // Each activation notifies the one listener twice with the same config, so three
        // activations give six events.
        assertEquals(2, events.size());
        assertSame(config, events.get(0).config);
        assertSame(config, events.get(1).config);
        new CallbackDispatcher(handler, 0).then(new ConfigSnapshot(Map.of(), 0, 400000));
        assertEquals(340000, handler.expiry.refreshAt);
        new CallbackDispatcher(handler, 0).then(new configapi.Config() {});
        assertEquals(-60000, handler.expiry.refreshAt);
        assertEquals(6, events.size());
    }
}
