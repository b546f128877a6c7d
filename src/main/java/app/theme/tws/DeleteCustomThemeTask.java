/*
 * Deletes a custom theme by resource id and, when asked, moves the model to a built-in default
 * theme before signalling completion. The theme is removed first, and without deleteDefault the
 * callback fires at once. Otherwise the stored themes are scanned for the first one whose title
 * matches either of two default-theme string resources, and that theme's resource is loaded. The
 * model is then updated with that theme or passed to WidgetUtils.x, update_model_res_id is posted,
 * and the callback completes.
 */
package app.theme.tws;

import android.text.TextUtils;

import androidx.preference.LogJoiner;

import com.torviria.core.utils.WidgetUtils;
import com.vivo.database.data.DownloadThemeInfo;
import com.vivo.database.data.EarbudData;
import com.vivo.tws.R;

import appcontext.AppContextHolder;

import app.delegate.ActionDispatcher;
import app.trace.V5CoreHelper;
import annotations.ProxyFactory;
import app.device2.CommandParams;
import logutil.TwsLogUtils;

import java.util.ArrayList;
import java.util.Iterator;

public final class DeleteCustomThemeTask implements Runnable {
    /**
     * onComplete is called once on each path that returns normally, with or without the default
     * fallback.
     */
    public final ActionDispatcher callback;
    public final boolean deleteDefault;
    public final int modelId;
    public final int resId;

    public DeleteCustomThemeTask(int i, boolean z, int i2, ActionDispatcher actionDispatcher) {
        this.resId = i;
        this.deleteDefault = z;
        this.modelId = i2;
        this.callback = actionDispatcher;
    }

    @Override
    public final void run() {
        int i;
        int i2 = this.resId;
        LogJoiner.h(i2, "deleteCustomTheme listItem.getResId() == ", "PersonalizedThemeDataUtils");
        boolean z = this.deleteDefault;
        ActionDispatcher actionDispatcher = this.callback;
        int i3 = this.modelId;
        V5CoreHelper.deleteTheme(i2);
        if (!z) {
            actionDispatcher.onComplete();
            return;
        }
        // look for one of the built-in default themes to fall back to
        Iterator it = V5CoreHelper.queryAllThemes().iterator();
        while (true) {
            // i is reset to -1 on each pass, so running out of themes leaves -1 as the "none
            // found" marker.
            i = -1;
            if (it.hasNext()) {
                DownloadThemeInfo downloadThemeInfo = (DownloadThemeInfo) it.next();
                // Null entries are skipped, and the first theme whose title equals either
                // default-name string wins.
                if (downloadThemeInfo != null && (TextUtils.equals(downloadThemeInfo.title, AppContextHolder.appContext.getApplicationContext().getString(R.string.theme_default_magic_f09)) || TextUtils.equals(downloadThemeInfo.title, AppContextHolder.appContext.getApplicationContext().getString(R.string.theme_default_magic_f11)))) {
                    i = downloadThemeInfo.resId;
                    break;
                }
            } else {
                break;
            }
        }
        // When no default theme is found, the model goes to WidgetUtils.x, which is also what
        // happens when loading the found theme fails.
        if (i == -1) {
            WidgetUtils.x(i3);
        } else {
            String loadThemeResource = ThemeDataUtils.loadThemeResource(i, i3);
            TwsLogUtils.logInfo("PersonalizedThemeDataUtils", "deleteCustomTheme applyTheme applyFailReason " + loadThemeResource);
            // An empty load result means success, and the found theme is then written through
            // WidgetUtils.p0 as an EarbudData record with empty SHA lists.
            if (TextUtils.isEmpty(loadThemeResource)) {
                WidgetUtils.p0(new EarbudData.Builder().setModelId(i3).setResId(i).setThemeShaLight(new ArrayList()).setThemeShaDark(new ArrayList()).build());
            } else {
                WidgetUtils.x(i3);
            }
        }
        // The logged id is -1 when no default theme was found, but the update command is still
        // posted.
        TwsLogUtils.logInfo("PersonalizedThemeDataUtils", "deleteCustomTheme updateModelResId " + i);
        ProxyFactory.post(new CommandParams("update_model_res_id", ""));
        actionDispatcher.onComplete();
    }
}
