/*
 * fail always throws an AssertionError with the message, so it never returns.
 */
package base;

public final class Assertions {
    public static void fail(String message) {
        throw new AssertionError(message);
    }
}
