/*
 * Gives typed access to the views of the wear detection screen. Unlike the other bindings it
 * declares no bindable variable and no setter, so it only holds view references and offers ways to
 * create it. The static inflate and bind methods all pass one fixed layout id to the data binding
 * library. The library builds the concrete subclass, and that subclass hands each mapped view to
 * this constructor, which keeps it in a final field.
 */
package com.vivo.tws.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torviria.widget.button.VButton;
import com.torviria.widget.components.divider.VDivider;
import com.vivo.commonbase.view.VProgressBar;
import com.vivo.commonbase.wrapper.WrapperTextView;

public abstract class ActivityWearDetectionBinding extends ViewDataBinding {
    @NonNull
    public final VButton btnStartLearning;
    @NonNull
    public final ImageView ivHeadwear;
    @NonNull
    public final ImageView ivLeft;
    @NonNull
    public final ImageView ivLeftSmall;
    @NonNull
    public final ImageView ivRight;
    @NonNull
    public final ImageView ivRightSmall;
    @NonNull
    public final LinearLayout llEarbudContainer;
    @NonNull
    public final LinearLayout llLeft;
    @NonNull
    public final LinearLayout llRight;
    @NonNull
    public final LinearLayout llSingle;
    @NonNull
    public final ConstraintLayout paddingHeadCl;
    @NonNull
    public final VProgressBar progressBar;
    @NonNull
    public final RelativeLayout rlOwsVideoContainer;
    @NonNull
    public final ScrollView svContainer;
    /**
     * Declared as a plain View, so only View methods can be used on it without a cast.
     */
    @NonNull
    public final View toolbar;
    @NonNull
    public final TextView tvContent;
    /**
     * tvLeft and tvRight use WrapperTextView rather than TextView, so code that uses them gets
     * that type's methods directly.
     */
    @NonNull
    public final WrapperTextView tvLeft;
    @NonNull
    public final WrapperTextView tvRight;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final RelativeLayout viewBottomContainer;
    @NonNull
    public final VDivider viewBottomLine;

    /**
     * Parameters arrive in the same order as the fields they fill. The binding component, root and
     * observed-field count go unchanged to the library base.
     */
    public ActivityWearDetectionBinding(Object _bindingComponent, View _root, int _localFieldCount,
            VButton btnStartLearning, ImageView ivHeadwear, ImageView ivLeft, ImageView ivLeftSmall,
            ImageView ivRight, ImageView ivRightSmall, LinearLayout llEarbudContainer,
            LinearLayout llLeft, LinearLayout llRight, LinearLayout llSingle,
            ConstraintLayout paddingHeadCl, VProgressBar progressBar,
            RelativeLayout rlOwsVideoContainer, ScrollView svContainer, View toolbar,
            TextView tvContent, WrapperTextView tvLeft, WrapperTextView tvRight, TextView tvTitle,
            RelativeLayout viewBottomContainer, VDivider viewBottomLine) {
        // The base must be initialised before the fields are assigned, because Java requires the
        // super call to come first.
        super(_bindingComponent, _root, _localFieldCount);
        this.btnStartLearning = btnStartLearning;
        this.ivHeadwear = ivHeadwear;
        this.ivLeft = ivLeft;
        this.ivLeftSmall = ivLeftSmall;
        this.ivRight = ivRight;
        this.ivRightSmall = ivRightSmall;
        this.llEarbudContainer = llEarbudContainer;
        this.llLeft = llLeft;
        this.llRight = llRight;
        this.llSingle = llSingle;
        this.paddingHeadCl = paddingHeadCl;
        this.progressBar = progressBar;
        this.rlOwsVideoContainer = rlOwsVideoContainer;
        this.svContainer = svContainer;
        this.toolbar = toolbar;
        this.tvContent = tvContent;
        this.tvLeft = tvLeft;
        this.tvRight = tvRight;
        this.tvTitle = tvTitle;
        this.viewBottomContainer = viewBottomContainer;
        this.viewBottomLine = viewBottomLine;
    }

    @NonNull
    public static ActivityWearDetectionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToParent) {
        // Fills in the library's default binding component and defers to the four-argument
        // overload.
        return inflate(inflater, root, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityWearDetectionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToParent, @Nullable Object component) {
        // When attachToParent is true and root is given, the inflated layout is added to root.
        // Otherwise root only supplies layout parameters, or nothing when it is null.
        return ViewDataBinding.<ActivityWearDetectionBinding>inflateInternal(inflater, 2131558484, root, attachToParent, component);
    }

    @NonNull
    public static ActivityWearDetectionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityWearDetectionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // With a null root and false, the returned root view has no parent, and the caller must
        // add it to a hierarchy.
        return ViewDataBinding.<ActivityWearDetectionBinding>inflateInternal(inflater, 2131558484, null, false, component);
    }

    public static ActivityWearDetectionBinding bind(@NonNull View view) {
        // Binds a view that is already inflated, using the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityWearDetectionBinding bind(@NonNull View view, @Nullable Object component) {
        // Uses the same layout id as inflate, so the view passed in must come from this layout.
        return (ActivityWearDetectionBinding)bind(component, view, 2131558484);
    }
}
