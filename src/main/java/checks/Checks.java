/*
 * Guards that return their input unchanged: checkNotNull rejects null with NullPointerException,
 * and checkNotEmpty rejects null or empty strings with IllegalArgumentException.
 */
package checks;

public final class Checks {
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    public static String checkNotEmpty(String value) {
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException("Given String is empty or null");
        }
        return value;
    }
}
