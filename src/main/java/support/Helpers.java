/*
 * Offers consume, which takes any value and does nothing with it.
 */
package support;

public final class Helpers {
    public static void consume(Object value) {
    }
}
