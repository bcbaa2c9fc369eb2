/*
 * Declares an empty, non-final class that carries no state of its own.
 */
package trackselection;

public class SelectionParameters {
}
