/*
 * Exposes five views of one layout as final fields, with static factories that either inflate that
 * layout or bind a view that is already inflated. Factories without a component pass
 * DataBindingUtil.getDefaultComponent() to the overloads that take one. Those overloads all hand
 * the same constant to ViewDataBinding, so its three uses must stay equal.
 * ActivityRenviLiaBindingImpl supplies the views; this class only stores them.
 */
package com.vivo.tws.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torviria.widget.button.VButton;
import com.torviria.widget.components.divider.VDivider;

public abstract class ActivityRenviLiaBinding extends ViewDataBinding {
    @NonNull
    public final VButton customSoundBtn;

    @NonNull
    public final ListView listViewContent;

    @NonNull
    public final View toolbar;

    @NonNull
    public final RelativeLayout viewBottomContainer;

    @NonNull
    public final VDivider viewBottomLine;

    /**
     * Parameter order must match the positional casts in ActivityRenviLiaBindingImpl. toolbar is
     * typed as plain View, so any view passed in that position compiles.
     */
    public ActivityRenviLiaBinding(Object _bindingComponent, View _root, int _localFieldCount,
            VButton customSoundBtn, ListView listViewContent, View toolbar,
            RelativeLayout viewBottomContainer, VDivider viewBottomLine) {
        super(_bindingComponent, _root, _localFieldCount);
        this.customSoundBtn = customSoundBtn;
        this.listViewContent = listViewContent;
        this.toolbar = toolbar;
        this.viewBottomContainer = viewBottomContainer;
        this.viewBottomLine = viewBottomLine;
    }

    @NonNull
    public static ActivityRenviLiaBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // With a null root nothing is attached and no parent layout params apply, whatever
        // attachToRoot says.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityRenviLiaBinding inflate(@NonNull LayoutInflater inflater) {
        // Ends in inflateInternal with a null parent and false, so the result is never attached.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityRenviLiaBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityRenviLiaBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ActivityRenviLiaBinding>inflateInternal(inflater, 2131558449, root, attachToRoot, component);
    }

    @NonNull
    @Deprecated
    public static ActivityRenviLiaBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<ActivityRenviLiaBinding>inflateInternal(inflater, 2131558449, null, false, component);
    }

    @Deprecated
    public static ActivityRenviLiaBinding bind(@NonNull View view, @Nullable Object component) {
        // ViewDataBinding.bind returns a general binding, so the cast narrows it to this type.
        return (ActivityRenviLiaBinding)bind(component, view, 2131558449);
    }
}
