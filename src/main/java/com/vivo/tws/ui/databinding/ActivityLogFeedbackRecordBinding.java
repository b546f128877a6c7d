/*
 * Holds typed references to the five views of the log feedback record layout, and offers static
 * factories that either inflate that layout or wrap a view that is already inflated. Both paths
 * use the same layout resource id and fall back to DataBindingUtil's default component when none
 * is given. The bound LogFeedbackRecordViewModel is kept in mViewModel; a subclass supplies
 * setViewModel, and getViewModel just reads the field back.
 */
package com.vivo.tws.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torviria.widget.recyclerview.VRecyclerView;
import com.vivo.sybenix.nestedScroll.NestedScrollLayout;
import com.vivo.tws.settings.log.viewmodel.LogFeedbackRecordViewModel;

public abstract class ActivityLogFeedbackRecordBinding extends ViewDataBinding {
  @NonNull
  public final ImageView icNoRecord;

  @NonNull
  public final NestedScrollLayout nestedScrollLayout;

  @NonNull
  public final VRecyclerView recyclerView;

  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView tvNoRecord;

  /**
   * Protected so the implementing subclass can assign it in setViewModel; it is null until a model
   * is stored, so getViewModel can return null.
   */
  @Bindable
  protected LogFeedbackRecordViewModel mViewModel;

  /**
   * The subclass resolves and casts each view before calling this, so the constructor only stores
   * them, and each final field keeps that instance for the life of the binding.
   */
  public ActivityLogFeedbackRecordBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView icNoRecord, NestedScrollLayout nestedScrollLayout,
      VRecyclerView recyclerView, RelativeLayout rootView, TextView tvNoRecord) {
    super(_bindingComponent, _root, _localFieldCount);
    this.icNoRecord = icNoRecord;
    this.nestedScrollLayout = nestedScrollLayout;
    this.recyclerView = recyclerView;
    this.rootView = rootView;
    this.tvNoRecord = tvNoRecord;
  }

  @NonNull
  public static ActivityLogFeedbackRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the default component to the four-argument overload, where attachToRoot decides
    // whether the inflated root is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityLogFeedbackRecordBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller must add the returned root view
    // to a hierarchy itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityLogFeedbackRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityLogFeedbackRecordBinding>inflateInternal(inflater, 2131558452, null, false, component);
  }

  @Deprecated
  @NonNull
  public static ActivityLogFeedbackRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityLogFeedbackRecordBinding>inflateInternal(inflater, 2131558452, root, attachToRoot, component);
  }

  public static ActivityLogFeedbackRecordBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityLogFeedbackRecordBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Uses the same layout id as the inflate overloads, so that the lookup resolves to this
    // binding type before the cast.
    return (ActivityLogFeedbackRecordBinding)bind(component, view, 2131558452);
  }

  /**
   * The subclass decides whether storing the model also schedules a rebind.
   */
  public abstract void setViewModel(@Nullable LogFeedbackRecordViewModel viewModel);

  @Nullable
  public LogFeedbackRecordViewModel getViewModel() {
    return mViewModel;
  }
}
