/*
 * Gives typed access to the views of the upgrade settings screen and to the bound view model. The
 * static inflate and bind methods all pass the same fixed layout id to the data binding library,
 * which builds the concrete subclass. That subclass fills the view fields through this constructor
 * and implements setModel, which stores the model in mModel. getModel then reads mModel back.
 */
package com.vivo.tws.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.upgrade4.UpgradeSettingsViewModel;

import com.torviria.widget.listitem.VListContent;
import com.torviria.widget.scrollbar.VFastScrollView;
import com.vivo.commonbase.widget.TwsGridIndentRelativeLayout;
import com.vivo.ui.base.widget.CustomSettingPreference;

public abstract class ActivityUpgradeSettingsBinding extends ViewDataBinding {
    /**
     * Only the subclass's setModel assigns this field; getModel reads it. It is null until a model
     * is set.
     */
    @Bindable
    protected UpgradeSettingsViewModel mModel;
    @NonNull
    public final LinearLayout paddingHeadLl;
    @NonNull
    public final CustomSettingPreference smartUpgrade;
    @NonNull
    public final VFastScrollView svContain;
    @NonNull
    public final TwsGridIndentRelativeLayout vGridLayout;
    @NonNull
    public final VListContent vcSelectNetType;

    /**
     * The library base receives the binding component, the root view and the number of observed
     * fields. The five views are kept exactly as the subclass passes them, taken from its mapped
     * view array.
     */
    public ActivityUpgradeSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
            LinearLayout paddingHeadLl, CustomSettingPreference smartUpgrade, VFastScrollView svContain,
            TwsGridIndentRelativeLayout vGridLayout, VListContent vcSelectNetType) {
        super(_bindingComponent, _root, _localFieldCount);
        this.paddingHeadLl = paddingHeadLl;
        this.smartUpgrade = smartUpgrade;
        this.svContain = svContain;
        this.vGridLayout = vGridLayout;
        this.vcSelectNetType = vcSelectNetType;
    }

    /**
     * Fills in the library's default binding component and defers to the four-argument overload.
     */
    @NonNull
    public static ActivityUpgradeSettingsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToParent) {
        return inflate(inflater, root, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityUpgradeSettingsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToParent, @Nullable Object component) {
        // When attachToParent is true and root is given, the inflated layout is added to root.
        // Otherwise root only supplies layout parameters, or nothing when it is null.
        return ViewDataBinding.<ActivityUpgradeSettingsBinding>inflateInternal(inflater, 2131558480, root, attachToParent, component);
    }

    @NonNull
    public static ActivityUpgradeSettingsBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent by way of the two-argument overload, again using the default
        // component.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityUpgradeSettingsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // With a null root and false, the returned root view has no parent, and the caller must
        // add it to a hierarchy.
        return ViewDataBinding.<ActivityUpgradeSettingsBinding>inflateInternal(inflater, 2131558480, null, false, component);
    }

    public static ActivityUpgradeSettingsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityUpgradeSettingsBinding bind(@NonNull View view, @Nullable Object component) {
        // Binds an already inflated view using the same layout id as inflate, so that view must
        // come from this layout.
        return (ActivityUpgradeSettingsBinding)bind(component, view, 2131558480);
    }

    /**
     * The concrete subclass implements this. It registers the model for change events, marks the
     * bindings dirty and requests a rebind.
     */
    public abstract void setModel(@Nullable UpgradeSettingsViewModel model);

    @Nullable
    public UpgradeSettingsViewModel getModel() {
        return mModel;
    }
}
