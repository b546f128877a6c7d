/*
 * Holds typed references to the views of one layout resource and gives static ways to inflate it
 * or attach to an existing view. Every inflate overload ends in ViewDataBinding.inflateInternal
 * with the same layout ID, and both bind overloads end in ViewDataBinding.bind with that ID. The
 * shorter forms fill in DataBindingUtil.getDefaultComponent(). A subclass passes the views into
 * the constructor, already cast from the mapped tree.
 */
package com.vivo.tws.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torviria.widget.button.VButton;
import com.torviria.widget.components.divider.VDivider;
import com.vivo.ui.base.widget.CustomTextView;

/**
 * The view fields are final and set only in the constructor, so they point at the same inflated
 * views for the whole life of the binding.
 */
public abstract class BluetoothDeviceItemBinding extends ViewDataBinding {
    @NonNull
    public final VButton btnRemove;
    @NonNull
    public final VDivider duaItemLine;
    @NonNull
    public final ImageView ivDeviceType;
    @NonNull
    public final ImageView ivPlay;
    @NonNull
    public final ConstraintLayout rlVersionContainer;
    @NonNull
    public final CustomTextView tvHost;
    @NonNull
    public final TextView tvSummary;
    @NonNull
    public final TextView tvTitle;

    /**
     * Parameter order must match the casts in the subclass constructor; a view in the wrong
     * position fails its cast there. _localFieldCount goes straight to ViewDataBinding, and the
     * subclass shown passes 0.
     */
    public BluetoothDeviceItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
        VButton btnRemove, VDivider duaItemLine, ImageView ivDeviceType, ImageView ivPlay,
        ConstraintLayout rlVersionContainer, CustomTextView tvHost, TextView tvSummary,
        TextView tvTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnRemove = btnRemove;
        this.duaItemLine = duaItemLine;
        this.ivDeviceType = ivDeviceType;
        this.ivPlay = ivPlay;
        this.rlVersionContainer = rlVersionContainer;
        this.tvHost = tvHost;
        this.tvSummary = tvSummary;
        this.tvTitle = tvTitle;
    }

    @NonNull
    public static BluetoothDeviceItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // As with LayoutInflater, attachToRoot true adds the new tree to root, while false only
        // uses root for layout params.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static BluetoothDeviceItemBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the tree is inflated unattached and without parent layout params.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static BluetoothDeviceItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The same layout ID is repeated in all four creation paths and in bind, so changing it in
        // one place splits them.
        return ViewDataBinding.inflateInternal(inflater, 2131558486, root, attachToRoot, component);
    }

    @NonNull
    @Deprecated
    public static BluetoothDeviceItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, 2131558486, null, false, component);
    }

    @NonNull
    public static BluetoothDeviceItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static BluetoothDeviceItemBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast assumes the view was inflated from this same layout resource.
        return (BluetoothDeviceItemBinding) ViewDataBinding.bind(component, view, 2131558486);
    }
}
