/*
 * Static helpers that the earbud pairing UI uses to size, word and pick media for a CaltaVoUI
 * state. The three resource helpers share one rule: the list for the current theme comes first
 * (dark in night mode, light otherwise), and the other theme's list is the fallback. The boot-flow
 * helpers read the state's boot bean to decide whether a video page moves on by itself, and which
 * expected option it keeps. Each helper reads shared app state, such as the application context or
 * night mode, at call time and stores nothing.
 */
package com.android.vivo.tws.caltavo.utils;

import android.content.Context;
import android.content.res.Resources;

import androidx.preference.LogJoiner;

import app.compat.ViewUtils;
import com.android.vivo.tws.caltavo.bean.CaltaVoUI;
import com.android.vivo.tws.caltavo.boot.bean.FeaturesBootContentBean;
import com.android.vivo.tws.caltavo.boot.bean.FeaturesVideoContentBean;
import com.vivo.commonbase.bean.EarbudCaltaVo;

import java.util.List;

import app.AppContextHolder;

public abstract class CaltaVoViewUtils {
    /**
     * Three-button navigation uses the system navigation_bar_height dimension, or 0 when that
     * resource is missing. Gesture navigation uses a fixed inset of 20 dp on tablets and 10 dp
     * otherwise.
     */
    public static int getNavigationBarHeight(Context context) {
        int result = 0;
        if (!ViewUtils.isGestureNavigation(context)) {
            Resources resources = context.getResources();
            int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = resources.getDimensionPixelSize(resourceId);
            }
            LogJoiner.h(result, "getNavigationHeight: ", "TwsCaltaVoViewUtils");
        } else if (ViewUtils.isGestureNavigation(context)) {
            result = ViewUtils.isTabletMode() ? ViewUtils.dpToPixel(context, 20.0f) : ViewUtils.dpToPixel(context, 10.0f);
        } else {
            result = ViewUtils.getNavigationBarHeight();
        }
        return result;
    }
    public static String getConnectTipText(CaltaVoUI caltaVoUI) {
        // More than one connected dongle takes priority over every other case.
        if (caltaVoUI.getDongleConnCount() > 1) {
            return AppContextHolder.context.getApplicationContext().getString(R.string.connect_more_dongle);
        }
        // Example: state 60, no dongle and not from flip gives empty text. State 60 with exactly
        // one dongle, or any state below 50, falls through to the default text.
        if (caltaVoUI.isInitViewState() >= 50 && caltaVoUI.getDongleConnCount() != 1 && !caltaVoUI.isFromFlipOutComeIn()) {
            return "";
        }
        return AppContextHolder.context.getApplicationContext().getString(R.string.connect_new_ear_to_local_phone);
    }
    /**
     * The button text of the boot flow's last page (state 81), shown once the earbuds are connected
     * again: it ends the flow.
     */
    public static String getReconnectedButtonStr(CaltaVoUI caltaVoUI) {
        return AppContextHolder.context.getApplicationContext().getString(R.string.finish);
    }
    /**
     * Returns null when caltaVoUI or its resource bean is null, or when both lists are empty.
     * Example: in night mode with an empty dark list and a light list [a, b], it returns b, the
     * last entry.
     */
    public static EarbudCaltaVo.ResPathBean.ResPathWithShaBean getCurrentResPath(CaltaVoUI caltaVoUI) {
        EarbudCaltaVo.ResPathBean.ResPathWithShaBean resPath = null;
        if (caltaVoUI == null || caltaVoUI.getResPath() == null) {
            return resPath;
        }
        boolean isNightMode = ViewUtils.isNightModeEnabled();
        List<EarbudCaltaVo.ResPathBean.ResPathWithShaBean> lightList = caltaVoUI.getResPath().getPathLightList();
        List<EarbudCaltaVo.ResPathBean.ResPathWithShaBean> darkList = caltaVoUI.getResPath().getPathDarkList();
        List<EarbudCaltaVo.ResPathBean.ResPathWithShaBean> currentPathList = isNightMode ? darkList : lightList;
        List<EarbudCaltaVo.ResPathBean.ResPathWithShaBean> otherPathList = isNightMode ? lightList : darkList;
        if (currentPathList != null && !currentPathList.isEmpty()) {
            resPath = currentPathList.get(currentPathList.size() - 1);
        } else if (otherPathList != null && !otherPathList.isEmpty()) {
            resPath = otherPathList.get(otherPathList.size() - 1);
        }
        return resPath;
    }
    /**
     * Returns the bean's resType only when some list has an entry; it gives 0 in the same cases
     * where getCurrentResPath finds no list to read.
     */
    public static int getResType(CaltaVoUI caltaVoUI) {
        int resType = 0;
        if (caltaVoUI == null || caltaVoUI.getResPath() == null) {
            return resType;
        }
        boolean isNightMode = ViewUtils.isNightModeEnabled();
        List<EarbudCaltaVo.ResPathBean.ResPathWithShaBean> lightList = caltaVoUI.getResPath().getPathLightList();
        List<EarbudCaltaVo.ResPathBean.ResPathWithShaBean> darkList = caltaVoUI.getResPath().getPathDarkList();
        List<EarbudCaltaVo.ResPathBean.ResPathWithShaBean> currentPathList = isNightMode ? darkList : lightList;
        List<EarbudCaltaVo.ResPathBean.ResPathWithShaBean> otherPathList = isNightMode ? lightList : darkList;
        EarbudCaltaVo.ResPathBean resPathBean = caltaVoUI.getResPath();
        if ((currentPathList != null && !currentPathList.isEmpty()) || (otherPathList != null && !otherPathList.isEmpty())) {
            return resPathBean.getResType();
        }
        return resType;
    }
    /**
     * True when the state or its bean is null, or when both lists are empty. Otherwise the result
     * follows the theme: day mode with a non-empty light list returns true, night mode with a
     * non-empty dark list returns false, and the fallback list gives the opposite.
     */
    public static boolean isResPathMissing(CaltaVoUI caltaVoUI) {
        boolean isMissingRes = true;
        if (caltaVoUI == null || caltaVoUI.getResPath() == null) {
            return isMissingRes;
        }
        boolean isNightMode = ViewUtils.isNightModeEnabled();
        List<EarbudCaltaVo.ResPathBean.ResPathWithShaBean> lightList = caltaVoUI.getResPath().getPathLightList();
        List<EarbudCaltaVo.ResPathBean.ResPathWithShaBean> darkList = caltaVoUI.getResPath().getPathDarkList();
        List<EarbudCaltaVo.ResPathBean.ResPathWithShaBean> currentPathList = isNightMode ? darkList : lightList;
        List<EarbudCaltaVo.ResPathBean.ResPathWithShaBean> otherPathList = isNightMode ? lightList : darkList;
        if (currentPathList != null && !currentPathList.isEmpty()) {
            return !isNightMode;
        }
        if (otherPathList != null && !otherPathList.isEmpty()) {
            return isNightMode;
        }
        return isMissingRes;
    }
    public static boolean shouldShowAlphaVideo(CaltaVoUI caltaVoUI) {
        if (caltaVoUI == null) {
            return false;
        }
        // A state of 50 or more works like the bean's alpha flag, and either one is enough, but
        // some list must still have an entry. For example, state 50 with alpha false and a light
        // list [x] gives true, while state 50 with both lists empty gives false.
        boolean showByBatteryChange = caltaVoUI.isInitViewState() >= 50;
        EarbudCaltaVo.ResPathBean pathBean = caltaVoUI.getResPath();
        return (showByBatteryChange || (pathBean != null && pathBean.isAlphaVideo())) && pathBean != null && ((pathBean.getPathLightList() != null && !pathBean.getPathLightList().isEmpty()) || (pathBean.getPathDarkList() != null && !pathBean.getPathDarkList().isEmpty()));
    }
    public static void updateExpectedOption(CaltaVoUI caltaVoUI, FeaturesBootContentBean.OptionType newOption) {
        // Does nothing when the state or its boot bean is null.
        if (caltaVoUI == null || caltaVoUI.getBootBean() == null) {
            return;
        }
        if (caltaVoUI.getBootBean().getExpectedOption() == null) {
            // 如果当前没有预期选项，直接设置为新选项
            caltaVoUI.getBootBean().setExpectedOption(newOption);
            return;
        }
        // Once the expected option is NEXT, JUMP or any value other than STOP or CYCLE, later
        // calls leave it as it is. Example: STOP followed by NEXT gives NEXT, while NEXT followed
        // by STOP stays NEXT.
        FeaturesBootContentBean.OptionType currentOption = caltaVoUI.getBootBean().getExpectedOption();
        // 只有在以下情况才更新预期选项：
        // 1. 新选项是NEXT或JUMP
        // 2. 当前选项是STOP或CYCLE
        if ((newOption == FeaturesBootContentBean.OptionType.NEXT || 
             newOption == FeaturesBootContentBean.OptionType.JUMP) &&
            (currentOption == FeaturesBootContentBean.OptionType.STOP || 
             currentOption == FeaturesBootContentBean.OptionType.CYCLE)) {
            caltaVoUI.getBootBean().setExpectedOption(newOption);
        }
    }
    /**
     * True while a video boot page is shown: its playback, not a timer, moves on to the next page.
     */
    public static boolean isSkipPlay(CaltaVoUI caltaVoUI) {
        return caltaVoUI != null && caltaVoUI.getBootBean() instanceof FeaturesVideoContentBean;
    }
    /**
     * True when a video boot page may go on to the next page once its video ends: it is not the
     * last page (boot state 81) and its end action is not STOP.
     */
    public static boolean canPlayOffView(CaltaVoUI caltaVoUI) {
        if (!isSkipPlay(caltaVoUI)) {
            return false;
        }
        FeaturesVideoContentBean videoBean = (FeaturesVideoContentBean) caltaVoUI.getBootBean();
        // isSkipPlay has already checked the type, so this cast cannot fail.
        return videoBean.getBootState() != 81 && videoBean.getEndAction() != FeaturesBootContentBean.OptionType.STOP;
    }
}
