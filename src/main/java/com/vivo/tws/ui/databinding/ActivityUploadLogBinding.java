/*
 * Gives typed access to the views of the upload log screen, together with an UploadLogViewModel
 * variable. A concrete subclass maps the inflated layout to views and passes each one to this
 * constructor, which keeps them in final fields. The static inflate and bind methods all pass one
 * fixed layout id to the data binding library, so they all yield a binding for the same layout.
 * setViewModel is abstract here, and the base class only reads mViewModel through getViewModel.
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
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torviria.widget.button.VButton;
import com.torviria.widget.components.divider.VDivider;
import com.torviria.widget.edittext.VEditText;
import com.torviria.widget.listitem.VListContent;
import com.torviria.widget.recyclerview.VRecyclerView;
import com.vivo.commonbase.view.VProgressBar;
import com.vivo.commonbase.widget.TWSGridRelativeLayout;
import com.vivo.tws.settings.log.viewmodel.UploadLogViewModel;

public abstract class ActivityUploadLogBinding extends ViewDataBinding {
    /**
     * This field is null until a view model is set; getViewModel simply returns it.
     */
    @Bindable
    protected UploadLogViewModel mViewModel;
    @NonNull
    public final VButton btnCopy;
    @NonNull
    public final VButton btnSubmitLog;
    @NonNull
    public final VListContent issueDesc;
    @NonNull
    public final VListContent issueDescResult;
    @NonNull
    public final VListContent issueTime;
    @NonNull
    public final VListContent issueTimePick;
    @NonNull
    public final VListContent issueTimeResult;
    @NonNull
    public final ImageView ivGetLogcode;
    @NonNull
    public final ImageView ivResult;
    @NonNull
    public final RelativeLayout llLogContent;
    @NonNull
    public final LinearLayout llResultReasonContainer;
    @NonNull
    public final LinearLayout llUploadLogContent;
    @NonNull
    public final LinearLayout llUploadLogContentResult;
    @NonNull
    public final TextView logCode;
    @NonNull
    public final TextView logCodeTitle;
    @NonNull
    public final ScrollView nsView;
    @NonNull
    public final VRecyclerView rvAddFile;
    @NonNull
    public final LinearLayout submitLogBtnContainer;
    @NonNull
    public final TWSGridRelativeLayout submitLogReadyContainer;
    @NonNull
    public final LinearLayout submitLogReadyViewContainer;
    @NonNull
    public final LinearLayout submitLogResultViewContainer;
    @NonNull
    public final LinearLayout submitLogTip;
    @NonNull
    public final LinearLayout submitLogUploadingViewContainer;
    /**
     * Declared as a plain View, so only View methods can be used on it without a cast.
     */
    @NonNull
    public final View toolbar;
    @NonNull
    public final TextView tvGettingLogcodeDesc;
    @NonNull
    public final TextView tvIssueDescNum;
    @NonNull
    public final TextView tvIssueDescTitle;
    @NonNull
    public final TextView tvLogCode;
    @NonNull
    public final TextView tvLogCodeNull;
    @NonNull
    public final TextView tvLogcodeDesc;
    @NonNull
    public final TextView tvResult;
    @NonNull
    public final TextView uploadLogCodeTitle;
    /**
     * The issue description edit field, held as a VEditText like the other custom widget fields,
     * so their widget types stay available to callers.
     */
    @NonNull
    public final VEditText vetIssueDesc;
    @NonNull
    public final LinearLayout viewBottomContainer;
    @NonNull
    public final VDivider viewBottomLine;
    @NonNull
    public final VProgressBar vpgGettingLogcode;

    /**
     * Parameters arrive in the same order as the fields they fill. The binding component, root and
     * observed-field count go unchanged to the library base before any view is stored.
     */
    public ActivityUploadLogBinding(Object _bindingComponent, View _root, int _localFieldCount,
            VButton btnCopy, VButton btnSubmitLog, VListContent issueDesc, VListContent issueDescResult,
            VListContent issueTime, VListContent issueTimePick, VListContent issueTimeResult,
            ImageView ivGetLogcode, ImageView ivResult, RelativeLayout llLogContent,
            LinearLayout llResultReasonContainer, LinearLayout llUploadLogContent,
            LinearLayout llUploadLogContentResult, TextView logCode, TextView logCodeTitle,
            ScrollView nsView, VRecyclerView rvAddFile, LinearLayout submitLogBtnContainer,
            TWSGridRelativeLayout submitLogReadyContainer, LinearLayout submitLogReadyViewContainer,
            LinearLayout submitLogResultViewContainer, LinearLayout submitLogTip,
            LinearLayout submitLogUploadingViewContainer, View toolbar, TextView tvGettingLogcodeDesc,
            TextView tvIssueDescNum, TextView tvIssueDescTitle, TextView tvLogCode,
            TextView tvLogCodeNull, TextView tvLogcodeDesc, TextView tvResult,
            TextView uploadLogCodeTitle, VEditText vetIssueDesc, LinearLayout viewBottomContainer,
            VDivider viewBottomLine, VProgressBar vpgGettingLogcode) {
        // The base must be initialised before the fields are assigned, because Java requires the
        // super call to come first.
        super(_bindingComponent, _root, _localFieldCount);
        this.btnCopy = btnCopy;
        this.btnSubmitLog = btnSubmitLog;
        this.issueDesc = issueDesc;
        this.issueDescResult = issueDescResult;
        this.issueTime = issueTime;
        this.issueTimePick = issueTimePick;
        this.issueTimeResult = issueTimeResult;
        this.ivGetLogcode = ivGetLogcode;
        this.ivResult = ivResult;
        this.llLogContent = llLogContent;
        this.llResultReasonContainer = llResultReasonContainer;
        this.llUploadLogContent = llUploadLogContent;
        this.llUploadLogContentResult = llUploadLogContentResult;
        this.logCode = logCode;
        this.logCodeTitle = logCodeTitle;
        this.nsView = nsView;
        this.rvAddFile = rvAddFile;
        this.submitLogBtnContainer = submitLogBtnContainer;
        this.submitLogReadyContainer = submitLogReadyContainer;
        this.submitLogReadyViewContainer = submitLogReadyViewContainer;
        this.submitLogResultViewContainer = submitLogResultViewContainer;
        this.submitLogTip = submitLogTip;
        this.submitLogUploadingViewContainer = submitLogUploadingViewContainer;
        this.toolbar = toolbar;
        this.tvGettingLogcodeDesc = tvGettingLogcodeDesc;
        this.tvIssueDescNum = tvIssueDescNum;
        this.tvIssueDescTitle = tvIssueDescTitle;
        this.tvLogCode = tvLogCode;
        this.tvLogCodeNull = tvLogCodeNull;
        this.tvLogcodeDesc = tvLogcodeDesc;
        this.tvResult = tvResult;
        this.uploadLogCodeTitle = uploadLogCodeTitle;
        this.vetIssueDesc = vetIssueDesc;
        this.viewBottomContainer = viewBottomContainer;
        this.viewBottomLine = viewBottomLine;
        this.vpgGettingLogcode = vpgGettingLogcode;
    }

    @NonNull
    public static ActivityUploadLogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToParent) {
        // Fills in the library's default binding component and defers to the four-argument
        // overload.
        return inflate(inflater, root, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityUploadLogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToParent, @Nullable Object component) {
        // When attachToParent is true and root is given, the inflated layout is added to root.
        // Otherwise root only supplies layout parameters, or nothing when it is null.
        return ViewDataBinding.<ActivityUploadLogBinding>inflateInternal(inflater, 2131558481, root, attachToParent, component);
    }

    @NonNull
    public static ActivityUploadLogBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent through the two-argument overload, using the default
        // component.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityUploadLogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // With a null root and false, the returned root view has no parent, and the caller must
        // add it to a hierarchy.
        return ViewDataBinding.<ActivityUploadLogBinding>inflateInternal(inflater, 2131558481, null, false, component);
    }

    public static ActivityUploadLogBinding bind(@NonNull View view) {
        // Binds a view that is already inflated, using the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityUploadLogBinding bind(@NonNull View view, @Nullable Object component) {
        // Uses the same layout id as inflate, so the view passed in must come from this layout.
        return (ActivityUploadLogBinding)bind(component, view, 2131558481);
    }

    /**
     * The concrete subclass implements this. The base class never writes mViewModel itself.
     */
    public abstract void setViewModel(@Nullable UploadLogViewModel viewModel);

    @Nullable
    public UploadLogViewModel getViewModel() {
        return mViewModel;
    }
}
