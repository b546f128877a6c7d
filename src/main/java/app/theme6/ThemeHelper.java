/*
 * Wraps an optional DefaultDynamicColor and forwards custom-theme adaptation of an activity to it.
 * The static block fills a local list of activity class names, and DEFAULT_INDEX is 0.
 */
package app.theme6;

import com.vivo.ui.base.material.DefaultDynamicColor;
import com.vivo.ui.base.widget.TwsBaseActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ThemeHelper {
    public static final int DEFAULT_INDEX;

    public DefaultDynamicColor dynamicColor;

    static {
        DEFAULT_INDEX = 0;
        List<String> mComponentList = new ArrayList<>();
        String[] cls = {
                "HomeActivity",
                "MoreEarphoneSettingsActivity",
                "TouchOperationActivity",
                "PrivacyTermsDialogActivity",
                "TwsCaltaVoActivity",
                "WeldeZoFeaturesActivity",
                "WeldeZoSwiperActivity",
        };
        mComponentList.addAll(Arrays.asList(cls));
    }

    /**
     * Does nothing while dynamicColor is null. This class never assigns dynamicColor itself.
     */
    public final void adaptCustomTheme(TwsBaseActivity twsBaseActivity) {
        DefaultDynamicColor defaultDynamicColor = dynamicColor;
        if (defaultDynamicColor != null) {
            defaultDynamicColor.adapterCustomThemeActivity(twsBaseActivity);
        }
    }
}
