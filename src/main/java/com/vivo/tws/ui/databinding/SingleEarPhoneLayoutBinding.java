/*
 * Declares the data-binding class for the single-earphone layout: it exposes four views (colour
 * image, description, LinearLayout container and name) plus the FitTestViewModel variable, and
 * leaves setViewModel and the binding logic to a subclass. The root view has no field here. Every
 * static bind and inflate overload ends in ViewDataBinding with the same layout resource id, and
 * the overloads without a component argument forward DataBindingUtil's default component.
 */
package com.vivo.tws.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import fittest.viewmodel.FitTestViewModel;

public abstract class SingleEarPhoneLayoutBinding extends ViewDataBinding {

    public final ImageView leftEarphoneColor;

    public final TextView leftEarphoneDes;

    public final LinearLayout leftEarphoneLayout;

    public final TextView leftEarphoneName;

    /**
     * Set by the subclass's setViewModel and returned by getViewModel; null until a model is
     * given.
     */
    @Bindable
    protected FitTestViewModel mViewModel;

    /**
     * The views come already located from the inflated hierarchy; i is forwarded to
     * ViewDataBinding as the number of observed fields.
     */
    public SingleEarPhoneLayoutBinding(Object obj, View view, int i, ImageView imageView, TextView textView, LinearLayout linearLayout, TextView textView2) {
        super(obj, view, i);
        this.leftEarphoneColor = imageView;
        this.leftEarphoneDes = textView;
        this.leftEarphoneLayout = linearLayout;
        this.leftEarphoneName = textView2;
    }

    public abstract void setViewModel(FitTestViewModel fitTestViewModel);

    public static SingleEarPhoneLayoutBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static SingleEarPhoneLayoutBinding bind(View view, Object obj) {
        return (SingleEarPhoneLayoutBinding) bind(obj, view, 2131558809);
    }

    public FitTestViewModel getViewModel() {
        return this.mViewModel;
    }

    public static SingleEarPhoneLayoutBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static SingleEarPhoneLayoutBinding inflate(LayoutInflater layoutInflater, Object obj) {
        return (SingleEarPhoneLayoutBinding) ViewDataBinding.inflateInternal(layoutInflater, 2131558809, null, false, obj);
    }

    public static SingleEarPhoneLayoutBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        return inflate(layoutInflater, viewGroup, z, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static SingleEarPhoneLayoutBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z, Object obj) {
        // viewGroup supplies layout parameters and, when z is true, receives the inflated root.
        return (SingleEarPhoneLayoutBinding) ViewDataBinding.inflateInternal(layoutInflater, 2131558809, viewGroup, z, obj);
    }
}
