/*
 * Builds a static screen about temperature. It inflates the layout, sets up the toolbar and scroll
 * view, and fills three text views with formatted temperature values. When the theme check passes,
 * it also recolors a fixed set of text views with the primary text color. All of this happens once
 * in onCreate, and the activity keeps no state.
 */
package com.vivo.tws.temperature;

import android.os.Bundle;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.torviria.widget.scrollbar.VFastScrollView;
import com.torviria.widget.toolbar.VToolbar;
import com.vivo.ui.base.widget.TwsTitleView;
import com.vivo.ui.base.widget.SwitchClickListener;
import com.vivo.ui.base.widget.TwsBaseActivity;

import app.scroll.SpringEffectHelper;

import appcontext.AppContextHolder;

import app.compat.ViewUtils;

public class AboutTemperatureActivity extends TwsBaseActivity {
    public static final int DEFAULT_FLAG = 0;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_temperature_layout);

        VToolbar toolbar = findViewById(R.id.tws_temperature_about_toolbar);
        // The title is set before ViewUtils styles it. Navigation clicks go to a
        // SwitchClickListener built with this activity.
        toolbar.setTitle(getString(R.string.mine_about_temperature));
        ViewUtils.setToolbarTitleStyle((VToolbar) toolbar);
        toolbar.setNavigationIcon(3859);
        toolbar.setNavigationOnClickListener(new SwitchClickListener(13, this));
        VFastScrollView viewById = findViewById(R.id.tws_temperature_about_scroll_view);
        // 0 is View.OVER_SCROLL_ALWAYS, so the view can overscroll even when its content fits.
        viewById.setOverScrollMode(0);
        SpringEffectHelper.setSpringEffectOnView(this, true, viewById);
        // The scroll view is registered with the base activity with a null first argument. Its own
        // scroll bar is then turned off.
        setScrollViewByChild(null, viewById);
        viewById.setScrollBarEnabled(false);
        TextView tvWearingTemperature;
        TextView tvWearRangTemperature;
        TextView tvTemperatureRangTemperature;
        tvWearingTemperature = findViewById(R.id.tws_tempratue_wearing_temperature);
        tvWearRangTemperature = findViewById(R.id.tws_tempratue_wear_tempratue_rang);
        tvTemperatureRangTemperature = findViewById(R.id.tws_tempratue_environment_tempratue_rang);
        // Two values feed all three strings. The wearing text gets both 35.4 and 37.7, the wear
        // range text gets 35.4, and the environment range text gets 37.7. Changing a bound means
        // editing every call that uses it.
        tvWearingTemperature.setText(getString(R.string.vivo_mine_wearing_temperature, Float.valueOf(35.4f), Float.valueOf(37.7f)));
        tvWearRangTemperature.setText(getString(R.string.vivo_about_tempratue_wear_range, Float.valueOf(35.4f)));
        tvTemperatureRangTemperature.setText(getString(R.string.vivo_about_tempratue_environment_range, Float.valueOf(37.7f)));
        ConstraintLayout constraintContainer = findViewById(R.id.cl_container);
        // Only the top padding changes, to TwsTitleView.toolbarMeasureHeight. The other three
        // paddings are read back and kept.
        constraintContainer.setPadding(constraintContainer.getPaddingLeft(), TwsTitleView.toolbarMeasureHeight, constraintContainer.getPaddingRight(), constraintContainer.getPaddingBottom());
        // The check uses the application context held by AppContextHolder, not this activity. When
        // it returns false, the text views keep the colors from the layout.
        if (ViewUtils.isThemeEnabled(AppContextHolder.context.getApplicationContext())) {
            ViewUtils.applyTextPrimaryColor((TextView) findViewById(R.id.vivo_mine_about_temperature_description));
            ViewUtils.applyTextPrimaryColor((TextView) findViewById(R.id.vivo_about_tempratue_description));
            ViewUtils.applyTextPrimaryColor(tvWearingTemperature);
            ViewUtils.applyTextPrimaryColor(tvWearRangTemperature);
            ViewUtils.applyTextPrimaryColor(tvTemperatureRangTemperature);
            ViewUtils.applyTextPrimaryColor((TextView) findViewById(R.id.vivo_about_tempratue_suggestion));
            ViewUtils.applyTextPrimaryColor((TextView) findViewById(R.id.vivo_about_tempratue_check_method));
            ViewUtils.applyTextPrimaryColor((TextView) findViewById(R.id.vivo_about_tempratue_precautions));
            ViewUtils.applyTextPrimaryColor((TextView) findViewById(R.id.vivo_about_tempratue_precautions_1));
            ViewUtils.applyTextPrimaryColor((TextView) findViewById(R.id.vivo_about_tempratue_precautions_2));
            ViewUtils.applyTextPrimaryColor((TextView) findViewById(R.id.vivo_about_tempratue_precautions_3));
            ViewUtils.applyTextPrimaryColor((TextView) findViewById(R.id.vivo_about_tempratue_precautions_4));
            ViewUtils.applyTextPrimaryColor((TextView) findViewById(R.id.vivo_about_tempratue_precautions_5));
            ViewUtils.applyTextPrimaryColor((TextView) findViewById(R.id.vivo_about_tempratue_precautions_6));
            ViewUtils.applyTextPrimaryColor((TextView) findViewById(R.id.vivo_about_tempratue_precautions_7));
            ViewUtils.applyTextPrimaryColor((TextView) findViewById(R.id.vivo_about_tempratue_single_check));
        }

    }
}
