/*
 * Gives typed access to the views of a custom-theme list item and holds the CustomTheme value
 * attached to it. Creation goes through static inflate and bind overloads that share one layout
 * ID. The ones without a component argument supply DataBindingUtil.getDefaultComponent(). setData
 * is left abstract: a subclass stores the value in mData, and getData returns whatever was stored,
 * or null before any call.
 */
package com.vivo.tws.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torviria.widget.button.VButton;
import com.vivo.commonbase.wrapper.WrapperVCheckBox;
import com.vivo.tws.theme.widget.RoundRectImageView;

import customtheme.CustomTheme;

public abstract class CustomThemeItemBinding extends ViewDataBinding {
    @NonNull
    public final VButton customBtn;
    @NonNull
    public final RoundRectImageView ivThemeList;
    @NonNull
    public final WrapperVCheckBox ivThemeListSelected;
    @NonNull
    public final LinearLayout llThemeListItem;
    @NonNull
    public final RelativeLayout rlThemeList;
    @NonNull
    public final TextView tvThemeTitleList;
    /**
     * Holds the CustomTheme given to setData; it stays null until setData is called.
     */
    @Bindable
    protected CustomTheme mData;

    /**
     * The six views must arrive in this order because the subclass casts its slots in the same
     * sequence.
     */
    public CustomThemeItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
        VButton customBtn, RoundRectImageView ivThemeList,
        WrapperVCheckBox ivThemeListSelected, LinearLayout llThemeListItem,
        RelativeLayout rlThemeList, TextView tvThemeTitleList) {
        // The local field count goes straight to ViewDataBinding; the subclass shown passes 0.
        super(_bindingComponent, _root, _localFieldCount);
        this.customBtn = customBtn;
        this.ivThemeList = ivThemeList;
        this.ivThemeListSelected = ivThemeListSelected;
        this.llThemeListItem = llThemeListItem;
        this.rlThemeList = rlThemeList;
        this.tvThemeTitleList = tvThemeTitleList;
    }

    @NonNull
    public static CustomThemeItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // attachToRoot works as in LayoutInflater: true adds the tree to root, false only borrows
        // root's layout params.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static CustomThemeItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the tree is detached and has no parent layout params.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static CustomThemeItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The same layout ID appears in each creation path and in bind, so they must change
        // together.
        return ViewDataBinding.inflateInternal(inflater, 2131558493, root, attachToRoot, component);
    }

    @NonNull
    @Deprecated
    public static CustomThemeItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // A null parent with attachToRoot false yields a detached tree.
        return ViewDataBinding.inflateInternal(inflater, 2131558493, null, false, component);
    }

    @NonNull
    public static CustomThemeItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static CustomThemeItemBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast assumes the view was inflated from this same layout.
        return (CustomThemeItemBinding) ViewDataBinding.bind(component, view, 2131558493);
    }

    /**
     * The subclass decides how the value is stored; the one shown only assigns mData.
     */
    public abstract void setData(@Nullable CustomTheme Data);

    @Nullable
    public CustomTheme getData() {
        // Returns the last value passed to setData, including null.
        return mData;
    }
}
