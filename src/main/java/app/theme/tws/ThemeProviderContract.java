package app.theme.tws;

import android.content.UriMatcher;
import android.net.Uri;

public abstract class ThemeProviderContract {
    /**
     * Uses the same authority as the matcher below; rows sit under the data path.
     */
    public static final Uri contentUri = Uri.parse("content://com.vivo.tws.weldezo.custom.provider/data");
    private static final int DATA_ONE = 1;

    static {
        new UriMatcher(-1).addURI("com.vivo.tws.weldezo.custom.provider", "data/*", DATA_ONE);
    }
}
