/*
 * Empty, non-final class, so other code can subclass it.
 */
package authimpl;

public class SessionImpl {
}
