/*
 * Supplies the app's theme colours and swaps the theme of certain activities. The primary colour
 * depends on a version check, while the on-primary and surface colours are fixed.
 * adapterCustomThemeActivity picks a style by the activity's simple class name. An unknown name
 * leaves the theme alone, and any exception is only logged.
 */
package com.vivo.ui.base.material;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.vivo.ui.base.R;

import f.Keep;

import androidx.core.content.ContextCompat;

import app.compat.ViewUtils;

import logutil.TwsLogUtils;

@Keep
public class DefaultDynamicColor {

    private static final String TAG = "DefaultDynamicColor";

    public void init(Application application) {
    }

    public void applyIfAvailable(Activity activity) {
    }

    public void adaptDynamicColor(Activity activity) {
    }

    public void adaptDynamicColor(Activity activity, int dialogThemeColor, int normalThemeColor) {
    }

    /**
     * Version 15 or above uses the filled-small button colour; earlier versions use global blue 6.
     */
    public int getColorPrimary(Context context) {
        if (ViewUtils.isVersion15OrAbove()) {
            return ContextCompat.getColor(context, R.color.btn_filled_small);
        } else {
            return ContextCompat.getColor(context, R.color.global_blue_6);
        }
    }

    /**
     * setTheme affects only views inflated afterwards, so this has to run before the activity sets
     * its content.
     */
    public void adapterCustomThemeActivity(Activity activity) {
        try {
            TwsLogUtils.logInfo(TAG, "adapterCustomThemeActivity simpleName: " + activity.getClass().getSimpleName());
            // Matching is by simple class name only, so renaming an activity class drops it out of
            // the switch without any error. A null activity throws here, and the catch below logs
            // it.
            switch (activity.getClass().getSimpleName()) {
                case "HomeActivity":
                    homeActivity(activity);
                    return;
                // Uses the same theme id as WeldeZoSwiperActivity.
                case "WeldeZoFeaturesActivity":
                    weldeZoFeaturesActivity(activity);
                    break;
                case "MoreEarphoneSettingsActivity":
                    weldeZoMoreEarphoneActivity(activity);
                    return;
                case "WeldeZoSwiperActivity":
                    weldeZoSwiperActivity(activity);
                    return;
                case "TouchOperationActivity":
                    touchOperationActivity(activity);
                    return;
                case "QuabeTraActivity":
                    // As the last case, this needs no break or return.
                    weldeZoDualConnectivityActivity(activity);
            }
        } catch (Exception e) {
            TwsLogUtils.logInfoWithThrowable(TAG, "adapterCustomThemeActivity: ", e);
        }

    }

    private void weldeZoDualConnectivityActivity(Activity activity) {
        activity.setTheme(R.style.dynamicColorPage_WeldeZoDualConnectivityActivity);
    }

    private void touchOperationActivity(Activity activity) {
        activity.setTheme(R.style.dynamicColorPage_TouchOperationActivity);
    }

    private void weldeZoSwiperActivity(Activity activity) {
        // Passes a raw numeric theme resource id rather than an R.style constant.
        activity.setTheme(2131886406);
    }

    private void weldeZoMoreEarphoneActivity(Activity activity) {
        // Also uses a raw numeric theme id, which differs from the one used by the swiper and
        // features pages.
        activity.setTheme(2131886119);
    }

    private void weldeZoFeaturesActivity(Activity activity) {
        activity.setTheme(2131886406);
    }

    private void homeActivity(Activity activity) {
        activity.setTheme(R.style.dynamicColorPage_HomeActivity);
    }

    /**
     * Returns the same colour on every version, unlike getColorPrimary.
     */
    public int getColorOnPrimary(Context context) {
        return ContextCompat.getColor(context, R.color.brand_blue_s10);
    }

    /**
     * Returns a fixed neutral colour, with no version check.
     */
    public int getColorSurface(Context context) {
        return ContextCompat.getColor(context, R.color.brand_neutral_s10);
    }

}
