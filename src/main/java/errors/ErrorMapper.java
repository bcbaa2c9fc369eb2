/*
 * Wraps any exception as a ChannelError with code unknown, the exception's message and no details.
 */
package errors;

import maps.ChannelError;

public final class ErrorMapper {
    public static ChannelError toError(Exception exception) {
        return new ChannelError("unknown", exception.getMessage(), null);
    }
}
