package codec;

import java.util.regex.Pattern;
import media.Format;

public final class CodecUtil {
    // A codec profile: an optional non-digit, then digits.
    public static final Pattern pattern = Pattern.compile("^\\D?(\\d+)$");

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
