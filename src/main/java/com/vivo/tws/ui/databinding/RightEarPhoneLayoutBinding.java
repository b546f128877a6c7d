/*
 * Declares the data-binding class for the right earphone row: the five located views become public
 * final fields, and the FitTestViewModel variable is kept for a concrete subclass, which also
 * supplies setViewModel. All static bind and inflate overloads reach ViewDataBinding with one
 * fixed layout resource id. The overloads without a component argument forward DataBindingUtil's
 * default component to the deprecated overloads that take it.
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

public abstract class RightEarPhoneLayoutBinding extends ViewDataBinding {

    public final RelativeLayout layoutRoot;

    public final ImageView rightEarphoneColor;

    public final TextView rightEarphoneDes;

    public final RelativeLayout rightEarphoneLayout;

    public final TextView rightEarphoneName;

    /**
     * Null until setViewModel stores a model; getViewModel returns it, and the subclass reads it
     * while rebinding.
     */
    @Bindable
    protected FitTestViewModel mViewModel;

    /**
     * The views arrive already located by the subclass from the inflated hierarchy; i becomes
     * ViewDataBinding's count of observed local fields.
     */
    public RightEarPhoneLayoutBinding(Object obj, View view, int i, RelativeLayout relativeLayout, ImageView imageView, TextView textView, RelativeLayout relativeLayout2, TextView textView2) {
        super(obj, view, i);
        this.layoutRoot = relativeLayout;
        this.rightEarphoneColor = imageView;
        this.rightEarphoneDes = textView;
        this.rightEarphoneLayout = relativeLayout2;
        this.rightEarphoneName = textView2;
    }

    public abstract void setViewModel(FitTestViewModel fitTestViewModel);

    public static RightEarPhoneLayoutBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static RightEarPhoneLayoutBinding bind(View view, Object obj) {
        // The view is expected to be the root of the layout with this id, so that ViewDataBinding
        // builds this binding type for it.
        return (RightEarPhoneLayoutBinding) bind(obj, view, 2131558804);
    }

    public FitTestViewModel getViewModel() {
        return this.mViewModel;
    }

    public static RightEarPhoneLayoutBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static RightEarPhoneLayoutBinding inflate(LayoutInflater layoutInflater, Object obj) {
        // No parent and false: the layout is inflated unattached.
        return (RightEarPhoneLayoutBinding) ViewDataBinding.inflateInternal(layoutInflater, 2131558804, null, false, obj);
    }

    public static RightEarPhoneLayoutBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        return inflate(layoutInflater, viewGroup, z, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static RightEarPhoneLayoutBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z, Object obj) {
        return (RightEarPhoneLayoutBinding) ViewDataBinding.inflateInternal(layoutInflater, 2131558804, viewGroup, z, obj);
    }
}
