/*
 * Declares no methods, so any implementing object can be passed as one.
 */
package player;

public interface LoadHandler {
}
