/*
 * Marker interface with no methods; implementers share only the type.
 */
package app.dispatch;

public interface RegisteredComponent {
}
