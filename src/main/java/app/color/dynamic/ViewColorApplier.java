/*
 * Routes theme color callbacks from VThemeIconUtils.ISystemColorRom14 to one widget kind. The kind
 * is fixed once by the kind field set in the constructor, and it also decides what the target View
 * is cast to: 0 to ClickableSpanTextView, 1 to VRecommendView, 4 to TipsPopupStyle, 5 to
 * BaseSeekBar, 7 to ColorBackgroundView, and any other value to VListHeading. Each callback
 * switches on kind and writes colors into the target's fields or calls static helpers on the
 * widget classes. The Rom14 callbacks read fixed slots of the colors array, while
 * setSystemColorRom13AndLess calls SystemStyleConfig.e() and then reads SystemStyleConfig.d. For
 * kind 7, all three system-color callbacks fall back to setViewDefaultColor.
 */
package app.color.dynamic;


import app.tips.TipsPopupStyle;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.GlobalThemeUtils;
import com.torviria.core.utils.WidgetLogUtils;
import com.torviria.core.utils.RoundCornerDrawable;
import com.torviria.core.utils.SystemStyleConfig;
import com.torviria.core.utils.WidgetViewUtils;
import com.torviria.core.utils.WidgetUtils;
import com.torviria.resmap.bridge.ContextBridge;
import com.torviria.widget.listitem.VListHeading;
import com.torviria.widget.privacycompliance.ClickableSpanTextView;
import com.torviria.widget.recommend.VRecommendView;
import com.torviria.widget.tipspopupwindow.VTipsLayout;

import app.tips.TipsContent;
import app.drawable.AnimationUtils2;
import app.json.CommonUtils;
import app.analytics.DeviceHelper;
import seekbar.SeekBarDrawables;
import seekbar.BaseSeekBar;
import app.background.ColorBackgroundView;


/**
 * Applies theme colors to one of several widget kinds, selected by {@code kind}.
 */
public final class ViewColorApplier implements VThemeIconUtils.ISystemColorRom14 {

  /**
   * Picks the branch in every callback. Only 0, 1, 4, 5 and 7 have their own cases, so a value
   * such as 2, 3 or 6 goes to the default branch, which casts target to VListHeading.
   */
  public final int kind;
  /**
   * Held as a plain View and cast again on each call. If kind and the real widget type do not
   * match, nothing fails at construction; a ClassCastException is thrown only when a callback
   * runs.
   */
  public final View target;

  /**
   * Stores both values without checks, so the caller must pair each kind with the matching widget
   * type.
   */
  public ViewColorApplier(int kind, View targetView) {
    this.kind = kind;
    this.target = targetView;
  }

  private final void ignoreDayColors(int[] colors) {
  }

  private final void ignoreNightColors(int[] colors) {
  }

  private final void ignoreRomVersion(float romVersion) {
  }

  /**
   * Day-mode dynamic color pass. Most branches write the fixed value 0 into colors rather than
   * reading a palette, and setViewDefaultColor is the path that later restores the configured
   * values.
   */
  @Override
  public final void setMyDynamicColor() {
    switch (this.kind) {
      case 0:
        // Kind 0 does nothing unless FontCallbackAndHelpers.F() returns true. Otherwise fields c
        // and d and the text color all end up 0, so setViewDefaultColor has to rebuild c from b to
        // bring the color back.
        if (com.bumptech.glide.FontCallbackAndHelpers.F()) {
          ClickableSpanTextView textView = (ClickableSpanTextView)this.target;
          Context context = textView.e;
          boolean themeFlag = SystemStyleConfig.a;
          boolean themeFlag2 = SystemStyleConfig.a;
          textView.c = 0;
          boolean themeFlag3 = SystemStyleConfig.a;
          boolean themeFlag4 = SystemStyleConfig.a;
          textView.d = 0;
          textView.setTextColor(0);
        }
        break;
      case 1: {
        VRecommendView recommendView = (VRecommendView)this.target;
        boolean themeFlag = SystemStyleConfig.a;
        if (VRecommendView.sRomRadius != 0) {
          // VRecommendView.sRomRadius is static, so one value is shared by every VRecommendView. i() runs
          // only when the value actually changes, and only after the write, so it sees the new
          // value.
          VRecommendView.sRomRadius = 0;
          VRecommendView.updateTextColor(recommendView);
        }
        ContextBridge bridge = recommendView.contextBridge;
        View cornerView = recommendView.cornerView;
        // Only the day pass calls WidgetViewUtils.c at this point; the night pass otherwise runs
        // the same steps for kind 1.
        WidgetViewUtils.c(0.03F);
        // applyTabletBackground gets the view's contextBridge and cornerView. applyTitleStyle then
        // gets 0 here, while setViewDefaultColor passes -1 for the same view.
        CommonUtils.applyTabletBackground(bridge, cornerView);
        VRecommendView.applyTitleStyle(recommendView, 0);
        break;
      }
      case 4: {
        // Kind 4 branches on tipType. Types 0 and 1 get their own styling, and any other value
        // only has the layout fill and stroke cleared to 0.
        WidgetLogUtils.b("VTipsContainer", "setMyDynamicColor");
        TipsPopupStyle style = (TipsPopupStyle)this.target;
        int type = style.tipType;
        if (type == 0) {
          boolean themeFlag = SystemStyleConfig.a;
          // A nonzero backgroundColor is used for both fill and stroke. A value of 0 means none
          // was set, so applyHelpTipsBackground is called with 0 here, whereas the night and
          // default passes give it a resource color.
          int backgroundColor = style.backgroundColor;
          if (backgroundColor != 0) {
            style.mTipsLayout.setBackgroundColor(backgroundColor);
            style.mTipsLayout.setStrokeColor(style.backgroundColor);
          } else {
            TipsPopupStyle.applyHelpTipsBackground(style, 0);
          }
          // A custom tipTextColor takes precedence; without one the title is set to 0. Each access
          // goes through viewWrap and title with a null check, since either can be absent.
          int textColor = style.tipTextColor;
          if (textColor != 0) {
            TipsContent content = style.viewWrap;
            if (content != null) {
              TextView tvTitle = content.title;
              if (tvTitle != null) {
                tvTitle.setTextColor(textColor);
              }
            }
          } else {
            TipsContent content = style.viewWrap;
            if (content != null) {
              TextView tvTitle = content.title;
              if (tvTitle != null) {
                tvTitle.setTextColor(0);
              }
            }
          }
          // The close icon is replaced only when closeImageDrawable is set; with no drawable, the
          // button keeps whatever image it already shows.
          Drawable closeImage = style.closeImageDrawable;
          if (closeImage != null) {
            TipsContent content = style.viewWrap;
            if (content != null) {
              ImageView closeButton = content.closeButton;
              if (closeButton != null) {
                closeButton.setImageDrawable(closeImage);
              }
            }
          }
        } else if (type == 1) {
          // For type 1, when no tipTextColor is set, the title falls back to a resource color
          // rather than to 0 as in type 0.
          TipsPopupStyle.applyVTipsBackground(style, type);
          TipsContent content = style.viewWrap;
          if (content != null) {
            TextView tvTitle = content.title;
            if (tvTitle != null) {
              int textColor = style.tipTextColor;
              if (textColor != 0) {
                tvTitle.setTextColor(textColor);
              } else {
                tvTitle.setTextColor(style.context.getResources().getColor(2131100620));
              }
            }
          }
        } else {
          // Any other tipType, including -1, clears the layout fill and stroke to 0 and leaves the
          // title and close button untouched by day.
          boolean themeFlag = SystemStyleConfig.a;
          VTipsLayout layout = style.mTipsLayout;
          if (layout != null) {
            layout.setBackgroundColor(0);
            style.mTipsLayout.setStrokeColor(0);
          }
        }
        break;
      }
      case 5: {
        BaseSeekBar seekBar = (BaseSeekBar)this.target;
        WidgetLogUtils.b("VBaseSeekbar_vseekbar_7.0.0.10", " setDynamicColor");
        ContextBridge contextBridge = seekBar.resMapContext;
        // The branch depends on isFontScaleAbove and compatible. Day and night differ only in the
        // else branch: the factors given to WidgetViewUtils.b are 0.1 and 0.25 by day, and 0.2, 0.35 and
        // 0.4 by night, where the tick mark also gets a second derived color.
        if (!SeekBarDrawables.isFontScaleAbove(contextBridge, 5.0F)
            && seekBar.compatible) {
          boolean themeFlag = SystemStyleConfig.a;
          // On the compatible path, defaultThumbColor is the first progress color and
          // Integer.MIN_VALUE is the second argument to updateThumbColors. Day and night run this
          // branch identically.
          seekBar.setProgressColors(seekBar.defaultThumbColor, 0, 0);
          seekBar.updateThumbColors(0, Integer.MIN_VALUE);
        } else {
          boolean themeFlag = SystemStyleConfig.a;
          // Only the day else-branch calls MiscUtils.t with the context bridge; the night
          // else-branch goes straight to computing colors.
          com.bumptech.glide.MiscUtils.t(contextBridge);
          int tickColor = WidgetViewUtils.b(0, 0.25F);
          seekBar.setProgressColors(WidgetViewUtils.b(0, 0.1F), 0, 0);
          seekBar.updateTickMarkColor(tickColor, 0);
          seekBar.applyThumbColor(0);
        }
        break;
      }
      case 7: {
        ColorBackgroundView backgroundView = (ColorBackgroundView)this.target;
        Context context = backgroundView.context;
        boolean themeFlag = SystemStyleConfig.a;
        boolean themeFlag2 = SystemStyleConfig.a;
        // currentBackgroundColor is written first so the field matches what setBackgroundColor
        // shows. Day passes 38 to WidgetUtils.r0 and night passes 51; the style-12 tab background uses 13
        // by day and 38 by night.
        backgroundView.currentBackgroundColor = WidgetUtils.r0(0, 38);
        backgroundView.setBackgroundColor(backgroundView.currentBackgroundColor);
        break;
      }
      default: {
        // The default branch covers every kind without its own case. The heading title is set to 0
        // in both dynamic passes, and only setViewDefaultColor puts back its resource color.
        TextView titleView = ((VListHeading)this.target).titleView;
        boolean themeFlag = SystemStyleConfig.a;
        titleView.setTextColor(0);
        break;
      }
    }
  }

  /**
   * Night-mode counterpart of setMyDynamicColor. Kind 0, the default branch and the compatible
   * seek bar path match the day pass exactly; the other branches differ as noted inside.
   */
  @Override
  public final void setMyDynamicColorNightMode() {
    switch (this.kind) {
      case 0:
        if (com.bumptech.glide.FontCallbackAndHelpers.F()) {
          ClickableSpanTextView textView = (ClickableSpanTextView)this.target;
          Context context = textView.e;
          boolean themeFlag = SystemStyleConfig.a;
          boolean themeFlag2 = SystemStyleConfig.a;
          textView.c = 0;
          boolean themeFlag3 = SystemStyleConfig.a;
          boolean themeFlag4 = SystemStyleConfig.a;
          textView.d = 0;
          textView.setTextColor(0);
        }
        break;
      case 1: {
        VRecommendView recommendView = (VRecommendView)this.target;
        boolean themeFlag = SystemStyleConfig.a;
        if (VRecommendView.sRomRadius != 0) {
          VRecommendView.sRomRadius = 0;
          VRecommendView.updateTextColor(recommendView);
        }
        // Same as the day pass apart from the WidgetViewUtils.c call, which is absent here.
        CommonUtils.applyTabletBackground(recommendView.contextBridge, recommendView.cornerView);
        VRecommendView.applyTitleStyle(recommendView, 0);
        break;
      }
      case 4: {
        // Kind 4 first runs the interface's default setMyDynamicColorNightMode, then applies its
        // own styling on top of it.
        VThemeIconUtils.ISystemColorRom14.super.setMyDynamicColorNightMode();
        WidgetLogUtils.b("VTipsContainer", "setMyDynamicColor");
        TipsPopupStyle style = (TipsPopupStyle)this.target;
        Context context = style.context;
        int type = style.tipType;
        if (type == 0) {
          boolean themeFlag = SystemStyleConfig.a;
          int backgroundColor = style.backgroundColor;
          if (backgroundColor != 0) {
            style.mTipsLayout.setBackgroundColor(backgroundColor);
            style.mTipsLayout.setStrokeColor(style.backgroundColor);
          } else {
            // Unlike the day pass, the help background gets a resource color rather than 0 when no
            // backgroundColor is set.
            TipsPopupStyle.applyHelpTipsBackground(style, context.getResources().getColor(2131100604));
          }
          int textColor = style.tipTextColor;
          if (textColor != 0) {
            TipsContent content = style.viewWrap;
            if (content != null) {
              TextView tvTitle = content.title;
              if (tvTitle != null) {
                tvTitle.setTextColor(textColor);
              }
            }
          } else {
            TipsContent content = style.viewWrap;
            if (content != null) {
              TextView tvTitle = content.title;
              if (tvTitle != null) {
                tvTitle.setTextColor(0);
              }
            }
          }
          Drawable closeImage = style.closeImageDrawable;
          if (closeImage != null) {
            TipsContent content = style.viewWrap;
            if (content != null) {
              ImageView closeButton = content.closeButton;
              if (closeButton != null) {
                closeButton.setImageDrawable(closeImage);
              }
            }
          }
        } else if (type == 1) {
          TipsPopupStyle.applyVTipsBackground(style, type);
          TipsContent content = style.viewWrap;
          if (content != null) {
            TextView tvTitle = content.title;
            if (tvTitle != null) {
              int textColor = style.tipTextColor;
              if (textColor != 0) {
                tvTitle.setTextColor(textColor);
              } else {
                tvTitle.setTextColor(context.getResources().getColor(2131100620));
              }
            }
          }
        }
        // This is a separate if, not an else, and it reads style.tipType again. Types 0 and 1 can
        // never equal -1, so at most one block runs. A tipType other than 0, 1 or -1 gets no
        // styling at night.
        if (style.tipType == -1) {
          boolean themeFlag = SystemStyleConfig.a;
          VTipsLayout layout = style.mTipsLayout;
          if (layout != null) {
            layout.setBackgroundColor(0);
            style.mTipsLayout.setStrokeColor(0);
          }
          TipsContent content = style.viewWrap;
          if (content != null) {
            TextView tvTitle = content.title;
            if (tvTitle != null) {
              // For -1 the title also takes tipTextColor when it is nonzero and 0 otherwise,
              // whereas the day pass leaves the title alone for this type.
              int textColor = style.tipTextColor;
              if (textColor != 0) {
                tvTitle.setTextColor(textColor);
              } else {
                tvTitle.setTextColor(0);
              }
            }
          }
        }
        break;
      }
      case 5: {
        BaseSeekBar seekBar = (BaseSeekBar)this.target;
        WidgetLogUtils.b("VBaseSeekbar_vseekbar_7.0.0.10", " setDynamicColorNightMode");
        // resMapContext is passed directly here. The day pass keeps it in a local because it also
        // hands it to MiscUtils.t.
        if (!SeekBarDrawables.isFontScaleAbove(seekBar.resMapContext, 5.0F)
            && seekBar.compatible) {
          boolean themeFlag = SystemStyleConfig.a;
          seekBar.setProgressColors(seekBar.defaultThumbColor, 0, 0);
          seekBar.updateThumbColors(0, Integer.MIN_VALUE);
        } else {
          boolean themeFlag = SystemStyleConfig.a;
          int tickColor = WidgetViewUtils.b(0, 0.35F);
          int tintColor = WidgetViewUtils.b(0, 0.4F);
          seekBar.setProgressColors(WidgetViewUtils.b(0, 0.2F), 0, 0);
          seekBar.updateTickMarkColor(tickColor, tintColor);
          seekBar.applyThumbColor(0);
        }
        break;
      }
      case 7: {
        ColorBackgroundView backgroundView = (ColorBackgroundView)this.target;
        backgroundView.getContext();
        boolean themeFlag = SystemStyleConfig.a;
        boolean themeFlag2 = SystemStyleConfig.a;
        backgroundView.currentBackgroundColor = WidgetUtils.r0(0, 51);
        backgroundView.setBackgroundColor(backgroundView.currentBackgroundColor);
        break;
      }
      default: {
        TextView titleView = ((VListHeading)this.target).titleView;
        boolean themeFlag = SystemStyleConfig.a;
        titleView.setTextColor(0);
        break;
      }
    }
  }

  /**
   * Day palette callback. Kind 4 reads colors[6] and colors[2] before it checks tipType, so for
   * that kind the array needs at least 7 entries. Most other kinds read slot 2, and kind 0 reads
   * slot 3 when SystemStyleConfig.g(colors) holds.
   */
  @Override
  public final void setSystemColorByDayModeRom14(int[] colors) {
    switch (this.kind) {
      case 0:
        ((ClickableSpanTextView)this.target).c = SystemStyleConfig.g(colors) ? colors[3] : colors[2];
        break;
      case 1: {
        // The static sRomRadius is compared with colors[2] first, so a repeated callback with the
        // same palette does not call updateTextColor again.
        int currentColor = VRecommendView.sRomRadius;
        int color = colors[2];
        if (currentColor != color) {
          VRecommendView.sRomRadius = color;
          VRecommendView.updateTextColor((VRecommendView)this.target);
        }
        break;
      }
      case 4: {
        int colorAt6 = colors[6];
        int colorAt2 = colors[2];
        TipsPopupStyle style = (TipsPopupStyle)this.target;
        Context context = style.context;
        int type = style.tipType;
        // For type 0 only the background is restyled, and the title and close icon are left as
        // they are. A nonzero backgroundColor skips applyHelpTipsBackground, and a null
        // mTipsLayout skips both.
        if (type == 0) {
          VTipsLayout layout = style.mTipsLayout;
          if (layout != null) {
            int backgroundColor = style.backgroundColor;
            if (backgroundColor != 0) {
              layout.setBackgroundColor(backgroundColor);
              style.mTipsLayout.setStrokeColor(style.backgroundColor);
              break;
            }
            TipsPopupStyle.applyHelpTipsBackground(style, context.getResources().getColor(2131100604));
          }
          break;
        }
        // Type 1 sets the title to the resource color even when tipTextColor is set, unlike the
        // dynamic passes. It also rebuilds the close button through setupArrowButton with the
        // current tipType. Any other type is left unchanged.
        if (type == 1) {
          TipsPopupStyle.applyVTipsBackground(style, type);
          TipsContent content = style.viewWrap;
          if (content != null) {
            TextView tvTitle = content.title;
            if (tvTitle != null) {
              tvTitle.setTextColor(context.getResources().getColor(2131100620));
            }
          }
          TipsContent content2 = style.viewWrap;
          if (content2 != null) {
            ImageButton closeButton = content2.closeButton;
            if (closeButton != null) {
              DeviceHelper.setupArrowButton(context, closeButton, style.tipType);
            }
          }
        }
        break;
      }
      case 5:
        // The seek bar hands the whole palette to a static BaseSeekBar helper, with the array
        // passed as received.
        BaseSeekBar.applySystemColorDayMode((BaseSeekBar)this.target, colors);
        break;
      case 7:
        // Background views ignore the palette and return to their configured colors, just as in
        // the other two system-color callbacks.
        setViewDefaultColor();
        break;
      default: {
        VListHeading listHeading = (VListHeading)this.target;
        // The heading icon tint is built from colors[2] by day; the night callback uses colors[1]
        // instead.
        VListHeading.applyIconTint(listHeading, VListHeading.createTintList(listHeading, colors[2]));
        break;
      }
    }
  }

  /**
   * Night palette counterpart. Kinds 4 and 7 behave as by day. Kind 0 takes colors[0] or a value
   * derived from colors[2], kind 1 always refreshes the text, and the heading tint switches to
   * colors[1].
   */
  @Override
  public final void setSystemColorNightModeRom14(int[] colors) {
    switch (this.kind) {
      case 0:
        ((ClickableSpanTextView)this.target).c = SystemStyleConfig.g(colors) ? colors[0] : SystemStyleConfig.j(colors[2]);
        break;
      case 1:
        if (SystemStyleConfig.g(colors)) {
          VRecommendView.sRomRadius = colors[1];
        } else {
          // The inner assignment is overwritten at once, so j ends up as SystemStyleConfig.j(colors[2]).
          // Unlike the day callback, i() runs here even when j has not changed.
          VRecommendView.sRomRadius = SystemStyleConfig.j(VRecommendView.sRomRadius = colors[2]);
        }
        VRecommendView.updateTextColor((VRecommendView)this.target);
        break;
      case 4: {
        int colorAt6 = colors[6];
        int colorAt2 = colors[2];
        // For kind 4, slots 6, 2 and 1 are all read before tipType is checked, so the array again
        // needs at least 7 entries.
        int colorAt1 = colors[1];
        TipsPopupStyle style = (TipsPopupStyle)this.target;
        Context context = style.context;
        int type = style.tipType;
        if (type == 0) {
          VTipsLayout layout = style.mTipsLayout;
          if (layout != null) {
            int backgroundColor = style.backgroundColor;
            if (backgroundColor != 0) {
              layout.setBackgroundColor(backgroundColor);
              style.mTipsLayout.setStrokeColor(style.backgroundColor);
              break;
            }
            TipsPopupStyle.applyHelpTipsBackground(style, context.getResources().getColor(2131100604));
          }
          break;
        }
        if (type == 1) {
          TipsPopupStyle.applyVTipsBackground(style, type);
          TipsContent content = style.viewWrap;
          if (content != null) {
            TextView tvTitle = content.title;
            if (tvTitle != null) {
              tvTitle.setTextColor(context.getResources().getColor(2131100620));
            }
          }
          TipsContent content2 = style.viewWrap;
          if (content2 != null) {
            ImageButton closeButton = content2.closeButton;
            if (closeButton != null) {
              DeviceHelper.setupArrowButton(context, closeButton, style.tipType);
            }
          }
        }
        break;
      }
      case 5:
        // Night palette goes to BaseSeekBar.applySystemColorNightMode, with the array passed
        // unchanged.
        BaseSeekBar.applySystemColorNightMode((BaseSeekBar)this.target, colors);
        break;
      case 7:
        setViewDefaultColor();
        break;
      default: {
        VListHeading listHeading = (VListHeading)this.target;
        VListHeading.applyIconTint(listHeading, VListHeading.createTintList(listHeading, colors[1]));
        break;
      }
    }
  }

  /**
   * Callback for ROM versions up to 13. Each branch that reads SystemStyleConfig.d calls
   * SystemStyleConfig.e() right before it. romVersion is used only by kinds 4 and 5.
   */
  @Override
  public final void setSystemColorRom13AndLess(float romVersion) {
    switch (this.kind) {
      case 0: {
        ClickableSpanTextView textView = (ClickableSpanTextView)this.target;
        SystemStyleConfig.e();
        textView.c = SystemStyleConfig.d;
        // Unlike kind 1 below, kind 0 writes SystemStyleConfig.d into c without testing it for -1.
        break;
      }
      case 1: {
        SystemStyleConfig.e();
        int color = SystemStyleConfig.d;
        // A -1 from SystemStyleConfig.d leaves j untouched. As an ARGB int, -1 is opaque white, so that
        // color is never applied through this path.
        if (color != -1 && VRecommendView.sRomRadius != color) {
          VRecommendView.sRomRadius = color;
          VRecommendView.updateTextColor((VRecommendView)this.target);
        }
        break;
      }
      case 4: {
        TipsPopupStyle style = (TipsPopupStyle)this.target;
        Context context = style.context;
        int type = style.tipType;
        if (type == 0) {
          int backgroundColor = style.backgroundColor;
          if (backgroundColor != 0) {
            style.mTipsLayout.setBackgroundColor(backgroundColor);
            style.mTipsLayout.setStrokeColor(style.backgroundColor);
          } else {
            TipsPopupStyle.applyHelpTipsBackground(style, context.getResources().getColor(2131100604));
          }
          // The extra SystemStyleConfig calls run only when textBtnColor is 0 and romVersion is at
          // least 13. For example, romVersion 12.5, or any nonzero textBtnColor, leaves the switch
          // right after the background is set.
          if (style.textBtnColor != 0 || !(romVersion >= 13.0F)) {
            break;
          }
          SystemStyleConfig.h();
          SystemStyleConfig.e();
          boolean themeFlag = SystemStyleConfig.a;
          break;
        }
        if (type == 1) {
          // Type 1 paints the layout from a fixed resource color. When SDK_INT is 34 or higher,
          // the stroke gets the same color, and so does the parent view when it is not null.
          style.mTipsLayout.setBackgroundColor(context.getResources().getColor(2131100616));
          if (Build.VERSION.SDK_INT >= 34) {
            style.mTipsLayout.setStrokeColor(context.getResources().getColor(2131100616));
            View parent = (View) style.getParent();
            if (parent != null) {
              parent.setBackgroundColor(context.getResources().getColor(2131100616));
            }
          }
          TipsContent content = style.viewWrap;
          if (content != null) {
            TextView tvTitle = content.title;
            if (tvTitle != null) {
              tvTitle.setTextColor(context.getResources().getColor(2131100620));
            }
          }
          TipsContent content2 = style.viewWrap;
          if (content2 != null) {
            ImageButton closeButton = content2.closeButton;
            if (closeButton != null) {
              DeviceHelper.setupArrowButton(context, closeButton, style.tipType);
            }
          }
        }
        break;
      }
      case 5:
        // The seek bar passes romVersion unchanged to BaseSeekBar.applySystemColorLegacy.
        BaseSeekBar.applySystemColorLegacy((BaseSeekBar)this.target, romVersion);
        break;
      case 7:
        setViewDefaultColor();
        break;
      default: {
        VListHeading listHeading = (VListHeading)this.target;
        SystemStyleConfig.e();
        // The heading tint list is built from SystemStyleConfig.d, read after e(), just as kind 0
        // uses it for its c field.
        VListHeading.applyIconTint(listHeading, VListHeading.createTintList(listHeading, SystemStyleConfig.d));
        break;
      }
    }
  }

  /**
   * Restores each widget's own configured colors. Kind 7 also arrives here from every system-color
   * callback, so its configured background applies whenever the system palette changes.
   */
  @Override
  public final void setViewDefaultColor() {
    switch (this.kind) {
      case 0: {
        ClickableSpanTextView textView = (ClickableSpanTextView)this.target;
        Context context = textView.e;
        boolean themeFlag = SystemStyleConfig.a;
        if (com.bumptech.glide.MiscUtils.t(context)) {
          // c is always recomputed from b, so repeated calls do not stack the SystemStyleConfig.j
          // transform.
          textView.c = SystemStyleConfig.j(textView.b);
        } else {
          textView.c = textView.b;
        }
        // Once c is set, b() runs on the text view only when FontCallbackAndHelpers.F() holds. The
        // dynamic passes use the same check before they zero c.
        if (com.bumptech.glide.FontCallbackAndHelpers.F()) {
          textView.b();
        }
        break;
      }
      case 1: {
        int currentColor = VRecommendView.sRomRadius;
        VRecommendView recommendView = (VRecommendView)this.target;
        // romRadius belongs to this instance. Because sRomRadius is static, writing it there also
        // changes the value every other VRecommendView instance reads.
        int defaultColor = recommendView.romRadius;
        if (currentColor != defaultColor) {
          VRecommendView.sRomRadius = defaultColor;
          VRecommendView.updateTextColor(recommendView);
        }
        CommonUtils.applyTabletBackground(recommendView.contextBridge, recommendView.cornerView);
        // -1 goes to applyTitleStyle here, where both dynamic passes give 0.
        VRecommendView.applyTitleStyle(recommendView, -1);
        break;
      }
      case 4: {
        TipsPopupStyle style = (TipsPopupStyle)this.target;
        Context context = style.context;
        int type = style.tipType;
        if (type == 0) {
          int backgroundColor = style.backgroundColor;
          if (backgroundColor != 0) {
            style.mTipsLayout.setBackgroundColor(backgroundColor);
            style.mTipsLayout.setStrokeColor(style.backgroundColor);
          } else {
            TipsPopupStyle.applyHelpTipsBackground(style, context.getResources().getColor(2131100604));
          }
          // A textBtnColor of 0 is filled by fetchDefaultBtnColor. A tipTextColor of 0 leaves the
          // title untouched, unlike the dynamic passes, which set it to 0.
          if (style.textBtnColor == 0) {
            TipsPopupStyle.fetchDefaultBtnColor(style);
          }
          int textColor = style.tipTextColor;
          if (textColor != 0) {
            TipsContent content = style.viewWrap;
            if (content != null) {
              TextView tvTitle = content.title;
              if (tvTitle != null) {
                tvTitle.setTextColor(textColor);
              }
            }
          }
          Drawable closeImage = style.closeImageDrawable;
          if (closeImage != null) {
            TipsContent content = style.viewWrap;
            if (content != null) {
              ImageView closeButton = content.closeButton;
              if (closeButton != null) {
                closeButton.setImageDrawable(closeImage);
              }
            }
          }
        } else if (type == 1) {
          // For type 1, a custom closeImageDrawable takes precedence over the arrow from
          // setupArrowButton. The title falls back to the resource color when tipTextColor is 0.
          TipsPopupStyle.applyVTipsBackground(style, type);
          TipsContent content = style.viewWrap;
          if (content != null) {
            ImageButton closeButton = content.closeButton;
            if (closeButton != null) {
              Drawable closeImage = style.closeImageDrawable;
              if (closeImage != null) {
                closeButton.setImageDrawable(closeImage);
              } else {
                DeviceHelper.setupArrowButton(context, closeButton, style.tipType);
              }
            }
          }
          TipsContent content2 = style.viewWrap;
          if (content2 != null) {
            TextView tvTitle = content2.title;
            if (tvTitle != null) {
              int textColor = style.tipTextColor;
              if (textColor != 0) {
                tvTitle.setTextColor(textColor);
              } else {
                tvTitle.setTextColor(context.getResources().getColor(2131100620));
              }
            }
          }
        }
        break;
      }
      case 5:
        ((BaseSeekBar)this.target).applyDefaultColors();
        break;
      case 7: {
        ColorBackgroundView backgroundView = (ColorBackgroundView)this.target;
        Context context = backgroundView.context;
        // A nonzero backgroundColorRes is resolved first and overwrites backgroundColor, so a
        // resource id beats a raw color. If the result is still 0, defaultBackgroundColor is used;
        // for example, res 0 and color 0 give defaultBackgroundColor.
        if (backgroundView.backgroundColorRes != 0) {
          backgroundView.backgroundColor = context.getResources().getColor(backgroundView.backgroundColorRes);
        }
        int color = backgroundView.backgroundColor;
        if (color == 0) {
          color = backgroundView.defaultBackgroundColor;
        }
        backgroundView.currentBackgroundColor = color;
        backgroundView.setBackgroundColor(color);
        // The drawable is applied only when useBackgroundDrawable is set and customBackground is
        // not. It then replaces the plain color that was just set, while currentBackgroundColor
        // still holds that color.
        if (!backgroundView.customBackground && backgroundView.useBackgroundDrawable) {
          backgroundView.setBackground(WidgetUtils.O(context, backgroundView.backgroundDrawableId));
        }
        break;
      }
      default: {
        VListHeading listHeading = (VListHeading)this.target;
        // arrowTint brings back the heading icon tint that the system-color callbacks replace with
        // palette-derived tint lists.
        VListHeading.applyIconTint(listHeading, listHeading.arrowTint);
        // The title text color is reset only when FontCallbackAndHelpers.F() holds; I() runs either way.
        if (com.bumptech.glide.FontCallbackAndHelpers.F()) {
          listHeading.titleView.setTextColor(listHeading.themedContext.getResources().getColor(listHeading.titleColorResId));
        }
        break;
      }
    }
  }
}
