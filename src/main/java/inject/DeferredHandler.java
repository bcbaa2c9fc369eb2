/*
 * Callback that receives a Deferred; it has one abstract method, so a lambda can implement it.
 */
package inject;

public interface DeferredHandler {
    void handle(Deferred deferred);
}
