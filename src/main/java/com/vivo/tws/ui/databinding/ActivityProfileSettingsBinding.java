/*
 * Declares the binding for the profile-settings layout. It keeps thirteen views found by id: the
 * containers, the nested scroll wrappers, and the preference and list rows for each profile
 * option. It also keeps two bindable variables, the settings activity and its view model.
 * Subclasses supply the two setters, and the getters return whatever those setters stored.
 * Creation goes through the static inflate and bind methods. The short overloads pick the default
 * binding component and forward to deprecated overloads that inflate or bind
 * R.layout.activity_profile_settings through the data binding base class.
 */
package com.vivo.tws.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vivo.tws.settings.profile.activity.ProfileSettingsActivity;
import com.vivo.tws.ui.R;
import profile.settings.ProfileSettingsViewModel;

public abstract class ActivityProfileSettingsBinding extends ViewDataBinding {
    /**
     * Each view field is final and assigned only in the constructor, in the same order as the
     * parameter list.
     */
    @NonNull
  public final android.widget.LinearLayout llContainer;
    @NonNull
  public final android.widget.LinearLayout llProfileContainer;
    @NonNull
  public final com.vivo.sybenix.nestedScroll.NestedScrollLayout3 nsvLayout;
    @NonNull
  public final com.vivo.tws.settings.profile.widget.ProfileSettingPreference profileA2dp;
    @NonNull
  public final com.vivo.ui.base.widget.CustomSettingPreference profileAbs;
    @NonNull
  public final com.vivo.tws.settings.profile.widget.ProfileSettingPreference profileHfp;
    @NonNull
  public final com.vivo.tws.settings.profile.widget.ProfileSettingPreference profileHid;
    @NonNull
  public final com.vivo.tws.settings.profile.widget.ProfileSettingPreference profileHq;
    @NonNull
  public final com.vivo.ui.base.widget.CustomListContent profileHqList;
    @NonNull
  public final com.vivo.ui.base.widget.CustomListContent profileListenAudio;
    @NonNull
  public final com.vivo.ui.base.widget.CustomSettingPreference profileShare;
    @NonNull
  public final androidx.core.widget.NestedScrollView svContain;
    @NonNull
  public final com.vivo.ui.base.widget.SpanSubtitleListContent wifiAudio;
  /**
   * Holds the activity passed to the subclass's setActivity. It is null until set.
   */
  @Bindable
  protected ProfileSettingsActivity mActivity;
  /**
   * Holds the view model passed to setModel, and getModel returns it unchanged.
   */
  @Bindable
  protected ProfileSettingsViewModel mModel;

  /**
   * The subclass must pass each view in exactly this position. Parameters of the same type, such
   * as the four ProfileSettingPreference rows or the two CustomSettingPreference rows, would
   * compile just as well if swapped, but they would end up in the wrong fields.
   */
  public ActivityProfileSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount
    , android.widget.LinearLayout llContainer
    , android.widget.LinearLayout llProfileContainer
    , com.vivo.sybenix.nestedScroll.NestedScrollLayout3 nsvLayout
    , com.vivo.tws.settings.profile.widget.ProfileSettingPreference profileA2dp
    , com.vivo.ui.base.widget.CustomSettingPreference profileAbs
    , com.vivo.tws.settings.profile.widget.ProfileSettingPreference profileHfp
    , com.vivo.tws.settings.profile.widget.ProfileSettingPreference profileHid
    , com.vivo.tws.settings.profile.widget.ProfileSettingPreference profileHq
    , com.vivo.ui.base.widget.CustomListContent profileHqList
    , com.vivo.ui.base.widget.CustomListContent profileListenAudio
    , com.vivo.ui.base.widget.CustomSettingPreference profileShare
    , androidx.core.widget.NestedScrollView svContain
    , com.vivo.ui.base.widget.SpanSubtitleListContent wifiAudio
  ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.llContainer = llContainer;
    this.llProfileContainer = llProfileContainer;
    this.nsvLayout = nsvLayout;
    this.profileA2dp = profileA2dp;
    this.profileAbs = profileAbs;
    this.profileHfp = profileHfp;
    this.profileHid = profileHid;
    this.profileHq = profileHq;
    this.profileHqList = profileHqList;
    this.profileListenAudio = profileListenAudio;
    this.profileShare = profileShare;
    this.svContain = svContain;
    this.wifiAudio = wifiAudio;
  }
  /**
   * Left to the subclass, which decides whether storing the activity also schedules a rebind.
   */
  public abstract void setActivity(@Nullable ProfileSettingsActivity Activity);
  @Nullable
  public ProfileSettingsActivity getActivity() {
    return mActivity;
  }
  /**
   * Left to the subclass, in the same way as setActivity.
   */
  public abstract void setModel(@Nullable ProfileSettingsViewModel Model);
  @Nullable
  public ProfileSettingsViewModel getModel() {
    return mModel;
  }
  @NonNull
  public static ActivityProfileSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, 
      DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static ActivityProfileSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, 
      DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static ActivityProfileSettingsBinding bind(@NonNull View view) {
    return bind(view,  DataBindingUtil.getDefaultComponent());
  }
  @Deprecated
  @NonNull
  public static ActivityProfileSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the given layout id and returns its binding, typed by the explicit
    // type argument.
    return ViewDataBinding.<ActivityProfileSettingsBinding>inflateInternal(inflater, R.layout.activity_profile_settings, root, attachToRoot, component);
  }
  @Deprecated
  @NonNull
  public static ActivityProfileSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ActivityProfileSettingsBinding>inflateInternal(inflater, R.layout.activity_profile_settings, null, false, component);
  }
  @Deprecated
  @NonNull
  public static ActivityProfileSettingsBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the view coming from activity_profile_settings.
    return (ActivityProfileSettingsBinding)bind(component, view, R.layout.activity_profile_settings);
  }
}
