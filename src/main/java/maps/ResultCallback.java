/*
 * Receives either a result or a ChannelError; ResultSender implements it.
 */
package maps;

public interface ResultCallback {
    void success(Object result);

    void error(ChannelError error);
}
