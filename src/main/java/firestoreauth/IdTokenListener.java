/*
 * Marker interface with no methods; AuthTokenSource holds one.
 */
package firestoreauth;

public interface IdTokenListener {
}
