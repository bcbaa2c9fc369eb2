/*
 * Marker interface with no methods; implementers share only the type.
 */
package heartbeat;

public interface InfoProvider {
}
