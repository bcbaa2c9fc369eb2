/*
 * Multi-factor resolver holding an app name, session and hint, set once by the constructor with no
 * null checks.
 */
package authimpl;

import authapi.MultiFactorResolver;

public final class ResolverImpl implements MultiFactorResolver {
    public final String appName;
    public final SessionImpl session;
    public final HintImpl hint;

    public ResolverImpl(String appName, SessionImpl session, HintImpl hint) {
        this.appName = appName;
        this.session = session;
        this.hint = hint;
    }
}
