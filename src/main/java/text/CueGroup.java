/*
 * Declares an empty final class with no state or behavior.
 */
package text;

public final class CueGroup {
}
