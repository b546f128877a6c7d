package app.customtheme;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.database.schema.TypedDelegate;
import app.state2.ThemeState;
import app.theme.tws.ThemeDataUtils;
import appcontext.AppContextHolder;
import com.vivo.database.data.DownloadThemeInfo;
import com.vivo.database.data.EarbudData;
import com.vivo.tws.quickstart.QuickStartHelper;
import com.vivo.tws.settings.home.utils.HomeUtils;
import customtheme.CustomTheme;
import dao.EarbudDao;
import logutil.TwsLogUtils;

/**
 * Work of the custom theme list, picked by action. 2 loads the list: the create entry, then one
 * row per custom theme of the model (resId below -2), newest first. 0 marks again which row the
 * earbud uses after a theme was applied. 1 refreshes the create entry's crop and AI states, which
 * depend on the installed theme app. Each posts the list to the manager's customDataCache.
 */
public final class CustomThemeTask implements Runnable {
    public final CustomThemeManager manager;
    public final int action;

    public CustomThemeTask(CustomThemeManager manager, int action) {
        this.manager = manager;
        this.action = action;
    }

    @Override // java.lang.Runnable
    public final void run() {
        CustomThemeManager manager = this.manager;
        List<CustomTheme> current = manager.getCustomDataList();
        switch (this.action) {
            case 0:
                if (current != null) {
                    int usedResId = usedResId(manager.getModelId());
                    for (CustomTheme theme : current) {
                        if (theme != null && theme.type == CustomTheme.Type.CUSTOM) {
                            theme.setApplied(theme.getResId() == usedResId);
                        }
                    }
                    manager.getCustomDataCache().postValue(new ArrayList<>(current));
                }
                return;
            case 1:
                if (current != null) {
                    for (CustomTheme theme : current) {
                        if (theme != null && theme.type == CustomTheme.Type.ENTRY) {
                            applyEntryStates(theme);
                        }
                    }
                    manager.getCustomDataCache().postValue(new ArrayList<>(current));
                }
                return;
            default:
                load(manager);
        }
    }

    private static void load(CustomThemeManager manager) {
        Integer model = manager.getModelId();
        ArrayList<CustomTheme> list = new ArrayList<>();
        CustomTheme entry = new CustomTheme(CustomTheme.Type.ENTRY);
        entry.device = manager.getDevice();
        entry.model = model;
        applyEntryStates(entry);
        list.add(entry);
        List<DownloadThemeInfo> infoList = model != null ? QuickStartHelper.getThemeInfoListByModelId(model) : null;
        if (infoList != null) {
            int usedResId = usedResId(model);
            for (DownloadThemeInfo info : infoList) {
                // Only entries with resId below -2 are custom themes.
                if (info != null && info.resId < -2) {
                    CustomTheme theme = new CustomTheme(CustomTheme.Type.CUSTOM);
                    theme.device = manager.getDevice();
                    theme.model = model;
                    theme.setResId(info.resId);
                    theme.setTitle(info.title);
                    theme.setThumbPath(info.thumbPath);
                    theme.setApplied(info.resId == usedResId);
                    theme.setBatteryPosition(info.batteryPosition);
                    theme.setThemeColor(info.themeColor);
                    theme.setShelfDate(info.shelfDate);
                    ThemeDataUtils.addCustomResId(info.resId);
                    // Inserted just after the entry, so the newest theme comes first.
                    list.add(1, theme);
                }
            }
        }
        TwsLogUtils.logInfo("ThemeCustomViewModel", "loadCustomData size: " + list.size());
        manager.setCustomDataList(list);
        manager.getCustomDataCache().postValue(list);
    }

    /** Crop and AI are usable with the theme app; without it they offer its installation. */
    private static void applyEntryStates(CustomTheme entry) {
        Context context = AppContextHolder.appContext;
        ThemeState state = HomeUtils.isAppInstalled(context, "com.evmerel.theme") ? ThemeState.THEME_USED : ThemeState.THEME_INSTALL;
        entry.themeCropType = state;
        entry.themeAigcType = state;
    }

    /** The resId of the theme the earbud of this model uses, or 0 when unknown. */
    private static int usedResId(Integer model) {
        if (model == null || !TypedDelegate.getInstance().hasDatabase()) {
            return 0;
        }
        EarbudDao dao = TypedDelegate.getInstance().getEarbudDataDao();
        EarbudData earbudData = dao != null ? dao.getEarbudData(model) : null;
        return earbudData != null ? earbudData.resId : 0;
    }
}
