/*
 * Marker interface with no methods; ConfigHandler implements it.
 */
package interop;

public interface ListenerRegistry {
}
