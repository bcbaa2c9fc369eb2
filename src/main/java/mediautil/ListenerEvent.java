/*
 * Action run against one listener, which is passed as Object.
 */
package mediautil;

public interface ListenerEvent {
    void invoke(Object listener);
}
