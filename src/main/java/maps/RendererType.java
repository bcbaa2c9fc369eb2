/*
 * Two renderer choices, looked up by ordinal, so their order must not change.
 */
package maps;

public enum RendererType {
    LATEST,
    LEGACY
}
