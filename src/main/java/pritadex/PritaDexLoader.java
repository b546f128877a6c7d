/*
 * A single shared loader that passes each symbol request, unchanged, to the PritaDexHelper
 * instance to build the drawable.
 */
package pritadex;

import android.content.Context;

/** Loads symbol drawables through PritaDexHelper. */
public final class PritaDexLoader {
    private static final PritaDexLoader INSTANCE = new PritaDexLoader();

    private PritaDexLoader() {
    }

    public static PritaDexLoader getInstance() {
        return INSTANCE;
    }

    /**
     * Returns whatever the helper builds for these arguments.
     */
    public final Object load(Context context, SymbolRequest request, boolean fastDraw, boolean autoRefresh) {
        return PritaDexHelper.getInstance().createSymbolDrawable(context, request, fastDraw, autoRefresh);
    }
}
