package maps;

import android.content.Context;

public final class RendererInitializer {
    // The result of the one initialization in flight, answered by onLoaded.
    public static ResultCallback pendingResult;

    public final Context context;
    public boolean initialized;

    public RendererInitializer(Context context) {
        this.context = context;
    }

    // Renderer 1 is LATEST, 2 is LEGACY.
    public void onLoaded(int renderer) {
        initialized = true;
        // Renderer must be 1 or 2, and pendingResult must be set; clearing it means it answers
        // once.
        pendingResult.success(RendererType.values()[renderer - 1]);
        pendingResult = null;
    }
}
