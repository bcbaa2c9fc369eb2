/*
 * Marker interface with no methods; AuthTokenSource keeps a field of this type.
 */
package authimpl;

public interface InternalAuthProvider {
}
