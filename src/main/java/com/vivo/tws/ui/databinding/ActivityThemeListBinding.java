/*
 * Holds typed references to six views of the activity_theme_list layout, with no bindable
 * variables, and offers static inflate and bind factories. Overloads without a component argument
 * pass DataBindingUtil's default component to the overload that takes one. That overload calls
 * into ViewDataBinding with this layout's resource id and returns the concrete subclass that
 * filled the final fields.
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

import com.torviria.core.blur.VBlurRelativeLayout;
import com.torviria.widget.components.divider.VDivider;
import com.torviria.widget.tabs.VTabLayout;
import com.vivo.sybenix.nestedScroll.NestedScrollLayout3;
import com.vivo.tws.ui.R;

public abstract class ActivityThemeListBinding extends ViewDataBinding {
  @NonNull
  public final NestedScrollLayout3 nsvLayout;

  @NonNull
  public final ViewPager2 pageMainContent;

  @NonNull
  public final VTabLayout tabLayout;

  @NonNull
  public final View toolbar;

  @NonNull
  public final VBlurRelativeLayout vblurTopViewTheme;

  @NonNull
  public final VDivider viewTabBottomLine;

  /**
   * Stores the views handed over by the subclass in their final fields, after the superclass
   * records the component, the root and the observed-field count.
   */
  public ActivityThemeListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      NestedScrollLayout3 nsvLayout, ViewPager2 pageMainContent, VTabLayout tabLayout, View toolbar,
      VBlurRelativeLayout vblurTopViewTheme, VDivider viewTabBottomLine) {
    super(_bindingComponent, _root, _localFieldCount);
    this.nsvLayout = nsvLayout;
    this.pageMainContent = pageMainContent;
    this.tabLayout = tabLayout;
    this.toolbar = toolbar;
    this.vblurTopViewTheme = vblurTopViewTheme;
    this.viewTabBottomLine = viewTabBottomLine;
  }

  @NonNull
  public static ActivityThemeListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityThemeListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates detached, with no parent and attachToRoot false, so the caller must attach the
    // returned root itself.
    return ViewDataBinding.<ActivityThemeListBinding>inflateInternal(inflater, R.layout.activity_theme_list, null, false, component);
  }

  @NonNull
  public static ActivityThemeListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityThemeListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root may be null. When attachToRoot is true the inflated tree is added to it; otherwise it
    // only supplies layout parameters.
    return ViewDataBinding.<ActivityThemeListBinding>inflateInternal(inflater, R.layout.activity_theme_list, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityThemeListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityThemeListBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts whatever binding ViewDataBinding returns for this layout id, so view must hold an
    // activity_theme_list tree.
    return (ActivityThemeListBinding)bind(component, view, R.layout.activity_theme_list);
  }
}
