/*
 * Declares the data-binding class for the padding footer layout, which exposes no views or
 * variables of its own. Each static bind and inflate overload resolves to ViewDataBinding with one
 * fixed layout resource id, and the overloads without a component argument forward
 * DataBindingUtil's default component to the deprecated ones that take it.
 */
package com.vivo.tws.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class PaddingFootViewBinding extends ViewDataBinding {
    /**
     * i is handed to ViewDataBinding as the count of observed fields; the subclass passes 0.
     */
    public PaddingFootViewBinding(Object obj, View view, int i) {
        super(obj, view, i);
    }

    public static PaddingFootViewBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static PaddingFootViewBinding bind(View view, Object obj) {
        return (PaddingFootViewBinding) bind(obj, view, 2131558744);
    }

    public static PaddingFootViewBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static PaddingFootViewBinding inflate(LayoutInflater layoutInflater, Object obj) {
        return (PaddingFootViewBinding) ViewDataBinding.inflateInternal(layoutInflater, 2131558744, null, false, obj);
    }

    public static PaddingFootViewBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        return inflate(layoutInflater, viewGroup, z, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static PaddingFootViewBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z, Object obj) {
        return (PaddingFootViewBinding) ViewDataBinding.inflateInternal(layoutInflater, 2131558744, viewGroup, z, obj);
    }
}
