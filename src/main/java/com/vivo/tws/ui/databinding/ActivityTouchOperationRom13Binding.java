/*
 * Holds typed references to five views of the activity_touch_operation_rom13 layout, with no
 * bindable variables, and exposes static inflate and bind factories. Overloads without a component
 * argument fetch DataBindingUtil's default component and forward to the deprecated overload that
 * takes one. That overload calls ViewDataBinding with this layout's resource id and casts the
 * result. The returned subclass supplies every view through the constructor.
 */
package com.vivo.tws.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.torviria.widget.components.divider.VDivider;
import com.torviria.widget.tabs.VTabLayout;
import com.vivo.sybenix.nestedScroll.NestedScrollLayout3;
import com.vivo.tws.ui.R;

public abstract class ActivityTouchOperationRom13Binding extends ViewDataBinding {
  @NonNull
  public final NestedScrollLayout3 nestedlayout;

  @NonNull
  public final VTabLayout tabLayout;

  @NonNull
  public final View toolbar;

  @NonNull
  public final ViewPager2 touchOperationMainContent;

  @NonNull
  public final VDivider viewTabBottomLine;

  /**
   * Keeps the views the subclass located, each in a final field, after the superclass stores the
   * component, the root and the observed-field count.
   */
  public ActivityTouchOperationRom13Binding(Object _bindingComponent, View _root,
      int _localFieldCount, NestedScrollLayout3 nestedlayout, VTabLayout tabLayout, View toolbar,
      ViewPager2 touchOperationMainContent, VDivider viewTabBottomLine) {
    super(_bindingComponent, _root, _localFieldCount);
    this.nestedlayout = nestedlayout;
    this.tabLayout = tabLayout;
    this.toolbar = toolbar;
    this.touchOperationMainContent = touchOperationMainContent;
    this.viewTabBottomLine = viewTabBottomLine;
  }

  @NonNull
  public static ActivityTouchOperationRom13Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityTouchOperationRom13Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and attachToRoot false, so the returned root is detached.
    return ViewDataBinding.<ActivityTouchOperationRom13Binding>inflateInternal(inflater, R.layout.activity_touch_operation_rom13, null, false, component);
  }

  @NonNull
  public static ActivityTouchOperationRom13Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityTouchOperationRom13Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the inflated tree is added to root. With false, root only provides
    // layout parameters.
    return ViewDataBinding.<ActivityTouchOperationRom13Binding>inflateInternal(inflater, R.layout.activity_touch_operation_rom13, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityTouchOperationRom13Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityTouchOperationRom13Binding bind(@NonNull View view,
      @Nullable Object component) {
    // Casts the binding ViewDataBinding returns for this layout id, so view must hold an
    // activity_touch_operation_rom13 tree.
    return (ActivityTouchOperationRom13Binding)bind(component, view, R.layout.activity_touch_operation_rom13);
  }
}
