/*
 * Each animation frame of a noise item's colour animation passes through this listener. It reads
 * the animated colour, picks that item's three views from the preference by mode, and paints the
 * one part it was built for. Views the preference has not set yet are skipped.
 */
package com.vivo.tws.settings.home.widget;

import android.animation.ValueAnimator;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Paints one part of a noise item with each animated colour: part 0 is the title text, 1 the
 * icon and 2 the indicator. Mode 2 is the first item, 1 the second and 0 the third, as in
 * VivoNoiseReductionPreference.onBindViewHolder.
 */
public final class NoiseItemColorListener implements ValueAnimator.AnimatorUpdateListener {
    public final VivoNoiseReductionPreference preference;
    public final int mode;
    public final int part;

    public NoiseItemColorListener(VivoNoiseReductionPreference preference, int mode, int part) {
        this.preference = preference;
        this.mode = mode;
        this.part = part;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast unboxes an Integer, so the animator has to produce int colours; any other value
        // type throws ClassCastException here.
        int color = (Integer) animation.getAnimatedValue();
        VivoNoiseReductionPreference pref = this.preference;
        TextView title;
        ImageView icon;
        ImageView indicator;
        // Any mode other than 2 or 1 falls through to the third item, so mode 5 would also paint
        // the third item.
        if (this.mode == 2) {
            title = pref.firstItemTitle;
            icon = pref.firstItemIcon;
            indicator = pref.firstItemIndicator;
        } else if (this.mode == 1) {
            title = pref.secondItemTitle;
            icon = pref.secondItemIcon;
            indicator = pref.secondItemIndicator;
        } else {
            title = pref.thirdItemTitle;
            icon = pref.thirdItemIcon;
            indicator = pref.thirdItemIndicator;
        }
        // Any part other than 0 or 1 lands in default and paints the indicator.
        switch (this.part) {
            case 0:
                if (title != null) {
                    title.setTextColor(color);
                }
                return;
            case 1:
                if (icon != null) {
                    icon.setColorFilter(color);
                }
                return;
            default:
                if (indicator != null) {
                    indicator.setColorFilter(color);
                }
                return;
        }
    }
}
