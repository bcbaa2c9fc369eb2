/*
 * Marker interface with no methods; ResolverImpl implements it.
 */
package authapi;

public interface MultiFactorResolver {
}
