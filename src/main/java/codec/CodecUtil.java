/*
 * Returns a fallback MIME type for two specific MIME types, and null for every other one.
 */
package codec;

import media.Format;

public final class CodecUtil {
    public static String alternateMimeType(Format format) {
        if ("audio/eac3-joc".equals(format.mimeType)) {
            return "audio/eac3";
        }
        if ("video/dolby-vision".equals(format.mimeType)) {
            return "video/hevc";
        }
        return null;
    }
}
