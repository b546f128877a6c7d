/*
 * Declares the data-binding class for the left earphone row: the located views are exposed as
 * public final fields, and the FitTestViewModel variable is held for a concrete subclass to bind.
 * Every static bind and inflate overload ends in ViewDataBinding with the same layout resource id.
 * The overloads without a component argument fetch DataBindingUtil's default component and forward
 * it to the deprecated ones that take it.
 */
package com.vivo.tws.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import fittest.viewmodel.FitTestViewModel;

public abstract class LeftEarPhoneLayoutBinding extends ViewDataBinding {

    public final RelativeLayout layoutRoot;

    public final ImageView leftEarphoneColor;

    public final TextView leftEarphoneDes;

    public final RelativeLayout leftEarphoneLayout;

    public final TextView leftEarphoneName;

    /**
     * Model last passed to setViewModel, read by getViewModel and by the subclass during a rebind;
     * it stays null until a model is set.
     */
    @Bindable
    protected FitTestViewModel mViewModel;

    /**
     * Receives views that the subclass has already pulled out of the inflated hierarchy; i is
     * passed on to ViewDataBinding as the number of observed local fields.
     */
    public LeftEarPhoneLayoutBinding(Object obj, View view, int i, RelativeLayout relativeLayout, ImageView imageView, TextView textView, RelativeLayout relativeLayout2, TextView textView2) {
        super(obj, view, i);
        this.layoutRoot = relativeLayout;
        this.leftEarphoneColor = imageView;
        this.leftEarphoneDes = textView;
        this.leftEarphoneLayout = relativeLayout2;
        this.leftEarphoneName = textView2;
    }

    public abstract void setViewModel(FitTestViewModel fitTestViewModel);

    public static LeftEarPhoneLayoutBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static LeftEarPhoneLayoutBinding bind(View view, Object obj) {
        return (LeftEarPhoneLayoutBinding) bind(obj, view, 2131558591);
    }

    public FitTestViewModel getViewModel() {
        return this.mViewModel;
    }

    public static LeftEarPhoneLayoutBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static LeftEarPhoneLayoutBinding inflate(LayoutInflater layoutInflater, Object obj) {
        // A null parent with false inflates the layout unattached, leaving the caller to place the
        // returned root.
        return (LeftEarPhoneLayoutBinding) ViewDataBinding.inflateInternal(layoutInflater, 2131558591, null, false, obj);
    }

    public static LeftEarPhoneLayoutBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        return inflate(layoutInflater, viewGroup, z, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static LeftEarPhoneLayoutBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z, Object obj) {
        return (LeftEarPhoneLayoutBinding) ViewDataBinding.inflateInternal(layoutInflater, 2131558591, viewGroup, z, obj);
    }
}
