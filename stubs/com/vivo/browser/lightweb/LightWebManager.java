/*
 * Stand-in for the phone browser's light-web SDK, which opens a page in the system browser's
 * light-web container with the style the app asks for. The browser app and its SDK are not in
 * this tree and not served. This opens the url in whatever app views it (ACTION_VIEW) and tells
 * the callback whether that worked: 0 opened, -1 no app can open it.
 */
package com.vivo.browser.lightweb;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.vivo.browser.lightweb.styleconfig.LoadLightWebStyleConfig;

public final class LightWebManager {
    private static final LightWebManager sInstance = new LightWebManager();

    private LightWebManager() {
    }

    public static LightWebManager getInstance() {
        return sInstance;
    }

    public void load(Activity activity, LoadLightWebStyleConfig config, String url, ResultCallback callback) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            activity.startActivity(intent);
            if (callback != null) {
                callback.onResult(0, url);
            }
        } catch (ActivityNotFoundException e) {
            if (callback != null) {
                callback.onResult(-1, e.getMessage());
            }
        }
    }
}
