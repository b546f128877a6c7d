/*
 * Holds typed references to sixteen views of the activity_tws_application_upgrade_rom13 layout,
 * with no bindable variable. It exposes static factories that inflate that layout or bind to a
 * view already holding it. Overloads without a component fetch DataBindingUtil's default component
 * and delegate to the deprecated overloads. Those call ViewDataBinding with this layout's resource
 * id and cast the result; the concrete subclass returned supplies every view through the
 * constructor. All fields are final and annotated non-null, so they are set once and callers use
 * them instead of looking views up by id.
 */
package com.vivo.tws.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torviria.widget.button.VButton;
import com.torviria.widget.components.divider.VDivider;
import com.vivo.tws.ui.R;

public abstract class ActivityTwsApplicationUpgradeRom13Binding extends ViewDataBinding {
  @NonNull
  public final TextView appName;

  @NonNull
  public final ProgressBar checkingProgress;

  @NonNull
  public final TextView checkingUpdate;

  @NonNull
  public final LinearLayout checkingUpdateContainer;

  @NonNull
  public final VButton downloadBtn;

  @NonNull
  public final TextView findNewVersion;

  @NonNull
  public final LinearLayout newVersionContainer;

  @NonNull
  public final TextView newVersionSize;

  @NonNull
  public final RelativeLayout paddingHeadRl;

  @NonNull
  public final NestedScrollView svContain;

  @NonNull
  public final TextView upgradeLog;

  @NonNull
  public final LinearLayout upgradeLogContainer;

  @NonNull
  public final TextView upgradeLogTitle;

  @NonNull
  public final LinearLayout versionInfoContainer;

  @NonNull
  public final LinearLayout viewBottomContainer;

  @NonNull
  public final VDivider viewBottomLine;

  /**
   * Sixteen view parameters follow the three superclass arguments, in alphabetical order of field
   * name. Several share TextView or LinearLayout, so a caller that swaps two of the same type
   * still compiles but stores the wrong views.
   */
  public ActivityTwsApplicationUpgradeRom13Binding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView appName, ProgressBar checkingProgress,
      TextView checkingUpdate, LinearLayout checkingUpdateContainer, VButton downloadBtn,
      TextView findNewVersion, LinearLayout newVersionContainer, TextView newVersionSize,
      RelativeLayout paddingHeadRl, NestedScrollView svContain, TextView upgradeLog,
      LinearLayout upgradeLogContainer, TextView upgradeLogTitle, LinearLayout versionInfoContainer,
      LinearLayout viewBottomContainer, VDivider viewBottomLine) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appName = appName;
    this.checkingProgress = checkingProgress;
    this.checkingUpdate = checkingUpdate;
    this.checkingUpdateContainer = checkingUpdateContainer;
    this.downloadBtn = downloadBtn;
    this.findNewVersion = findNewVersion;
    this.newVersionContainer = newVersionContainer;
    this.newVersionSize = newVersionSize;
    this.paddingHeadRl = paddingHeadRl;
    this.svContain = svContain;
    this.upgradeLog = upgradeLog;
    this.upgradeLogContainer = upgradeLogContainer;
    this.upgradeLogTitle = upgradeLogTitle;
    this.versionInfoContainer = versionInfoContainer;
    this.viewBottomContainer = viewBottomContainer;
    this.viewBottomLine = viewBottomLine;
  }

  @NonNull
  public static ActivityTwsApplicationUpgradeRom13Binding inflate(
      @NonNull LayoutInflater inflater) {
    // Reaches the component overload, which inflates with a null parent and attachToRoot false.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityTwsApplicationUpgradeRom13Binding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    // Passes no parent, so the returned root is detached and the caller must attach it.
    return ViewDataBinding.<ActivityTwsApplicationUpgradeRom13Binding>inflateInternal(inflater, R.layout.activity_tws_application_upgrade_rom13, null, false, component);
  }

  @NonNull
  public static ActivityTwsApplicationUpgradeRom13Binding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Lets a parent supply layout parameters. With attachToRoot true the inflated tree is also
    // added to that parent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityTwsApplicationUpgradeRom13Binding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // The layout id is fixed here, so every inflate path produces the same view tree.
    return ViewDataBinding.<ActivityTwsApplicationUpgradeRom13Binding>inflateInternal(inflater, R.layout.activity_tws_application_upgrade_rom13, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityTwsApplicationUpgradeRom13Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityTwsApplicationUpgradeRom13Binding bind(@NonNull View view,
      @Nullable Object component) {
    // Casts the binding ViewDataBinding returns for this layout id, so view must hold an
    // activity_tws_application_upgrade_rom13 tree.
    return (ActivityTwsApplicationUpgradeRom13Binding)bind(component, view, R.layout.activity_tws_application_upgrade_rom13);
  }
}
