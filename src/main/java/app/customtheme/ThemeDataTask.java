/*
 * Runs follow-up work for a CustomThemeViewModel, chosen by action. Action 0 prepares a received
 * custom theme. When the theme's id has no quick-start entry and the theme carries stream data, it
 * clears the old theme file, processes the stream, and fixes the title, battery position and text
 * color. It then stops the view model and posts action 2 to the main thread. Action 1 refreshes
 * download info and sends a SAVE event, but only for themes that have a shelf date. Action 2, and
 * any other value, hands the theme item to the view model's saver.
 */
package app.customtheme;

import android.text.TextUtils;

import androidx.core.view.ViewCompat;

import java.io.File;

import app.analytics.DeviceHelper;
import app.bluetooth.event.ApplyType;
import app.bluetooth.event.StateChangeEvent;
import app.compat.ViewUtils;
import app.concurrent.TaskExecutor;
import app.delegate.ActionDispatcher;
import app.delegate.BatteryType;
import app.earbud2.EarbudFeatureHandler;
import app.jovi.FileUtils2;
import com.vivo.tws.quickstart.QuickStartHelper;
import customtheme.CustomTheme;
import imaging.BitmapHelper;
import logutil.TwsLogUtils;

public final class ThemeDataTask implements Runnable {
    public final int action;
    public final CustomThemeViewModel viewModel;

    public ThemeDataTask(CustomThemeViewModel customThemeViewModel, int i) {
        this.action = i;
        this.viewModel = customThemeViewModel;
    }

    @Override // java.lang.Runnable
    public final void run() {
        String str;
        int i = this.action;
        CustomThemeViewModel customThemeViewModel = this.viewModel;
        switch (i) {
            case 0:
                try {
                    // When there is no theme item nothing happens, not even action 2. Any
                    // exception in this branch is logged and also prevents action 2 from being
                    // posted.
                    CustomTheme customTheme3 = customThemeViewModel.themeItem;
                    Long valueOf = customTheme3 != null ? Long.valueOf(customTheme3.getResId()) : null;
                    if (valueOf != null) {
                        long longValue = valueOf.longValue();
                        // Only themes with no quick-start entry for this id are prepared. Themes
                        // that have one go straight to onStop and action 2.
                        if (QuickStartHelper.findThemeInfoByResId(longValue) == null) {
                            CustomTheme customTheme4 = customThemeViewModel.themeItem;
                            String streamStr = customTheme4 != null ? customTheme4.getStreamStr() : null;
                            CustomTheme customTheme5 = customThemeViewModel.themeItem;
                            // The theme path is read before the old file is deleted below, so
                            // processFile still receives the previous path.
                            String themePath = customTheme5 != null ? customTheme5.getThemePath() : null;
                            if (!TextUtils.isEmpty(streamStr)) {
                                CustomTheme customTheme6 = customThemeViewModel.themeItem;
                                String oldThemePath = customTheme6 != null ? customTheme6.getThemePath() : null;
                                // A null or empty old path skips the deletion.
                                if (oldThemePath != null && oldThemePath.length() != 0) {
                                    File file = new File(oldThemePath);
                                    if (file.exists()) {
                                        FileUtils2.deleteRecursively(file);
                                    }
                                }
                                CustomTheme customTheme7 = customThemeViewModel.themeItem;
                                if (customTheme7 != null && customTheme7.isNeedObserver()) {
                                    // The view model's path is set to "1" when the theme needs an
                                    // observer and to "2" otherwise.
                                    str = "1";
                                } else {
                                    str = "2";
                                }
                                customThemeViewModel.path = str;
                                customThemeViewModel.processFile(streamStr, themePath);
                                CustomTheme customTheme8 = customThemeViewModel.themeItem;
                                if (customTheme8 != null) {
                                    customTheme8.getUseCase().enqueue(new ActionDispatcher(customThemeViewModel, 14, streamStr));
                                }
                                // The resource id is narrowed from long to int here, keeping only
                                // the low 32 bits; for example, 4294967297 becomes 1.
                                customThemeViewModel.ensureTitle((int) longValue);
                                // default the battery position to the bottom when it is unset or zero
                                CustomTheme customTheme9 = customThemeViewModel.themeItem;
                                Integer batteryPosition = customTheme9 != null ? Integer.valueOf(customTheme9.getBatteryPosition()) : null;
                                CustomTheme customTheme10 = customThemeViewModel.themeItem;
                                // Because batteryPosition is boxed from an int, it is null only
                                // when there is no theme item. Otherwise the test is whether the
                                // stored position is 0.
                                if (batteryPosition == null || (customTheme10 != null && customTheme10.getBatteryPosition() == 0)) {
                                    CustomTheme customTheme11 = customThemeViewModel.themeItem;
                                    if (customTheme11 != null) {
                                        customTheme11.setBatteryPosition(BatteryType.BOTTOM.getCode());
                                    }
                                }
                                CustomTheme customTheme12 = customThemeViewModel.themeItem;
                                // Without a theme item the code falls back to BOTTOM, so
                                // findByCode always receives a value.
                                int code = customTheme12 != null ? customTheme12.getBatteryPosition() : BatteryType.BOTTOM.getCode();
                                BatteryType findByCode = BatteryType.findByCode(code);
                                CustomTheme customTheme13 = customThemeViewModel.themeItem;
                                // The thumbnail is decoded at sizes from CommonUtilsAliases.r(360)
                                // and CommonUtilsAliases.r(350) and tested for lightness in the
                                // battery area. A light area gets white (-1, i.e. 0xFFFFFFFF),
                                // otherwise black.
                                boolean isAreaLight = BitmapHelper.isAreaLight(util.CommonUtils.decodeSampledBitmap(com.bumptech.glide.CommonUtilsAliases.r(360.0f), com.bumptech.glide.CommonUtilsAliases.r(350.0f), customTheme13 != null ? customTheme13.getThumbPath() : null), findByCode);
                                CustomTheme customTheme14 = customThemeViewModel.themeItem;
                                if (customTheme14 != null) {
                                    customTheme14.setThemeColor(isAreaLight ? ViewUtils.toHexColorString(-1) : ViewUtils.toHexColorString(ViewCompat.MEASURED_STATE_MASK));
                                }
                            }
                        }
                        // onStop and the debug log run whenever a theme item exists, whether or
                        // not the preparation above ran.
                        customThemeViewModel.onStop();
                        TwsLogUtils.logDebug("CreateCustomThemeViewModel", "handleDataChange: " + customThemeViewModel.themeItem);
                        // The save runs as action 2 on the main thread, after all the updates to
                        // the theme item above.
                        TaskExecutor.getInstance().postToMain(new ThemeDataTask(customThemeViewModel, 2));
                    }
                } catch (Exception e) {
                    TwsLogUtils.logErrorWithThrowable("CreateCustomThemeViewModel", "handleDataChange error", e);
                }
                return;
            case 1:
                CustomTheme customTheme15 = customThemeViewModel.themeItem;
                // Themes with an empty or missing shelf date are neither refreshed nor announced.
                if (!TextUtils.isEmpty(customTheme15 != null ? customTheme15.getShelfDate() : null)) {
                    customThemeViewModel.updateDownloadInfo();
                    CustomTheme customTheme16 = customThemeViewModel.themeItem;
                    // This sends the same SAVE event as ButtonClickTask mode 0, but without
                    // notifying an edit fragment.
                    DeviceHelper.registerEventBus(new StateChangeEvent(customTheme16 != null ? customTheme16.getResId() : 0, ApplyType.SAVE));
                }
                return;
            default:
                // This branch is reached from action 0's post and for any action value other than
                // 0 and 1.
                customThemeViewModel.saver.h(customThemeViewModel.themeItem);
                return;
        }
    }
}
