/*
 * Describes one layout with three VListContent views and a bindable FitTestViewModel named status,
 * and offers bind and inflate factories for it. The short factories use DataBindingUtil's default
 * component and delegate to deprecated overloads that pass one fixed layout id to ViewDataBinding
 * and cast the result to this type. A subclass supplies setStatus and the view references through
 * the constructor.
 */
package com.vivo.tws.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torviria.widget.listitem.VListContent;

import fittest.viewmodel.FitTestViewModel;

public abstract class IntroduceFitTestLayoutBinding extends ViewDataBinding {
    /**
     * Protected so that subclasses can store the model; outside code reads it through getStatus.
     */
    @Bindable
    protected FitTestViewModel mStatus;
    public final VListContent introduceFirst;
    public final VListContent introduceThree;
    public final VListContent introduceTwo;

    /**
     * Abstract: what a new status triggers, if anything, is up to the subclass.
     */
    public abstract void setStatus(FitTestViewModel fitTestViewModel);

    /**
     * The views are passed in the order introduceFirst, introduceThree, introduceTwo, not
     * numerical order. A subclass must follow this order because all three share the same type.
     */
    public IntroduceFitTestLayoutBinding(Object bindingComponent, View view, int localFieldCount, VListContent introduceFirst, VListContent introduceThree, VListContent introduceTwo) {
        super(bindingComponent, view, localFieldCount);
        this.introduceFirst = introduceFirst;
        this.introduceThree = introduceThree;
        this.introduceTwo = introduceTwo;
    }

    public FitTestViewModel getStatus() {
        // Returns whatever setStatus last stored, or null if it was never called.
        return this.mStatus;
    }

    public static IntroduceFitTestLayoutBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        return inflate(layoutInflater, viewGroup, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    public static IntroduceFitTestLayoutBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static IntroduceFitTestLayoutBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent, Object bindingComponent) {
        // All inflate and bind paths in this class use this single layout id.
        return (IntroduceFitTestLayoutBinding) ViewDataBinding.inflateInternal(layoutInflater, 2131558563, viewGroup, attachToParent, bindingComponent);
    }

    @Deprecated
    public static IntroduceFitTestLayoutBinding inflate(LayoutInflater layoutInflater, Object bindingComponent) {
        return (IntroduceFitTestLayoutBinding) ViewDataBinding.inflateInternal(layoutInflater, 2131558563, null, false, bindingComponent);
    }

    public static IntroduceFitTestLayoutBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static IntroduceFitTestLayoutBinding bind(View view, Object bindingComponent) {
        return (IntroduceFitTestLayoutBinding) ViewDataBinding.bind(bindingComponent, view, 2131558563);
    }
}
