/*
 * Holds final references to twenty views of one layout and offers static factories that either
 * inflate that layout or wrap a view already inflated from it. Every factory ends in
 * ViewDataBinding with one shared layout id, so the inflate and bind paths must keep that id
 * identical. This abstract class only stores the fields; the generated
 * ActivityFindearphoneLayoutBindingImpl subclass finds the views and runs the binding lifecycle.
 * Overloads without a component argument fetch DataBindingUtil's default component and pass it to
 * the deprecated overloads that take one explicitly.
 */
package com.vivo.tws.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.torviria.widget.button.VButton;
import com.torviria.widget.components.divider.VDivider;
import com.vivo.sybenix.nestedScroll.NestedScrollLayout3;
import com.vivo.weldezo.widget.find.DoublePlayView;
import com.vivo.weldezo.widget.find.SinglePlayView;

public abstract class ActivityFindearphoneLayoutBinding extends ViewDataBinding {
  /**
   * Each view field below is final and is assigned exactly once by the constructor. The annotation
   * records that callers may treat these fields as non-null.
   */
  @NonNull
  public final VButton btnConnect;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final ImageView imgHeadWearBud;

  @NonNull
  public final ImageView imgLeftBud;

  @NonNull
  public final ImageView imgRightBud;

  @NonNull
  public final LinearLayout linLeftAndRight;

  @NonNull
  public final LinearLayout linStatus;

  @NonNull
  public final LottieAnimationView lottieAnimationDouble;

  @NonNull
  public final LottieAnimationView lottieAnimationLeft;

  @NonNull
  public final LottieAnimationView lottieAnimationRight;

  @NonNull
  public final NestedScrollLayout3 nsvLayout;

  @NonNull
  public final DoublePlayView playDouble;

  @NonNull
  public final SinglePlayView playLeft;

  @NonNull
  public final SinglePlayView playRight;

  @NonNull
  public final NestedScrollView svContain;

  @NonNull
  public final TextView tvBottomTip;

  @NonNull
  public final TextView tvStateDesc;

  @NonNull
  public final TextView tvStateTitle;

  @NonNull
  public final LinearLayout viewBottomContainer;

  @NonNull
  public final VDivider viewBottomLine;

  /**
   * The generated subclass calls this with views it has already located. Arguments are positional,
   * so their order must match the subclass's cast list one for one. _localFieldCount goes straight
   * to ViewDataBinding, and the subclass passes 0.
   */
  public ActivityFindearphoneLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, VButton btnConnect, Guideline guideline, ImageView imgHeadWearBud,
      ImageView imgLeftBud, ImageView imgRightBud, LinearLayout linLeftAndRight,
      LinearLayout linStatus, LottieAnimationView lottieAnimationDouble,
      LottieAnimationView lottieAnimationLeft, LottieAnimationView lottieAnimationRight,
      NestedScrollLayout3 nsvLayout, DoublePlayView playDouble, SinglePlayView playLeft,
      SinglePlayView playRight, NestedScrollView svContain, TextView tvBottomTip,
      TextView tvStateDesc, TextView tvStateTitle, LinearLayout viewBottomContainer,
      VDivider viewBottomLine) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnConnect = btnConnect;
    this.guideline = guideline;
    this.imgHeadWearBud = imgHeadWearBud;
    this.imgLeftBud = imgLeftBud;
    this.imgRightBud = imgRightBud;
    this.linLeftAndRight = linLeftAndRight;
    this.linStatus = linStatus;
    this.lottieAnimationDouble = lottieAnimationDouble;
    this.lottieAnimationLeft = lottieAnimationLeft;
    this.lottieAnimationRight = lottieAnimationRight;
    this.nsvLayout = nsvLayout;
    this.playDouble = playDouble;
    this.playLeft = playLeft;
    this.playRight = playRight;
    this.svContain = svContain;
    this.tvBottomTip = tvBottomTip;
    this.tvStateDesc = tvStateDesc;
    this.tvStateTitle = tvStateTitle;
    this.viewBottomContainer = viewBottomContainer;
    this.viewBottomLine = viewBottomLine;
  }

  /**
   * Passes the default component on to the four-argument overload. When attachToRoot is true, the
   * inflated hierarchy is added to root.
   */
  public static ActivityFindearphoneLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  @SuppressWarnings("unchecked")
  public static ActivityFindearphoneLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The unchecked cast holds only if the binding created for this id is of this type. The same
    // integer appears in both inflate paths and in bind, and all three must stay equal.
    return (ActivityFindearphoneLayoutBinding)ViewDataBinding.<ActivityFindearphoneLayoutBinding>inflateInternal(inflater, 2131558446, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent. The caller must add the returned binding's root view to a hierarchy
   * itself.
   */
  @NonNull
  public static ActivityFindearphoneLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  @SuppressWarnings("unchecked")
  public static ActivityFindearphoneLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Hard-codes a null root and attachToRoot of false, which is why the root view returned here
    // is detached.
    return (ActivityFindearphoneLayoutBinding)ViewDataBinding.<ActivityFindearphoneLayoutBinding>inflateInternal(inflater, 2131558446, null, false, component);
  }

  /**
   * Wraps an existing view instead of inflating a new one. The view is expected to come from this
   * same layout.
   */
  public static ActivityFindearphoneLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityFindearphoneLayoutBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Uses ViewDataBinding's protected bind with the same layout id used for inflation, so a view
    // from any other layout is not a valid input.
    return (ActivityFindearphoneLayoutBinding)bind(component, view, 2131558446);
  }
}
