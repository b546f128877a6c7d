/*
 * Removes one downloaded theme for a model, then chooses which theme the model should use next.
 * Each manager keeps a fixed model id and theme id, plus a coroutine scope whose context includes
 * the IO dispatcher. deleteTheme launches a ThemeDeleteCoroutine on that scope, and onDestroy
 * passes the scope to CoroutineShortcuts.d. delete first clears the theme's QuickStartHelper
 * record and removes three theme directories. It then scans the model's remaining theme records
 * for a title equal to one of two string resources and hands the outcome to WidgetUtils. Any
 * exception inside delete is logged and stops the steps that follow it.
 */
package com.vivo.tws.theme.backdownload;

import android.text.TextUtils;

import appcontext.AppContextHolder;
import app.json.CommonUtils;
import app.jovi.FileUtils2;

import com.torviria.core.utils.WidgetUtils;
import com.vivo.database.data.DownloadThemeInfo;
import com.vivo.database.data.EarbudData;
import com.vivo.tws.quickstart.QuickStartHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.CoroutineShortcuts;

import logutil.TwsLogUtils;

public final class ThemeDeleteManager {
    public static final int $stable = 8;
    private static final String TAG = "ThemeDeleteManager";

    /**
     * A single instance shared by every manager.
     */
    public static final ThemeDeleteCompanion Companion = new ThemeDeleteCompanion();

    /**
     * Not final because deleteTheme swaps in a new scope when CoroutineShortcuts.p returns false
     * for the current one, so later launches use the new scope.
     */
    private CoroutineScope scope;
    /**
     * Set once in the constructor and exposed through getModel and getTheme. delete does not read
     * these fields; it takes its ids as arguments.
     */
    private final int model;
    private final int theme;

    public ThemeDeleteManager(int modelId, int resId) {
        this.model = modelId;
        this.theme = resId;
        // The context combines CoroutineShortcuts.c() with Dispatchers.getIO(). deleteTheme
        // repeats this exact construction when it builds a replacement scope.
        this.scope = CoroutineShortcuts.a(CommonUtils.plusContext(CoroutineShortcuts.c(), Dispatchers.getIO()));
    }

    /**
     * The parameters shadow the fields of the same names, so callers pass the ids explicitly. The
     * steps run in order: record removal, file removal, then choosing a replacement. A throw at
     * any step skips the rest; for example, a throw from deleteThemeInfo leaves all three
     * directories on disk.
     */
    final void delete(int model, int theme) {
        // Widened to long because deleteThemeInfo takes a long id.
        long themeId = theme;
        try {
            QuickStartHelper.deleteThemeInfo(model, themeId);
            String separator = File.separator;
            // Three locations are cleared for the same theme. For model 5 and theme 12 they end in
            // /12 and /5/12 under the files theme folder, and in /5/12 under the cache theme
            // folder.
            String themePath = android.support.v4.media.session.EarbudHelpers.filesThemeFolder + separator + theme;
            String modelThemePath = android.support.v4.media.session.EarbudHelpers.filesThemeFolder + separator + model + separator + theme;
            String modelResourcePath = android.support.v4.media.session.EarbudHelpers.cacheThemeFolder + separator + model + separator + theme;
            FileUtils2.deleteRecursively(new File(themePath));
            FileUtils2.deleteRecursively(new File(modelThemePath));
            FileUtils2.deleteRecursively(new File(modelResourcePath));
            // Read only after deleteThemeInfo has run, so the scan sees the model's records as
            // they stand after that call.
            List list = QuickStartHelper.getThemeInfoListByModelId(model);
            // A null list throws here and the catch block logs it, so neither WidgetUtils call
            // runs.
            Objects.requireNonNull(list);
            // Pick the first remaining theme whose title matches one of the two preset theme names
            int newResId = -1;
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                DownloadThemeInfo info = (DownloadThemeInfo) iterator.next();
                // Null entries are skipped. Both titles are looked up again from string resources,
                // through the application context, for each entry.
                if (info != null && (TextUtils.equals(info.title, AppContextHolder.context.getApplicationContext().getString(2131821721))
                        || TextUtils.equals(info.title, AppContextHolder.context.getApplicationContext().getString(2131821722)))) {
                    newResId = info.resId;
                    break;
                }
            }
            // -1 means no entry matched, which includes an empty list. In that case WidgetUtils.x
            // receives only the model id.
            if (newResId == -1) {
                WidgetUtils.x(model);
            } else {
                // The first match wins; its resId goes into a new EarbudData with empty light and
                // dark sha lists.
                WidgetUtils.p0(new EarbudData.Builder().setModelId(model).setResId(newResId).setThemeShaLight(new ArrayList<>())
                        .setThemeShaDark(new ArrayList<>()).build());
            }
            // Logs -1 when no replacement theme was found.
            TwsLogUtils.logInfo(TAG, "delete updateModelResId " + newResId);
        } catch (Exception exception) {
            TwsLogUtils.logErrorWithThrowable(TAG, "delete, e: ", exception);
        }
    }

    /**
     * Does no deletion itself. It launches ThemeDeleteCoroutine, which receives this manager, on
     * the scope, after replacing the scope if the CoroutineShortcuts.p check fails.
     */
    public final void deleteTheme() {
        TwsLogUtils.logInfo(TAG, "deleteTheme");
        if (!CoroutineShortcuts.p(this.scope)) {
            this.scope = CoroutineShortcuts.a(CommonUtils.plusContext(CoroutineShortcuts.c(), Dispatchers.getIO()));
        }
        CoroutineShortcuts.q(this.scope, null, new ThemeDeleteCoroutine(this), 3);
    }

    public final int getModel() {
        return this.model;
    }

    public final int getTheme() {
        return this.theme;
    }

    /**
     * Passes the scope with a null second argument to CoroutineShortcuts.d. The field keeps
     * pointing at that scope until deleteTheme replaces it.
     */
    final void onDestroy() {
        TwsLogUtils.logInfo(TAG, "onDestroy");
        CoroutineShortcuts.d(this.scope, null);
    }
}
