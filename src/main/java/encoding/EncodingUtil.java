/*
 * Builds the UTF-8 bytes of key=value; the value argument comes first, so encode("1", "x") gives
 * the bytes of x=1.
 */
package encoding;

import java.nio.charset.StandardCharsets;

public final class EncodingUtil {
    public static byte[] encode(String value, String key) {
        return (key + "=" + value).getBytes(StandardCharsets.UTF_8);
    }
}
