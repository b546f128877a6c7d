/*
 * Declares the typed view fields and the status variable for an upgrade screen layout, along with
 * static factories that inflate or bind that layout. Each overload that takes no component
 * supplies the default component from DataBindingUtil. Every path uses the same layout resource
 * id. The constructor only stores the views it receives. How the status drives those views is left
 * to the subclass through setStatus.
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
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.upgrade4.UpgradeViewModel;

import com.torviria.widget.button.VButton;
import com.torviria.widget.components.divider.VDivider;
import com.vivo.commonbase.view.VProgressBar;

public abstract class ActivityUpgradeBinding extends ViewDataBinding {
  @NonNull
  public final VProgressBar checkingProgress;

  @NonNull
  public final TextView checkingUpdate;

  @NonNull
  public final LinearLayout checkingUpdateContainer;

  @NonNull
  public final TextView deviceName;

  @NonNull
  public final ImageView devicePic;

  @NonNull
  public final VButton downloadBtn;

  @NonNull
  public final TextView downloadText;

  @NonNull
  public final TextView findNewVersion;

  @NonNull
  public final TextView installTips;

  @NonNull
  public final TextView installTipsLog;

  @NonNull
  public final LinearLayout newVersionContainer;

  @NonNull
  public final TextView newVersionSize;

  @NonNull
  public final NestedScrollView scInstallDesc;

  @NonNull
  public final TextView updateTips;

  @NonNull
  public final LinearLayout upgradeInfo;

  @NonNull
  public final TextView upgradeLog;

  @NonNull
  public final TextView versionName;

  @NonNull
  public final LinearLayout viewBottomContainer;

  @NonNull
  public final VDivider viewBottomLine;

  /**
   * Nothing in this class assigns it, so getStatus returns null until a subclass's setStatus
   * stores a value.
   */
  @Bindable
  protected UpgradeViewModel mStatus;

  /**
   * _localFieldCount is passed to ViewDataBinding unchanged. The nineteen view arguments are
   * matched by position, so a caller that passes them in a different order puts views in the wrong
   * fields without any error.
   */
  public ActivityUpgradeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      VProgressBar checkingProgress, TextView checkingUpdate,
      LinearLayout checkingUpdateContainer, TextView deviceName, ImageView devicePic,
      VButton downloadBtn, TextView downloadText, TextView findNewVersion, TextView installTips,
      TextView installTipsLog, LinearLayout newVersionContainer, TextView newVersionSize,
      NestedScrollView scInstallDesc, TextView updateTips, LinearLayout upgradeInfo,
      TextView upgradeLog, TextView versionName, LinearLayout viewBottomContainer,
      VDivider viewBottomLine) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checkingProgress = checkingProgress;
    this.checkingUpdate = checkingUpdate;
    this.checkingUpdateContainer = checkingUpdateContainer;
    this.deviceName = deviceName;
    this.devicePic = devicePic;
    this.downloadBtn = downloadBtn;
    this.downloadText = downloadText;
    this.findNewVersion = findNewVersion;
    this.installTips = installTips;
    this.installTipsLog = installTipsLog;
    this.newVersionContainer = newVersionContainer;
    this.newVersionSize = newVersionSize;
    this.scInstallDesc = scInstallDesc;
    this.updateTips = updateTips;
    this.upgradeInfo = upgradeInfo;
    this.upgradeLog = upgradeLog;
    this.versionName = versionName;
    this.viewBottomContainer = viewBottomContainer;
    this.viewBottomLine = viewBottomLine;
  }

  public abstract void setStatus(@Nullable UpgradeViewModel status);

  @Nullable
  public UpgradeViewModel getStatus() {
    return mStatus;
  }

  @NonNull
  public static ActivityUpgradeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default component, so this overload behaves like the component-taking form.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityUpgradeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root and attachToRoot are forwarded as given. If attachToRoot is false, the view is returned
    // without being added to root.
    return ViewDataBinding.<ActivityUpgradeBinding>inflateInternal(inflater, 2131558479, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityUpgradeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityUpgradeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes no parent and no attach, so the inflated view comes back detached.
    return ViewDataBinding.<ActivityUpgradeBinding>inflateInternal(inflater, 2131558479, null, false, component);
  }

  public static ActivityUpgradeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityUpgradeBinding bind(@NonNull View view, @Nullable Object component) {
    // Passes the same layout id used by inflate, so the binding found for an existing view matches
    // this class.
    return (ActivityUpgradeBinding)bind(component, view, 2131558479);
  }
}
