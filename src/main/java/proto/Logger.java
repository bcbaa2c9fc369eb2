/*
 * Writes the formatted message to Android's debug log under the given tag.
 */
package proto;

import android.util.Log;

public final class Logger {
    public static void log(int level, String tag, String format, Object... args) {
        Log.d(tag, String.format(format, args));
    }
}
