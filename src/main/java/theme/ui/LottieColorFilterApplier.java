/*
 * Tints the whole Lottie animation in the details activity's binding with one theme color. If that
 * fails, it logs the error instead of throwing.
 */
package theme.ui;

import android.graphics.ColorFilter;

import com.airbnb.lottie.TintColorFilter;
import com.airbnb.lottie.LottieAnimationView;
import com.vivo.tws.theme.PersonalizedThemeDetailsActivity;

import app.compat.ResUtils;
import app.core2.DispatchHolder;
import com.airbnb.lottie.model.KeyPath;
import logutil.TwsLogUtils;

public final class LottieColorFilterApplier {
    public final PersonalizedThemeDetailsActivity activity;

    public LottieColorFilterApplier(PersonalizedThemeDetailsActivity activity) {
        this.activity = activity;
    }

    public final void applyLottieColorFilter() {
        PersonalizedThemeDetailsActivity detailsActivity = this.activity;
        int noValue = PersonalizedThemeDetailsActivity.NO_VALUE;
        try {
            // The "**" key path matches every content node at any depth, so the callback reaches
            // all layers.
            KeyPath wildcard = new KeyPath("**");
            // The color is read from the current theme on each call, so a later call picks up a
            // changed theme color.
            TintColorFilter colorCallback = new TintColorFilter(ResUtils.getThemeColor(R.color.translate_select));
            DispatchHolder dispatch = new DispatchHolder(colorCallback);
            LottieAnimationView lottieView = detailsActivity.binding.lottieView;
            ColorFilter filter = com.airbnb.lottie.PropertyKeys.F;
            lottieView.addValueCallback(wildcard, filter, new com.airbnb.lottie.value.LottieValueCallback<>(colorCallback));
        } catch (Exception e) {
            // Any exception, including one from an unset binding, is only logged, and the
            // animation keeps its own colors.
            TwsLogUtils.logInfoWithThrowable("PersonalizedThemeDetailsActivity", "set lottie filter color error", e);
        }
    }
}
