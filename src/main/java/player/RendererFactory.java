/*
 * Declares no methods, so it serves only as a type for passing objects.
 */
package player;

public interface RendererFactory {
}
