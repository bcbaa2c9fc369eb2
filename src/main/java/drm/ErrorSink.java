/*
 * Callback that receives an exception; it has one method, so a lambda can implement it.
 */
package drm;

public interface ErrorSink {
    void onError(Exception error);
}
