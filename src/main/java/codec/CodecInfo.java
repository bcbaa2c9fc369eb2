/*
 * Describes a codec's MIME type, size limits and secure support, and checks formats against them.
 */
package codec;

import media.Format;

public final class CodecInfo {
    public final String mimeType;
    public final int maxWidth;
    public final int maxHeight;
    public final boolean secure;

    public CodecInfo(String mimeType, int maxWidth, int maxHeight, boolean secure) {
        this.mimeType = mimeType;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.secure = secure;
    }

    public boolean isSupported(Format format, boolean secureRequired) {
        // Both dimensions must fit, and secureRequired fails only non-secure codecs; for example,
        // a 1920x1080 format fails against a maxWidth of 1280.
        return format.width <= maxWidth && format.height <= maxHeight && (secure || !secureRequired);
    }
}
