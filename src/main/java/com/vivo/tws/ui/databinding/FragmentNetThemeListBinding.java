/*
 * Gives typed access to seven views of the fragment_net_theme_list layout and holds the
 * PersonalizedThemeListViewModel bound to it. Callers inflate or bind through the static methods
 * and then call setViewModel, which the subclass implements so that the model is observed and a
 * rebind is scheduled. In that rebind the model's isSupported value sets the visibility of
 * llLoading and its themeAdapter becomes the adapter of rvTheme. The remaining views are exposed
 * for callers to use directly. The short overloads fill in DataBindingUtil's default component and
 * pass it to the deprecated overloads, which use R.layout.fragment_net_theme_list.
 */
package com.vivo.tws.ui.databinding;

import app.theme.list.PersonalizedThemeListViewModel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.commonbase.view.VProgressBar;
import com.vivo.sybenix.nestedScroll.nestedrefresh.NestedScrollRefreshLoadMoreLayout;
import com.vivo.tws.ui.R;

public abstract class FragmentNetThemeListBinding extends ViewDataBinding {
  /**
   * Its visibility is set by the subclass from the view model's isSupported value.
   */
  @NonNull
  public final LinearLayout llLoading;

  @NonNull
  public final NestedScrollRefreshLoadMoreLayout nsvLayout;

  @NonNull
  public final VProgressBar progressbar;

  /**
   * Its adapter is set by the subclass from the view model's themeAdapter.
   */
  @NonNull
  public final RecyclerView rvTheme;

  @NonNull
  public final View swipeLoadMoreFooter;

  @NonNull
  public final View swipeRefreshHeader;

  @NonNull
  public final TextView tvLoadMore;

  /**
   * Written only through setViewModel; the subclass also registers it so that property changes
   * trigger a partial rebind.
   */
  @Bindable
  protected PersonalizedThemeListViewModel mViewModel;

  /**
   * Arguments follow this parameter order, which the subclass's cast of each mapped slot must
   * match.
   */
  public FragmentNetThemeListBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout llLoading, NestedScrollRefreshLoadMoreLayout nsvLayout,
      VProgressBar progressbar, RecyclerView rvTheme, View swipeLoadMoreFooter,
      View swipeRefreshHeader, TextView tvLoadMore) {
    super(_bindingComponent, _root, _localFieldCount);
    this.llLoading = llLoading;
    this.nsvLayout = nsvLayout;
    this.progressbar = progressbar;
    this.rvTheme = rvTheme;
    this.swipeLoadMoreFooter = swipeLoadMoreFooter;
    this.swipeRefreshHeader = swipeRefreshHeader;
    this.tvLoadMore = tvLoadMore;
  }

  /**
   * Abstract so the subclass can register the model for change events along with assigning it;
   * null removes the observation.
   */
  public abstract void setViewModel(@Nullable PersonalizedThemeListViewModel viewModel);

  @Nullable
  public PersonalizedThemeListViewModel getViewModel() {
    // Returns the last model set, or null before setViewModel runs.
    return mViewModel;
  }

  @NonNull
  public static FragmentNetThemeListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component so every inflate path ends in inflateInternal with this layout
    // id.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentNetThemeListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentNetThemeListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentNetThemeListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentNetThemeListBinding>inflateInternal(inflater, R.layout.fragment_net_theme_list, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static FragmentNetThemeListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment; the caller adds the returned root to a container.
    return ViewDataBinding.<FragmentNetThemeListBinding>inflateInternal(inflater, R.layout.fragment_net_theme_list, null, false, component);
  }

  @Deprecated
  public static FragmentNetThemeListBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from fragment_net_theme_list.
    return (FragmentNetThemeListBinding)bind(component, view, R.layout.fragment_net_theme_list);
  }
}
