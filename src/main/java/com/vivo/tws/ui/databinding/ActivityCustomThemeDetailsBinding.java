/*
 * Holds typed references to the views of the custom theme details screen layout: buttons, colour
 * list items, headings, sticker area, loading views and bottom bar. It also holds a bindable
 * CustomTheme as the layout's data. Callers obtain an instance through inflate or bind, which
 * resolve R.layout.activity_custom_theme_details through ViewDataBinding and return the concrete
 * subclass for that layout. The theme is read back through getData but stored only through the
 * abstract setData, which the subclass implements.
 */
package com.vivo.tws.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torviria.widget.button.VButton;
import com.torviria.widget.components.divider.VDivider;
import com.torviria.widget.listitem.VListContent;
import com.torviria.widget.listitem.VListHeading;
import com.vivo.commonbase.view.CustomImageAndBatteryView;
import com.vivo.commonbase.view.VProgressBar;
import com.vivo.tws.theme.widget.CustomBatteryTypeButtonLayout;
import com.vivo.tws.ui.R;
import com.vivo.ui.base.widget.ListTextView;

import customtheme.CustomTheme;

/**
 * Abstract: view fields are final and set once in the constructor, while setting the CustomTheme
 * is left to the concrete subclass.
 */
public abstract class ActivityCustomThemeDetailsBinding extends ViewDataBinding {
  @NonNull
  public final VButton btnAddSticker;

  @NonNull
  public final CustomImageAndBatteryView cbvTheme;

  @NonNull
  public final CustomBatteryTypeButtonLayout clBattery;

  @NonNull
  public final VButton customButtonApply;

  @NonNull
  public final VButton customButtonApplyCreate;

  @NonNull
  public final VButton customButtonDelete;

  @NonNull
  public final LinearLayout customButtonLayout;

  @NonNull
  public final LinearLayout customButtonLayoutCreate;

  @NonNull
  public final VButton customButtonSave;

  @NonNull
  public final View includeStickerBg;

  @NonNull
  public final ListTextView lcDarkColor;

  @NonNull
  public final ListTextView lcLightColor;

  @NonNull
  public final VListContent lcThemeTitle;

  @NonNull
  public final VListHeading lhBatteryTypeTitle;

  @NonNull
  public final VListHeading lhStickerBgTitle;

  @NonNull
  public final VListHeading lhTextColor;

  @NonNull
  public final LinearLayout llLoading;

  @NonNull
  public final LinearLayout llSticker;

  @NonNull
  public final LinearLayout llStickerHeader;

  @NonNull
  public final RelativeLayout paddingHeadLl;

  @NonNull
  public final VProgressBar progressbar;

  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final View toolbar;

  @NonNull
  public final TextView tvCreateDate;

  @NonNull
  public final TextView tvLoadMore;

  @NonNull
  public final RelativeLayout viewBottomContainer;

  @NonNull
  public final VDivider viewBottomLine;

  @Bindable
  protected CustomTheme mData;

  /**
   * Every view argument is copied straight into its field, so arguments must follow this exact
   * order. Many parameters share a type: five VButton, five LinearLayout, three RelativeLayout,
   * three VListHeading, two ListTextView, two TextView and two plain View parameters. Swapping two
   * of the same type would compile but bind the wrong view. _localFieldCount goes to the base,
   * which uses it to size its tracking of observable fields.
   */
  public ActivityCustomThemeDetailsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, VButton btnAddSticker, CustomImageAndBatteryView cbvTheme,
      CustomBatteryTypeButtonLayout clBattery, VButton customButtonApply,
      VButton customButtonApplyCreate, VButton customButtonDelete, LinearLayout customButtonLayout,
      LinearLayout customButtonLayoutCreate, VButton customButtonSave, View includeStickerBg,
      ListTextView lcDarkColor, ListTextView lcLightColor, VListContent lcThemeTitle,
      VListHeading lhBatteryTypeTitle, VListHeading lhStickerBgTitle, VListHeading lhTextColor,
      LinearLayout llLoading, LinearLayout llSticker, LinearLayout llStickerHeader,
      RelativeLayout paddingHeadLl, VProgressBar progressbar, RelativeLayout root,
      ScrollView scrollView, View toolbar, TextView tvCreateDate, TextView tvLoadMore,
      RelativeLayout viewBottomContainer, VDivider viewBottomLine) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnAddSticker = btnAddSticker;
    this.cbvTheme = cbvTheme;
    this.clBattery = clBattery;
    this.customButtonApply = customButtonApply;
    this.customButtonApplyCreate = customButtonApplyCreate;
    this.customButtonDelete = customButtonDelete;
    this.customButtonLayout = customButtonLayout;
    this.customButtonLayoutCreate = customButtonLayoutCreate;
    this.customButtonSave = customButtonSave;
    this.includeStickerBg = includeStickerBg;
    this.lcDarkColor = lcDarkColor;
    this.lcLightColor = lcLightColor;
    this.lcThemeTitle = lcThemeTitle;
    this.lhBatteryTypeTitle = lhBatteryTypeTitle;
    this.lhStickerBgTitle = lhStickerBgTitle;
    this.lhTextColor = lhTextColor;
    this.llLoading = llLoading;
    this.llSticker = llSticker;
    this.llStickerHeader = llStickerHeader;
    this.paddingHeadLl = paddingHeadLl;
    this.progressbar = progressbar;
    this.root = root;
    this.scrollView = scrollView;
    this.toolbar = toolbar;
    this.tvCreateDate = tvCreateDate;
    this.tvLoadMore = tvLoadMore;
    this.viewBottomContainer = viewBottomContainer;
    this.viewBottomLine = viewBottomLine;
  }

  /**
   * Implemented by the concrete binding; null is allowed by the annotation and clears the theme.
   */
  public abstract void setData(@Nullable CustomTheme data);

  @Nullable
  public CustomTheme getData() {
    return mData;
  }

  /**
   * Uses DataBindingUtil's default component. attachToRoot decides whether the inflated layout is
   * added to root or root only lends layout parameters.
   */
  @NonNull
  public static ActivityCustomThemeDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with no parent view, so the root view receives layout parameters only when attached
   * later.
   */
  @NonNull
  public static ActivityCustomThemeDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Both component-taking inflate overloads call inflateInternal with
   * R.layout.activity_custom_theme_details and cast the result to this type; the shorter overloads
   * pass the default component in.
   */
  @NonNull
  @Deprecated
  public static ActivityCustomThemeDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityCustomThemeDetailsBinding>inflateInternal(inflater, R.layout.activity_custom_theme_details, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityCustomThemeDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Uses a null parent and attachToRoot false, matching the one-argument inflate that delegates
    // here.
    return ViewDataBinding.<ActivityCustomThemeDetailsBinding>inflateInternal(inflater, R.layout.activity_custom_theme_details, null, false, component);
  }

  /**
   * Binds a view already inflated from this layout, with the default component.
   */
  public static ActivityCustomThemeDetailsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCustomThemeDetailsBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast needs the view to come from R.layout.activity_custom_theme_details; the layout id
    // lets the runtime pick the binding class for that layout.
    return (ActivityCustomThemeDetailsBinding)bind(component, view, R.layout.activity_custom_theme_details);
  }
}
