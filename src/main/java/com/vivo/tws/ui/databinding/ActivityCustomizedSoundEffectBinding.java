/*
 * Holds typed references to the views of the customized sound effect screen layout: a vertical
 * seek bar, a wave view, action buttons and a scrolling container. It also holds two bindable
 * layout variables, a SoundEffect as data and a CustomizedSoundEffectViewModel as model. Instances
 * come from inflate or bind, which go through ViewDataBinding with
 * R.layout.activity_customized_sound_effect and return the concrete subclass for that layout. Both
 * variables are read through getters but stored only through abstract setters that the subclass
 * implements.
 */
package com.vivo.tws.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torviria.widget.button.VButton;
import com.torviria.widget.components.divider.VDivider;
import com.torviria.widget.listitem.VListContent;
import com.vivo.commonbase.deepx.SoundEffect;
import com.vivo.commonbase.widget.TwsGridIndentRelativeLayout;
import com.vivo.sybenix.nestedScroll.NestedScrollLayout;
import com.vivo.tws.deepx.ui.view.VerticalSeekBar;
import com.vivo.tws.deepx.ui.view.WaveView;
import com.vivo.tws.deepx.viewmodel.CustomizedSoundEffectViewModel;
import com.vivo.tws.ui.R;

/**
 * Abstract: view fields are fixed at construction, while the two variables are stored by the
 * concrete subclass.
 */
public abstract class ActivityCustomizedSoundEffectBinding extends ViewDataBinding {
  @NonNull
  public final VButton apply;

  @NonNull
  public final VButton createApply;

  @NonNull
  public final VButton delete;

  @NonNull
  public final TwsGridIndentRelativeLayout gridLayout;

  @NonNull
  public final LinearLayout llContainer;

  @NonNull
  public final LinearLayout llRoot;

  @NonNull
  public final NestedScrollLayout nestedscrolllayout;

  @NonNull
  public final TextView reset;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final View toolbar;

  @NonNull
  public final TextView tvTip;

  @NonNull
  public final VerticalSeekBar verticalSeekBar;

  @NonNull
  public final LinearLayout viewBottomContainer;

  @NonNull
  public final VDivider viewBottomLine;

  @NonNull
  public final VListContent vlc;

  @NonNull
  public final WaveView waveView;

  @Bindable
  protected SoundEffect mData;

  @Bindable
  protected CustomizedSoundEffectViewModel mModel;

  /**
   * Each view argument goes straight into its field, so arguments must keep this order. Three
   * VButton, three LinearLayout and two TextView parameters share types, so a swapped pair would
   * compile but wire the wrong view. _localFieldCount is handed to the ViewDataBinding base.
   */
  public ActivityCustomizedSoundEffectBinding(Object _bindingComponent, View _root,
      int _localFieldCount, VButton apply, VButton createApply, VButton delete,
      TwsGridIndentRelativeLayout gridLayout, LinearLayout llContainer, LinearLayout llRoot,
      NestedScrollLayout nestedscrolllayout, TextView reset, NestedScrollView scrollView, View toolbar,
      TextView tvTip, VerticalSeekBar verticalSeekBar, LinearLayout viewBottomContainer,
      VDivider viewBottomLine, VListContent vlc, WaveView waveView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.apply = apply;
    this.createApply = createApply;
    this.delete = delete;
    this.gridLayout = gridLayout;
    this.llContainer = llContainer;
    this.llRoot = llRoot;
    this.nestedscrolllayout = nestedscrolllayout;
    this.reset = reset;
    this.scrollView = scrollView;
    this.toolbar = toolbar;
    this.tvTip = tvTip;
    this.verticalSeekBar = verticalSeekBar;
    this.viewBottomContainer = viewBottomContainer;
    this.viewBottomLine = viewBottomLine;
    this.vlc = vlc;
    this.waveView = waveView;
  }

  /**
   * Implemented by the concrete binding; null clears the sound effect.
   */
  public abstract void setData(@Nullable SoundEffect data);

  @Nullable
  public SoundEffect getData() {
    return mData;
  }

  /**
   * Implemented by the concrete binding; null clears the view model.
   */
  public abstract void setModel(@Nullable CustomizedSoundEffectViewModel model);

  @Nullable
  public CustomizedSoundEffectViewModel getModel() {
    return mModel;
  }

  /**
   * Uses the default component. With attachToRoot true the layout is added to root; otherwise root
   * only provides layout parameters.
   */
  @NonNull
  public static ActivityCustomizedSoundEffectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with no parent, so layout parameters come only from whatever attaches the root later.
   */
  @NonNull
  public static ActivityCustomizedSoundEffectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCustomizedSoundEffectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Both component-taking inflate overloads call inflateInternal with
    // R.layout.activity_customized_sound_effect and cast the result to this type; the shorter
    // overloads supply the default component.
    return ViewDataBinding.<ActivityCustomizedSoundEffectBinding>inflateInternal(inflater, R.layout.activity_customized_sound_effect, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityCustomizedSoundEffectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and attachToRoot false, matching the one-argument inflate that
    // delegates here.
    return ViewDataBinding.<ActivityCustomizedSoundEffectBinding>inflateInternal(inflater, R.layout.activity_customized_sound_effect, null, false, component);
  }

  /**
   * Binds an already inflated view of this layout with the default component.
   */
  public static ActivityCustomizedSoundEffectBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCustomizedSoundEffectBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only for a view inflated from R.layout.activity_customized_sound_effect,
    // whose layout id selects the binding class.
    return (ActivityCustomizedSoundEffectBinding)bind(component, view, R.layout.activity_customized_sound_effect);
  }
}
