/*
 * Declares thirty-one view fields of one layout together with a bindable PlaybackState view model,
 * plus static factories that inflate the layout or bind an existing view. Factories without a
 * component supply DataBindingUtil.getDefaultComponent() and delegate to the overloads that take
 * one, which all pass one constant to ViewDataBinding. Views arrive only through the constructor,
 * so the class holds references and no layout logic. The view model is read through getViewModel
 * and written through setViewModel, an abstract method that a subclass implements.
 */
package com.vivo.tws.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torviria.core.blur.VBlurLinearLayout;
import com.torviria.widget.button.VButton;
import com.torviria.widget.components.divider.VDivider;
import com.torviria.widget.tabs.VTabLayout;
import com.vivo.tws.settings.dalvaria.widget.RenviLiaChartView;

import app.playback.PlaybackState;

public abstract class ActivityRenviLiaDetailBinding extends ViewDataBinding {
    /**
     * centerTab, leftTab, rightTab and the other RelativeLayouts share one type, as do the three
     * title TextViews, so constructor position alone decides which view lands in which field.
     */
    @NonNull
    public final RelativeLayout centerTab;

    @NonNull
    public final TextView centerTabTitle;

    @NonNull
    public final VButton customSoundPlay;

    @NonNull
    public final LinearLayout customSoundText;

    @NonNull
    public final LinearLayout detailTab;

    @NonNull
    public final VButton initSoundPlay;

    @NonNull
    public final RelativeLayout leftCurve;

    @NonNull
    public final RenviLiaChartView leftCurveLayout;

    @NonNull
    public final RelativeLayout leftTab;

    @NonNull
    public final TextView leftTabTitle;

    @NonNull
    public final LinearLayout originSoundText;

    /**
     * The three os2Indicator fields are typed as plain View, like toolbar, so any view subclass
     * passed in these positions compiles.
     */
    @NonNull
    public final View os2IndicatorCenter;

    @NonNull
    public final View os2IndicatorLeft;

    @NonNull
    public final View os2IndicatorRight;

    @NonNull
    public final RelativeLayout rightCurve;

    @NonNull
    public final RenviLiaChartView rightCurveLayout;

    @NonNull
    public final RelativeLayout rightTab;

    @NonNull
    public final TextView rightTabTitle;

    @NonNull
    public final RelativeLayout rlContainer;

    @NonNull
    public final ScrollView scrollView;

    @NonNull
    public final TextView soundPlayHint;

    @NonNull
    public final LinearLayout soundTextContainer;

    @NonNull
    public final VTabLayout tabLayout;

    @NonNull
    public final LinearLayout textResultLayout;

    @NonNull
    public final View toolbar;

    @NonNull
    public final TextView tvCustomSoundText;

    @NonNull
    public final TextView tvOriginSoundText;

    @NonNull
    public final VBlurLinearLayout vblurTopView;

    @NonNull
    public final RelativeLayout viewBottomContainer;

    @NonNull
    public final VDivider viewBottomLine;

    /**
     * Shares the VDivider type with viewBottomLine; only constructor position tells them apart.
     */
    @NonNull
    public final VDivider viewTabBottomLine;

    @Bindable
    protected PlaybackState mViewModel;

    /**
     * Takes the three ViewDataBinding arguments and then thirty-one views in alphabetical order of
     * field name. Several types repeat: seven RelativeLayouts, six TextViews, five LinearLayouts
     * and four plain Views. Inserting a field means keeping that order in the caller's casts too.
     */
    public ActivityRenviLiaDetailBinding(Object _bindingComponent, View _root,
            int _localFieldCount, RelativeLayout centerTab, TextView centerTabTitle,
            VButton customSoundPlay, LinearLayout customSoundText, LinearLayout detailTab,
            VButton initSoundPlay, RelativeLayout leftCurve,
            RenviLiaChartView leftCurveLayout, RelativeLayout leftTab, TextView leftTabTitle,
            LinearLayout originSoundText, View os2IndicatorCenter, View os2IndicatorLeft,
            View os2IndicatorRight, RelativeLayout rightCurve,
            RenviLiaChartView rightCurveLayout, RelativeLayout rightTab, TextView rightTabTitle,
            RelativeLayout rlContainer, ScrollView scrollView, TextView soundPlayHint,
            LinearLayout soundTextContainer, VTabLayout tabLayout, LinearLayout textResultLayout,
            View toolbar, TextView tvCustomSoundText, TextView tvOriginSoundText,
            VBlurLinearLayout vblurTopView, RelativeLayout viewBottomContainer,
            VDivider viewBottomLine, VDivider viewTabBottomLine) {
        // The caller's _localFieldCount sets how many observable fields ViewDataBinding tracks for
        // this binding.
        super(_bindingComponent, _root, _localFieldCount);
        this.centerTab = centerTab;
        this.centerTabTitle = centerTabTitle;
        this.customSoundPlay = customSoundPlay;
        this.customSoundText = customSoundText;
        this.detailTab = detailTab;
        this.initSoundPlay = initSoundPlay;
        this.leftCurve = leftCurve;
        this.leftCurveLayout = leftCurveLayout;
        this.leftTab = leftTab;
        this.leftTabTitle = leftTabTitle;
        this.originSoundText = originSoundText;
        this.os2IndicatorCenter = os2IndicatorCenter;
        this.os2IndicatorLeft = os2IndicatorLeft;
        this.os2IndicatorRight = os2IndicatorRight;
        this.rightCurve = rightCurve;
        this.rightCurveLayout = rightCurveLayout;
        this.rightTab = rightTab;
        this.rightTabTitle = rightTabTitle;
        this.rlContainer = rlContainer;
        this.scrollView = scrollView;
        this.soundPlayHint = soundPlayHint;
        this.soundTextContainer = soundTextContainer;
        this.tabLayout = tabLayout;
        this.textResultLayout = textResultLayout;
        this.toolbar = toolbar;
        this.tvCustomSoundText = tvCustomSoundText;
        this.tvOriginSoundText = tvOriginSoundText;
        this.vblurTopView = vblurTopView;
        this.viewBottomContainer = viewBottomContainer;
        this.viewBottomLine = viewBottomLine;
        this.viewTabBottomLine = viewTabBottomLine;
    }

    @NonNull
    public static ActivityRenviLiaDetailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // With a null root nothing is attached and no parent layout params apply, whatever
        // attachToRoot says.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityRenviLiaDetailBinding inflate(@NonNull LayoutInflater inflater) {
        // Ends in inflateInternal with a null parent and false, so the result is never attached.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityRenviLiaDetailBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityRenviLiaDetailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // This constant must equal the one in the other inflate overload and in bind, or inflating
        // and binding would refer to different layouts.
        return ViewDataBinding.<ActivityRenviLiaDetailBinding>inflateInternal(inflater, 2131558451, root, attachToRoot, component);
    }

    @NonNull
    @Deprecated
    public static ActivityRenviLiaDetailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<ActivityRenviLiaDetailBinding>inflateInternal(inflater, 2131558451, null, false, component);
    }

    @Deprecated
    public static ActivityRenviLiaDetailBinding bind(@NonNull View view,
            @Nullable Object component) {
        // ViewDataBinding.bind returns a general binding, so the cast narrows it to this type.
        return (ActivityRenviLiaDetailBinding)bind(component, view, 2131558451);
    }

    @Nullable
    public PlaybackState getViewModel() {
        // Returns null until a subclass has assigned mViewModel.
        return mViewModel;
    }

    /**
     * getViewModel reads mViewModel directly, so an implementation has to assign that field for
     * the getter to return the new model.
     */
    public abstract void setViewModel(@Nullable PlaybackState viewModel);
}
