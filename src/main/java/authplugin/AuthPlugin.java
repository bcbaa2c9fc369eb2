package authplugin;

import java.util.HashMap;
import java.util.Map;

/**
 * HashMap is not synchronized, so touch both shared maps from one thread.
 */
public final class AuthPlugin {
    // Resolvers and stored assertions, by id.
    public static final Map resolvers = new HashMap();
    public static final Map assertions = new HashMap();
}
