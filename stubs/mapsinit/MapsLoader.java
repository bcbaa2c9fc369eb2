// Stand-in for the maps renderer loader: reports the renderer at once.
package mapsinit;

import android.content.Context;
import maps.RendererInitializer;

public final class MapsLoader {
    // A preferred renderer of 0 means no preference, and the latest (1) is loaded.
    public static void initialize(Context context, int preferred, RendererInitializer initializer) {
        initializer.onLoaded(preferred == 0 ? 1 : preferred);
    }
}
