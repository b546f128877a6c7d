/*
 * Declares the view fields of one layout, with static factories that inflate that layout or bind
 * an existing view to it. Factories without a component use DataBindingUtil.getDefaultComponent()
 * and delegate to the overloads that take one. Those overloads all pass the same constant to
 * ViewDataBinding, so its three uses must stay equal. ActivityRenviLiaCustomBindingImpl supplies
 * the views in constructor order. Beyond storing references, the class binds no variables and has
 * no behaviour.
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
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torviria.widget.button.VButton;
import com.torviria.widget.components.divider.VDivider;
import com.vivo.commonbase.view.VProgressBar;
import com.vivo.tws.settings.dalvaria.widget.RenviLiaChartView;

/**
 * Holds fourteen views of one layout. Left and right each pair a RelativeLayout container with a
 * RenviLiaChartView.
 */
public abstract class ActivityRenviLiaCustomBinding extends ViewDataBinding {
    @NonNull
    public final VButton canHearBtn;

    @NonNull
    public final RelativeLayout leftCurve;

    @NonNull
    public final RenviLiaChartView leftCurveLayout;

    /**
     * On every bind, ActivityRenviLiaCustomBindingImpl applies both the button inset and the
     * container padding to this container, not to canHearBtn or noHearBtn themselves.
     */
    @NonNull
    public final LinearLayout llButtonContainer;

    @NonNull
    public final VButton noHearBtn;

    @NonNull
    public final RelativeLayout rightCurve;

    @NonNull
    public final RenviLiaChartView rightCurveLayout;

    /**
     * On every bind its bottom padding is set to the bottom inset from CommonUtils.
     */
    @NonNull
    public final ScrollView scrollView;

    @NonNull
    public final TextView testHint;

    @NonNull
    public final VProgressBar testProgress;

    @NonNull
    public final TextView testProgressText;

    /**
     * Typed as plain View, so any view subclass passed in this position is accepted.
     */
    @NonNull
    public final View toolbar;

    /**
     * Its height is set from the same bottom inset that pads scrollView.
     */
    @NonNull
    public final RelativeLayout viewBottomContainer;

    @NonNull
    public final VDivider viewBottomLine;

    /**
     * The parameter order must match the positional casts in ActivityRenviLiaCustomBindingImpl.
     * Two VButtons, two side containers and two RenviLiaChartViews share types, so a swapped
     * argument still compiles but binds the wrong view.
     */
    public ActivityRenviLiaCustomBinding(Object _bindingComponent, View _root,
            int _localFieldCount, VButton canHearBtn, RelativeLayout leftCurve,
            RenviLiaChartView leftCurveLayout, LinearLayout llButtonContainer, VButton noHearBtn,
            RelativeLayout rightCurve, RenviLiaChartView rightCurveLayout, ScrollView scrollView,
            TextView testHint, VProgressBar testProgress, TextView testProgressText, View toolbar,
            RelativeLayout viewBottomContainer, VDivider viewBottomLine) {
        // ActivityRenviLiaCustomBindingImpl passes 0 here, matching its onFieldChange, which
        // tracks no observable fields.
        super(_bindingComponent, _root, _localFieldCount);
        this.canHearBtn = canHearBtn;
        this.leftCurve = leftCurve;
        this.leftCurveLayout = leftCurveLayout;
        this.llButtonContainer = llButtonContainer;
        this.noHearBtn = noHearBtn;
        this.rightCurve = rightCurve;
        this.rightCurveLayout = rightCurveLayout;
        this.scrollView = scrollView;
        this.testHint = testHint;
        this.testProgress = testProgress;
        this.testProgressText = testProgressText;
        this.toolbar = toolbar;
        this.viewBottomContainer = viewBottomContainer;
        this.viewBottomLine = viewBottomLine;
    }

    @NonNull
    public static ActivityRenviLiaCustomBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // With a null root nothing is attached and no parent layout params apply, whatever
        // attachToRoot says.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityRenviLiaCustomBinding inflate(@NonNull LayoutInflater inflater) {
        // Ends in inflateInternal with a null parent and false, so the result is never attached.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityRenviLiaCustomBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityRenviLiaCustomBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // This constant must equal the one in the other inflate overload and in bind, or inflating
        // and binding would refer to different layouts.
        return ViewDataBinding.<ActivityRenviLiaCustomBinding>inflateInternal(inflater, 2131558450, root, attachToRoot, component);
    }

    @NonNull
    @Deprecated
    public static ActivityRenviLiaCustomBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<ActivityRenviLiaCustomBinding>inflateInternal(inflater, 2131558450, null, false, component);
    }

    @Deprecated
    public static ActivityRenviLiaCustomBinding bind(@NonNull View view,
            @Nullable Object component) {
        // ViewDataBinding.bind returns a general binding, so the cast narrows it to this type.
        return (ActivityRenviLiaCustomBinding)bind(component, view, 2131558450);
    }
}
