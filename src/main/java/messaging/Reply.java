/*
 * Sends one reply message, typed as Object.
 */
package messaging;

public interface Reply {
    void reply(Object message);
}
