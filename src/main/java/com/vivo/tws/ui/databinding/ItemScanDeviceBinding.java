/*
 * Describes a layout with an image view, a root MaterialLinearLayout and a text view, kept as
 * public final fields, and offers bind and inflate factories for it. The short factories use
 * DataBindingUtil's default component and delegate to deprecated overloads that pass one fixed
 * layout id to ViewDataBinding and cast the result.
 */
package com.vivo.tws.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vivo.commonbase.widget.MaterialLinearLayout;

public abstract class ItemScanDeviceBinding extends ViewDataBinding {
    public final ImageView ivEarphoneExhibit;
    public final MaterialLinearLayout llRoot;
    public final TextView tvEarphoneName;

    /**
     * Fields are assigned by position; ivEarphoneExhibit, llRoot and tvEarphoneName all have
     * different types, so a misordered call fails to compile.
     */
    public ItemScanDeviceBinding(Object bindingComponent, View view, int localFieldCount, ImageView ivEarphoneExhibit, MaterialLinearLayout llRoot, TextView tvEarphoneName) {
        super(bindingComponent, view, localFieldCount);
        this.ivEarphoneExhibit = ivEarphoneExhibit;
        this.llRoot = llRoot;
        this.tvEarphoneName = tvEarphoneName;
    }

    /**
     * The view must belong to this class's layout, because the layout id passed on is fixed.
     */
    public static ItemScanDeviceBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ItemScanDeviceBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        return inflate(layoutInflater, viewGroup, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    public static ItemScanDeviceBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ItemScanDeviceBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent, Object bindingComponent) {
        // This overload and the one below both end in inflateInternal with the same layout id; the
        // one below fixes the parent to null and attachToParent to false.
        return (ItemScanDeviceBinding) ViewDataBinding.inflateInternal(layoutInflater, 2131558565, viewGroup, attachToParent, bindingComponent);
    }

    @Deprecated
    public static ItemScanDeviceBinding inflate(LayoutInflater layoutInflater, Object bindingComponent) {
        return (ItemScanDeviceBinding) ViewDataBinding.inflateInternal(layoutInflater, 2131558565, null, false, bindingComponent);
    }

    @Deprecated
    public static ItemScanDeviceBinding bind(View view, Object bindingComponent) {
        // Uses the same layout id as both inflate paths, so bind and inflate produce bindings for
        // the same layout.
        return (ItemScanDeviceBinding) ViewDataBinding.bind(bindingComponent, view, 2131558565);
    }
}
