/*
 * Holds typed references to the views of the activity_transparent_effect layout and one bindable
 * view-model slot. It also offers static factories that inflate that layout or attach to a view
 * that already holds it. Each overload without a component argument fetches DataBindingUtil's
 * default component and delegates to the overload that takes one. That overload calls into
 * ViewDataBinding and casts the result. The concrete subclass that comes back fills the final
 * fields through the constructor, so callers reach views through these fields instead of looking
 * them up by id.
 */
package com.vivo.tws.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torviria.widget.components.divider.VDivider;
import com.torviria.widget.listitem.VListContent;
import com.torviria.widget.recyclerview.VRecyclerView;
import com.vivo.commonbase.round.RoundLinearLayout;
import com.vivo.commonbase.widget.TWSGridRelativeLayout;
import com.vivo.sybenix.nestedScroll.NestedScrollLayout3;
import com.vivo.tws.ui.R;
import com.vivo.ui.base.widget.TextProgressView;

import effect.EffectHolder;

public abstract class ActivityGarraRoBinding extends ViewDataBinding {
  @NonNull
  public final VDivider divider;

  @NonNull
  public final VDivider dividerTwo;

  @NonNull
  public final NestedScrollLayout3 nsLayout;

  @NonNull
  public final NestedScrollView nsView;

  @NonNull
  public final RoundLinearLayout rllEnhancement;

  @NonNull
  public final RoundLinearLayout rllEnv;

  @NonNull
  public final TWSGridRelativeLayout root;

  @NonNull
  public final VRecyclerView rvList;

  @NonNull
  public final View toolbar;

  @NonNull
  public final TextProgressView tpvBackground;

  @NonNull
  public final TextProgressView tpvLeft;

  @NonNull
  public final TextProgressView tpvRight;

  @NonNull
  public final TextView tvHeader;

  @NonNull
  public final VListContent vlc;

  @Bindable
  protected EffectHolder mViewModel;

  /**
   * Receives the views the subclass has already located and stores each in its final field. The
   * superclass gets the binding component, the root view and the count of observed local fields.
   */
  public ActivityGarraRoBinding(Object _bindingComponent, View _root,
      int _localFieldCount, VDivider divider, VDivider dividerTwo, NestedScrollLayout3 nsLayout,
      NestedScrollView nsView, RoundLinearLayout rllEnhancement, RoundLinearLayout rllEnv,
      TWSGridRelativeLayout root, VRecyclerView rvList, View toolbar,
      TextProgressView tpvBackground, TextProgressView tpvLeft, TextProgressView tpvRight,
      TextView tvHeader, VListContent vlc) {
    super(_bindingComponent, _root, _localFieldCount);
    this.divider = divider;
    this.dividerTwo = dividerTwo;
    this.nsLayout = nsLayout;
    this.nsView = nsView;
    this.rllEnhancement = rllEnhancement;
    this.rllEnv = rllEnv;
    this.root = root;
    this.rvList = rvList;
    this.toolbar = toolbar;
    this.tpvBackground = tpvBackground;
    this.tpvLeft = tpvLeft;
    this.tpvRight = tpvRight;
    this.tvHeader = tvHeader;
    this.vlc = vlc;
  }

  /**
   * The subclass shown implements this by storing the model in mViewModel.
   */
  public abstract void setViewModel(@Nullable EffectHolder viewModel);

  @Nullable
  public EffectHolder getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityGarraRoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityGarraRoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and attachToRoot false, so the returned binding's root is detached
    // from any view group.
    return ViewDataBinding.<ActivityGarraRoBinding>inflateInternal(inflater, R.layout.activity_transparent_effect, null, false, component);
  }

  @NonNull
  public static ActivityGarraRoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityGarraRoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated tree is added to root. With false, root only supplies
    // layout parameters.
    return ViewDataBinding.<ActivityGarraRoBinding>inflateInternal(inflater, R.layout.activity_transparent_effect, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityGarraRoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityGarraRoBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Delegates to ViewDataBinding's bind with this layout id and casts the result, so view must
    // hold an activity_transparent_effect tree.
    return (ActivityGarraRoBinding)bind(component, view, R.layout.activity_transparent_effect);
  }
}
