/*
 * Holds typed references to the views of the theme detail screen and the single bound
 * DetailViewData, and offers static factories that inflate or bind the layout through the androidx
 * data binding runtime. The abstract setData is the entry point for new data; the subclass turns
 * it into a scheduled rebind that writes the view fields declared here. Every inflate and bind
 * overload ends in ViewDataBinding.inflateInternal or ViewDataBinding.bind with the same layout
 * constant, and the result is cast to this type.
 */
package com.vivo.tws.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.flexbox.FlexboxLayout;
import com.torviria.widget.button.VButton;
import com.torviria.widget.components.divider.VDivider;
import com.vivo.commonbase.view.VProgressBar;
import com.vivo.tws.theme.viewmodel.detail.DetailViewData;
import com.vivo.tws.theme.widget.StateVectorImageView;

public abstract class ActivityThemeDetailsBinding extends ViewDataBinding {
    /**
     * Marked bindable so property-change listeners can observe it; setData is what writes it.
     */
    @Bindable
    protected DetailViewData mData;
    /**
     * Each view reference is final and set once in the constructor from the bindings array the
     * subclass builds, so callers may keep them but can never point them at other views.
     */
    public final VButton downloadBtn;
    public final ImageView ivInfo;
    public final ImageView ivPlayBtn;
    public final ImageView ivThemeDetails;
    public final LinearLayout llLoading;
    public final LinearLayout llayThemeDescribe;
    public final FlexboxLayout llayThemeExplain;
    public final LottieAnimationView lottieView;
    public final LinearLayout paddingHeadLl;
    public final VProgressBar progressbar;
    public final NestedScrollView scrollView;
    public final StateVectorImageView tagPopup;
    public final StateVectorImageView tagTone;
    public final View toolbar;
    public final TextView tvLoadMore;
    public final TextView tvThemeDate;
    public final TextView tvThemeDateUpload;
    public final TextView tvThemeDialogDescribe;
    public final TextView tvThemeSize;
    public final TextView tvThemeToneDescribe;
    public final TextView tvTip1;
    public final TextView tvTip2;
    public final TextView tvTone;
    public final TextView tvTwsTip;
    public final LinearLayout viewBottomContainer;
    public final VDivider viewBottomLine;

    /**
     * Implementations store the value and schedule a rebind, so the views change on the next
     * binding pass rather than during this call.
     */
    public abstract void setData(DetailViewData viewData);

    /**
     * The third argument goes straight to ViewDataBinding as its count of locally observed fields.
     * The rest are assigned in parameter order, so the argument order must match the slots a
     * subclass casts from its bindings array.
     */
    public ActivityThemeDetailsBinding(Object obj, View view, int i, VButton downloadBtn, ImageView ivInfo, ImageView ivPlayBtn, ImageView ivThemeDetails, LinearLayout llLoading, LinearLayout llayThemeDescribe, FlexboxLayout llayThemeExplain, LottieAnimationView lottieView, LinearLayout paddingHeadLl, VProgressBar progressbar, NestedScrollView scrollView, StateVectorImageView tagPopup, StateVectorImageView tagTone, View toolbar, TextView tvLoadMore, TextView tvThemeDate, TextView tvThemeDateUpload, TextView tvThemeDialogDescribe, TextView tvThemeSize, TextView tvThemeToneDescribe, TextView tvTip1, TextView tvTip2, TextView tvTone, TextView tvTwsTip, LinearLayout viewBottomContainer, VDivider viewBottomLine) {
        super(obj, view, i);
        this.downloadBtn = downloadBtn;
        this.ivInfo = ivInfo;
        this.ivPlayBtn = ivPlayBtn;
        this.ivThemeDetails = ivThemeDetails;
        this.llLoading = llLoading;
        this.llayThemeDescribe = llayThemeDescribe;
        this.llayThemeExplain = llayThemeExplain;
        this.lottieView = lottieView;
        this.paddingHeadLl = paddingHeadLl;
        this.progressbar = progressbar;
        this.scrollView = scrollView;
        this.tagPopup = tagPopup;
        this.tagTone = tagTone;
        this.toolbar = toolbar;
        this.tvLoadMore = tvLoadMore;
        this.tvThemeDate = tvThemeDate;
        this.tvThemeDateUpload = tvThemeDateUpload;
        this.tvThemeDialogDescribe = tvThemeDialogDescribe;
        this.tvThemeSize = tvThemeSize;
        this.tvThemeToneDescribe = tvThemeToneDescribe;
        this.tvTip1 = tvTip1;
        this.tvTip2 = tvTip2;
        this.tvTone = tvTone;
        this.tvTwsTip = tvTwsTip;
        this.viewBottomContainer = viewBottomContainer;
        this.viewBottomLine = viewBottomLine;
    }

    /**
     * Returns whatever setData last stored, or null before the first call; it never reads anything
     * back from the views.
     */
    public DetailViewData getData() {
        return this.mData;
    }

    /**
     * With attachToParent true the inflated root is added to viewGroup; obj is the binding
     * component handed to the runtime, and the cast assumes the layout constant resolves to this
     * binding type.
     */
    @Deprecated
    public static ActivityThemeDetailsBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent, Object obj) {
        return (ActivityThemeDetailsBinding) ViewDataBinding.inflateInternal(layoutInflater, 2131558470, viewGroup, attachToParent, obj);
    }

    /**
     * With no parent, the root is not attached anywhere and gets no layout params from a
     * container.
     */
    @Deprecated
    public static ActivityThemeDetailsBinding inflate(LayoutInflater layoutInflater, Object obj) {
        return (ActivityThemeDetailsBinding) ViewDataBinding.inflateInternal(layoutInflater, 2131558470, null, false, obj);
    }

    /**
     * Supplies the process-wide default component so callers need not pass one.
     */
    public static ActivityThemeDetailsBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        return inflate(layoutInflater, viewGroup, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates without a parent, using the default component.
     */
    public static ActivityThemeDetailsBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Binds an already-inflated view instead of inflating one; the view is expected to be the root
     * of the layout named by the constant.
     */
    @Deprecated
    public static ActivityThemeDetailsBinding bind(View view, Object obj) {
        return (ActivityThemeDetailsBinding) ViewDataBinding.bind(obj, view, 2131558470);
    }

    /**
     * Same as the overload above, with the default component.
     */
    public static ActivityThemeDetailsBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
}
