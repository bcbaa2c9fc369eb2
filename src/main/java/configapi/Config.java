/*
 * Marker interface with no methods; ConfigSnapshot implements it.
 */
package configapi;

public interface Config {
}
