/*
 * Gives typed access to the nested scroll container and theme RecyclerView of the
 * fragment_custom_theme_list layout, and holds the CustomThemeManager bound to it. Callers inflate
 * or bind through the static methods, then call setViewModel; the subclass implements that setter
 * so the assignment also marks the binding dirty and schedules a rebind, which hands the manager's
 * adapter to rvTheme. The short inflate and bind overloads fill in DataBindingUtil's default
 * component and pass it to the deprecated overloads, which use
 * R.layout.fragment_custom_theme_list.
 */
package com.vivo.tws.ui.databinding;

import app.customtheme.CustomThemeManager;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.sybenix.nestedScroll.NestedScrollLayout3;
import com.vivo.tws.ui.R;

public abstract class FragmentCustomThemeListBinding extends ViewDataBinding {
  @NonNull
  public final NestedScrollLayout3 nestedlayout;

  @NonNull
  public final RecyclerView rvTheme;

  /**
   * Written only through setViewModel and read by the subclass when it rebinds; null until a model
   * is set.
   */
  @Bindable
  protected CustomThemeManager mViewModel;

  public FragmentCustomThemeListBinding(Object _bindingComponent, View _root,
      int _localFieldCount, NestedScrollLayout3 nestedlayout, RecyclerView rvTheme) {
    super(_bindingComponent, _root, _localFieldCount);
    this.nestedlayout = nestedlayout;
    this.rvTheme = rvTheme;
  }

  /**
   * Abstract so the subclass can pair the assignment with dirty-flag marking and a rebind request;
   * null is accepted.
   */
  public abstract void setViewModel(@Nullable CustomThemeManager viewModel);

  @Nullable
  public CustomThemeManager getViewModel() {
    // Returns the last model set, or null before setViewModel runs; reading it does not trigger a
    // rebind.
    return mViewModel;
  }

  @NonNull
  public static FragmentCustomThemeListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component so all inflate paths end in inflateInternal with this layout id.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentCustomThemeListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentCustomThemeListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentCustomThemeListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentCustomThemeListBinding>inflateInternal(inflater, R.layout.fragment_custom_theme_list, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static FragmentCustomThemeListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment; the caller adds the returned root to a container.
    return ViewDataBinding.<FragmentCustomThemeListBinding>inflateInternal(inflater, R.layout.fragment_custom_theme_list, null, false, component);
  }

  @Deprecated
  public static FragmentCustomThemeListBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from fragment_custom_theme_list.
    return (FragmentCustomThemeListBinding)bind(component, view, R.layout.fragment_custom_theme_list);
  }
}
