/*
 * Holds final references to nineteen views of one layout, among them a constraint barrier and
 * group, two Lottie animation views, a scroll view and a wrapped text view. Static inflate and
 * bind factories all reach ViewDataBinding with one shared layout id. Overloads without a
 * component fetch DataBindingUtil's default component and pass it to the deprecated overloads that
 * take one. ActivityRalleLixBindingImpl fills these fields and applies device-dependent sizes to
 * eight of them.
 */
package com.vivo.tws.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.torviria.widget.button.VButton;
import com.torviria.widget.components.divider.VDivider;
import com.vivo.commonbase.wrapper.WrapperTextView;

public abstract class ActivityRalleLixBinding extends ViewDataBinding {
  /**
   * Each view field is final and is set only by the constructor, in parameter order.
   */
  @NonNull
  public final Barrier barrier;

  @NonNull
  public final VButton btnExit;

  @NonNull
  public final ImageView earphone;

  @NonNull
  public final FrameLayout flLottieContainer;

  @NonNull
  public final Group groupComplete;

  @NonNull
  public final ImageView ivComplete;

  @NonNull
  public final LottieAnimationView lottieAnimationBottom;

  @NonNull
  public final LottieAnimationView lottieAnimationTop;

  @NonNull
  public final ConstraintLayout paddingHeadCl;

  /**
   * The subclass fills this from slot 0, which is the layout root. It therefore keeps no separate
   * root field.
   */
  @NonNull
  public final RelativeLayout rlContainer;

  @NonNull
  public final RelativeLayout rlVideo;

  @NonNull
  public final ScrollView svContainer;

  /**
   * Declared as plain View, so anything beyond View methods needs a cast by the caller.
   */
  @NonNull
  public final View toolbar;

  @NonNull
  public final WrapperTextView tvResult;

  @NonNull
  public final TextView tvStep;

  @NonNull
  public final TextView tvTips;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final LinearLayout viewBottomContainer;

  @NonNull
  public final VDivider viewBottomLine;

  /**
   * Positional parameters that must line up with the subclass's cast list. _localFieldCount is
   * forwarded to ViewDataBinding unchanged.
   */
  public ActivityRalleLixBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Barrier barrier, VButton btnExit, ImageView earphone, FrameLayout flLottieContainer,
      Group groupComplete, ImageView ivComplete, LottieAnimationView lottieAnimationBottom,
      LottieAnimationView lottieAnimationTop, ConstraintLayout paddingHeadCl, RelativeLayout rlContainer,
      RelativeLayout rlVideo, ScrollView svContainer, View toolbar, WrapperTextView tvResult,
      TextView tvStep, TextView tvTips, TextView tvTitle, LinearLayout viewBottomContainer,
      VDivider viewBottomLine) {
    super(_bindingComponent, _root, _localFieldCount);
    this.barrier = barrier;
    this.btnExit = btnExit;
    this.earphone = earphone;
    this.flLottieContainer = flLottieContainer;
    this.groupComplete = groupComplete;
    this.ivComplete = ivComplete;
    this.lottieAnimationBottom = lottieAnimationBottom;
    this.lottieAnimationTop = lottieAnimationTop;
    this.paddingHeadCl = paddingHeadCl;
    this.rlContainer = rlContainer;
    this.rlVideo = rlVideo;
    this.svContainer = svContainer;
    this.toolbar = toolbar;
    this.tvResult = tvResult;
    this.tvStep = tvStep;
    this.tvTips = tvTips;
    this.tvTitle = tvTitle;
    this.viewBottomContainer = viewBottomContainer;
    this.viewBottomLine = viewBottomLine;
  }

  /**
   * Passes the default component through. root takes the inflated views only when attachToRoot is
   * true.
   */
  public static ActivityRalleLixBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  @SuppressWarnings("unchecked")
  public static ActivityRalleLixBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The unchecked cast depends on this id yielding a binding of this type. The id must stay the
    // same as in the other inflate overload and in bind.
    return (ActivityRalleLixBinding)ViewDataBinding.<ActivityRalleLixBinding>inflateInternal(inflater, 2131558442, root, attachToRoot, component);
  }

  /**
   * Produces a detached hierarchy through the overload below, which hard-codes a null root and
   * false.
   */
  @NonNull
  public static ActivityRalleLixBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  @SuppressWarnings("unchecked")
  public static ActivityRalleLixBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Because no parent is given, the caller must attach the returned root view itself.
    return (ActivityRalleLixBinding)ViewDataBinding.<ActivityRalleLixBinding>inflateInternal(inflater, 2131558442, null, false, component);
  }

  /**
   * Wraps an existing view instead of inflating a new one.
   */
  public static ActivityRalleLixBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityRalleLixBinding bind(@NonNull View view, @Nullable Object component) {
    // Shares the layout id with the inflate paths, so only a view from this layout is valid here.
    return (ActivityRalleLixBinding)bind(component, view, 2131558442);
  }
}
