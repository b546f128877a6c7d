/*
 * Declares the binding for the option-list layout. It holds seven views found by id: the
 * container, the two nested scroll wrappers, two recycler lists, the subtitle text and the toolbar
 * view. It also holds a bindable TwsOptionListViewModel whose setter subclasses supply. The static
 * inflate and bind methods are the entry points. The short overloads fill in the default binding
 * component and forward to the deprecated ones, which inflate or bind
 * R.layout.activity_option_list through the data binding base class.
 */
package com.vivo.tws.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vivo.tws.settings.touch.TwsOptionListViewModel;
import com.vivo.tws.ui.R;

public abstract class ActivityOptionListBinding extends ViewDataBinding {
    @NonNull
  public final android.widget.LinearLayout linContainer;
    @NonNull
  public final com.vivo.sybenix.nestedScroll.NestedScrollLayout3 nsLayout;
    @NonNull
  public final androidx.core.widget.NestedScrollView nsView;
    @NonNull
  public final com.torviria.widget.recyclerview.VRecyclerView rvList;
    @NonNull
  public final com.torviria.widget.recyclerview.VRecyclerView rvSubList;
    @NonNull
  public final android.view.View toolbar;
    @NonNull
  public final android.widget.TextView tvSubTitle;
  /**
   * Written by the subclass's setViewModel and read back unchanged by getViewModel. It is null
   * until set.
   */
  @Bindable
  protected TwsOptionListViewModel mViewModel;

  /**
   * Only stores the view references it receives. The subclass looks the views up and passes them
   * in, along with the count of observable local fields.
   */
  public ActivityOptionListBinding(Object _bindingComponent, View _root, int _localFieldCount
    , android.widget.LinearLayout linContainer
    , com.vivo.sybenix.nestedScroll.NestedScrollLayout3 nsLayout
    , androidx.core.widget.NestedScrollView nsView
    , com.torviria.widget.recyclerview.VRecyclerView rvList
    , com.torviria.widget.recyclerview.VRecyclerView rvSubList
    , android.view.View toolbar
    , android.widget.TextView tvSubTitle
  ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.linContainer = linContainer;
    this.nsLayout = nsLayout;
    this.nsView = nsView;
    this.rvList = rvList;
    this.rvSubList = rvSubList;
    this.toolbar = toolbar;
    this.tvSubTitle = tvSubTitle;
  }
  public abstract void setViewModel(@Nullable TwsOptionListViewModel ViewModel);
  @Nullable
  public TwsOptionListViewModel getViewModel() {
    return mViewModel;
  }
  @NonNull
  public static ActivityOptionListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, 
      DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static ActivityOptionListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, 
      DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static ActivityOptionListBinding bind(@NonNull View view) {
    return bind(view,  DataBindingUtil.getDefaultComponent());
  }
  @Deprecated
  @NonNull
  public static ActivityOptionListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityOptionListBinding>inflateInternal(inflater, R.layout.activity_option_list, root, attachToRoot, component);
  }
  @Deprecated
  @NonNull
  public static ActivityOptionListBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ActivityOptionListBinding>inflateInternal(inflater, R.layout.activity_option_list, null, false, component);
  }
  @Deprecated
  @NonNull
  public static ActivityOptionListBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityOptionListBinding)bind(component, view, R.layout.activity_option_list);
  }
}
