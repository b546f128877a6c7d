/*
 * Static helpers for the theme pages that compute button insets, text appearance, download button
 * text, download button style and visibility, and whether a theme's resources are missing. The
 * inset helpers depend on tablet mode, navigation mode, split screen and desk mode, and the stroke
 * and container helpers build on getButtonInset. The download text prefers live progress (download
 * first, then apply) over the static state strings.
 */
package app.theme2;

import android.content.Context;
import android.provider.Settings;
import android.view.View;

import com.torviria.widget.button.VButton;
import com.vivo.commonbase.bean.DownloadingInfo;
import com.vivo.commonbase.widget.ProgressButton;
import com.vivo.ic.dm.Downloads;
import com.vivo.tws.theme.domain.apply.ThemeApplyInfo;
import com.vivo.ui.base.widget.CommonProgressButton;

import app.compat.ViewUtils;
import appcontext.AppContextHolder;
import customtheme.CustomTheme;
import logutil.TwsLogUtils;

import java.text.NumberFormat;

/**
 * View显示工具方法
 */
public abstract class ViewDisplayUtils {

    /**
     * Non-zero only in tablet mode, where the dimension is truncated to whole pixels.
     */
    public static int getButtonDimensionOffset() {
        if (ViewUtils.isTabletMode()) {
            return (int) AppContextHolder.instance.getApplicationContext().getResources().getDimension(2131167410);
        }
        return 0;
    }

    /**
     * 获取按钮左右边界距离
     *
     * @param context 上下文
     * @return 按钮左右边界需要进行边距调整大小
     */
    public static int getButtonInset(Context context) {
        // Defaults to 28dp. A tablet using button navigation outside split screen and desk mode
        // instead gets 56dp minus the navigation bar height, floored at 0. For example, 168 px
        // with a 126 px bar gives 42. Other tablet cases keep 28dp.
        int d = ViewUtils.dpToPixel(context, 28f);
        if (ViewUtils.isTabletMode()) {
            int shift = ViewUtils.getNavigationBarHeight();
            boolean isSplit = ViewUtils.isMultiSplitScreenMode(context);

            if (!ViewDisplayUtils.isGestureNavigationOn(context) && !isSplit && !ViewUtils.isDeskModeDisplay(context)) {
                int standardGap = ViewUtils.dpToPixel(context, 56f);
                if (standardGap > shift) {
                    return standardGap - shift;
                } else return 0;
            }
        }
        return d;
    }

    /**
     * The text appearance for a 46dp button: with a system font scale above 1.3 its text would
     * not fit, so the small appearance is used; otherwise 0 keeps the button's own.
     */
    public static int getButtonStyle(Context context, VButton button) {
        if (button == null || context.getResources().getConfiguration().fontScale <= 1.3f) {
            return 0;
        }
        return android.R.style.TextAppearance_Material_Small;
    }

    /**
     * Horizontal margin of a button container: the same distance as the button inset.
     */
    public static int getContainerMargin(Context context) {
        return ViewDisplayUtils.getButtonInset(context);
    }

    /**
     * Padding of a button container; only tablet mode adds the button dimension offset.
     */
    public static int getContainerPadding(Context context) {
        return ViewDisplayUtils.getButtonDimensionOffset();
    }

    /**
     * 获取按钮边距
     * 如果该 View 是 VButton、CommonProgressButton 或 ProgressButton 等带有边框（stroke）的按钮控件，
     * 则加上其边框宽度的一半；否则仅返回按钮边界距离
     *
     * @param context 上下文
     * @param clickView 按钮控件
     * @return 按钮边界距离加上边框占位
     */
    public static int getStrokeOffset(Context context, View clickView) {
        // Adds half the button's stroke, rounded up (a stroke of 3 adds 2); views of other types
        // add nothing.
        int innerOffset = 0;
        if (clickView instanceof VButton) {
            float stroke = ((VButton) clickView).getStrokeWidth();
            innerOffset = (int) Math.ceil(stroke / 2f);
        } else if (clickView instanceof CommonProgressButton) {
            float stroke = ((CommonProgressButton) clickView).getStrokeWidth();
            innerOffset = (int) Math.ceil(stroke / 2f);
        } else if (clickView instanceof ProgressButton) {
            float w = ((ProgressButton) clickView).getStrokeWidth();
            innerOffset = (int) Math.ceil(w / 2f);
        }
        return ViewDisplayUtils.getButtonInset(context) + innerOffset;
    }

    /**
     * 获取下载按钮显示文字
     *
     * @param needUpdate 是否需要更新
     * @param cloudDownloadTimes 下载状态标志
     * @param isApplied 是否已应用
     */
    public static String getDownloadBtnText(Context context, boolean needUpdate, boolean cloudDownloadTimes, boolean isApplied, DownloadingInfo downloadInfo, ThemeApplyInfo themeApplyInfo) {

        TwsLogUtils.logDebug("ViewDisplayUtils", "getDownloadBtnText: update:" + needUpdate + "; download:" + cloudDownloadTimes + " ;applied:" + isApplied + " ;info stauts:" + (downloadInfo == null ? "null" : (Object) Integer.valueOf(downloadInfo.getStatus())));
        // A download counts only when it has a database id above 0 and a downloading status. Its
        // share is current over total bytes, so 512 of 2048 formats as a locale percent such as
        // 25%, and a total of 0 shows 0%.
        if (downloadInfo != null && downloadInfo.getDbId() > 0 && Downloads.Impl.isDownloading(downloadInfo.getStatus())) {
            NumberFormat formatter = NumberFormat.getPercentInstance();
            try {
                double progress = downloadInfo.getTotalBytes() > 0 ? ((float) downloadInfo.getCurrentBytes()) / downloadInfo.getTotalBytes() : 0f;
                TwsLogUtils.logInfo("ViewDisplayUtils", "getDownloadBtnText + " + formatter.format(progress));
                return formatter.format(progress);
            } catch (Exception e) {
                TwsLogUtils.logErrorWithThrowable("ViewDisplayUtils", "format Percent error", e);
            }
            // Returns empty text when percent formatting throws.
            return "";
        } else if (themeApplyInfo != null && themeApplyInfo.applyStatus == 2) {
            NumberFormat formatter = NumberFormat.getPercentInstance();
            try {
                TwsLogUtils.logInfo("ViewDisplayUtils", "getDownloadBtnText, apply progress: " + formatter.format((themeApplyInfo.progress) / 100.0));
                return formatter.format((themeApplyInfo.progress) / 100.0);
            } catch (Exception e) {
                TwsLogUtils.logErrorWithThrowable("ViewDisplayUtils", "format Percent error", e);
            }
            return "";
        }
        // With no live progress, the order of precedence is update needed, then applied, then
        // downloaded, then the default text.
        if (needUpdate) {
            return context.getString(2131821719);
        } else if (isApplied) {
            return context.getString(2131820625);
        } else if (cloudDownloadTimes) {
            return context.getString(2131821734);
        } else {
            return context.getString(2131821733);
        }
    }

    /**
     * Whether the download button shows: an applied theme hides it unless a download is running.
     */
    public static boolean isDownloadVisible(int downloadStatus, boolean applied) {
        return !applied || Downloads.Impl.isDownloading(downloadStatus);
    }

    /**
     * 获取下载按钮样式
     */
    public static int getDownloadBtnStyle(DownloadingInfo downloadInfo, ThemeApplyInfo themeApplyInfo) {
        // Style 4 is used while a download record exists and has not completed, or while an apply
        // is in progress (status 2); otherwise the style is 3 or 2, depending on the version
        // check.
        return downloadInfo == null || downloadInfo.getDbId() <= 0 || Downloads.Impl.isStatusCompleted(downloadInfo.getStatus()) ? (themeApplyInfo != null && themeApplyInfo.applyStatus == 2 ? 4 : (ViewUtils.isVersion17OrAbove() ? 3 : 2)) : 4;
    }

    /**
     * 资源文件缺失逻辑;当主题颜色值解析结果为-1时认为主题缺失
     *
     * @param theme 主题主要描述信息
     * @return 是否缺失
     */
    public static boolean isSourceMissing(CustomTheme theme) {
        // A null theme counts as not missing.
        if (theme == null) {
            return false;
        }
        // Only a parsed colour of exactly -1 marks the resources as missing.
        return ViewUtils.parseColorSafe(theme.getThemeColor()) != -1 ? false : true;
    }

    /**
     * 是否开启手势导航
     */
    public static boolean isGestureNavigationOn(Context context) {
        // A missing setting defaults to 0, and any exception while reading it is swallowed, so
        // both cases report gestures as off.
        try {
            if(Settings.Secure.getInt(context.getContentResolver(), "navigation_gesture_on", 0) != 0) {
                return true;
            }
        }catch(Exception e) {

        }
        return false;
    }
}
