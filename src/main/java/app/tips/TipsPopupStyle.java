/*
 * Layout holding the style of a tips popup: colours, close icon, corner radius and blur flags,
 * applied to its VTipsLayout. Most setters only store a value. setFollowSystemRadius resolves the
 * radius, pushes it to the tips layout and may clip the parent; setFollowSystemColor hands
 * colouring to a ViewColorApplier, and onConfigurationChanged replays both. The background setters
 * build a BlurConfig for BlurUtils.n. context and mTipsLayout are read throughout but never
 * assigned in this class.
 */
package app.tips;

import alert.TaggedHolder;
import blur.BlurConfig;
import app.database.schema.TypedDelegate;
import app.color.dynamic.ViewColorApplier;
import app.liquid.LiquidRelativeLayout;
import chip.RoundOutlineProvider;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.torviria.core.utils.SystemStyleConfig;
import com.torviria.core.utils.WidgetUtils;
import com.torviria.widget.tipspopupwindow.VTipsLayout;

import java.util.ArrayList;

public final class TipsPopupStyle extends LiquidRelativeLayout {

  public Context context;
  public VTipsLayout mTipsLayout;
  public RelativeLayout mContentLayout;
  public TipsContent viewWrap;
  public boolean followSystemColor;
  public boolean followSystemRadius;
  /**
   * A value of -1 gives the fixed 5dp radius in setFollowSystemRadius, unless a custom radius is
   * set.
   */
  public int tipType;
  public int textBtnColor;
  public int backgroundColor;
  public int tipTextColor;
  public Drawable closeImageDrawable;
  public int radius;
  public int maxFilletLevel;
  /**
   * A value of -1 lets setFollowSystemRadius choose the radius; any other value is used as the
   * radius unchanged.
   */
  public int customRadius;
  /**
   * Holds the requested blur. Each background setter ANDs it with a version check and writes the
   * result back, so once it turns false only setBlurEnable can turn it on again.
   */
  public boolean blurEnable;
  public boolean blurApplied;
  /** Set while the border shows; a bottom tip then keeps its window background clear. */
  public boolean reverseFill;

  public TipsPopupStyle(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  // Traces the arrow with a rounded tip on the side given by the arrow gravity.
  public static void addArrowPath(TipsPopupStyle style, Path path, PointF point, View view) {
    // This is half the tip angle, atan of half the arrow width over its height. For example, width
    // 20 and height 10 give atan(1) = 45 degrees.
    double angle = Math.toDegrees(Math.atan(style.mTipsLayout.getArrowWidth() / 2.0F / style.mTipsLayout.getArrowHeight()));
    double radians = Math.toRadians(angle);
    double sin = Math.sin(radians);
    double cos = Math.cos(radians);
    // A 3px corner rounds the tip: arcRadius = 3 / sin and arcOffset = 3 - (arcRadius - cos *
    // arcRadius). At 45 degrees these give about 4.24 and 1.76.
    double corner = 3.0F;
    double arcRadius = corner / sin;
    double arcOffset = corner - (arcRadius - cos * arcRadius);
    // The masks match Gravity.TOP (0x30), BOTTOM (0x50), LEFT (3) and RIGHT (5), tested in that
    // order. A corner such as TOP|LEFT therefore takes the vertical branch, and a gravity matching
    // none leaves the path unchanged.
    if((style.mTipsLayout.getArrowGravity() & 0x30) == 48) {
      // Top arrow: starts at the left end of the base, runs to 3px short of the tip, then arcs
      // around straight up (270 degrees, sweeping twice the half-angle), and finally runs down to
      // the right end of the base.
      path.moveTo(point.x - style.mTipsLayout.getArrowWidth() / 2.0F, style.mTipsLayout.getArrowHeight());
      path.lineTo(point.x - 3.0F, point.y + 3.0F);
      double arcX = point.x;
      path.arcTo((float) (arcX - arcRadius), (float) arcOffset, (float) (arcX + arcRadius), (float) (arcRadius * 2.0 + arcOffset),
        (float) (270.0 - angle), (float) (angle * 2.0), false);
      path.lineTo(point.x + 3.0F, point.y + 3.0F);
      float x = point.x;
      path.lineTo(style.mTipsLayout.getArrowWidth() / 2.0F + x, style.mTipsLayout.getArrowHeight());
      return;
    }
    // The bottom arrow mirrors the top one below the point. Its arc is centred on 90 degrees, and
    // the arc box ends arcOffset above the tip.
    if((style.mTipsLayout.getArrowGravity() & 0x50) == 80) {
      path.moveTo(point.x - style.mTipsLayout.getArrowWidth() / 2.0F, point.y - style.mTipsLayout.getArrowHeight());
      path.lineTo(point.x - 3.0F, point.y - 3.0F);
      double arcBottom = point.y - arcOffset;
      double arcX = point.x;
      path.arcTo((float) (arcX - arcRadius), (float) (arcBottom - arcRadius * 2.0), (float) (arcX + arcRadius), (float) arcBottom,
        (float) (90.0 - angle), (float) (angle * 2.0), false);
      path.lineTo(point.x + 3.0F, point.y - 3.0F);
      float x = point.x;
      path.lineTo(style.mTipsLayout.getArrowWidth() / 2.0F + x, point.y - style.mTipsLayout.getArrowHeight());
      return;
    }
    // Left arrow: the base lies on the line x = arrow height, and the arc box starts arcOffset
    // right of the tip, centred on 180 degrees.
    if((style.mTipsLayout.getArrowGravity() & 3) == 3) {
      path.moveTo(style.mTipsLayout.getArrowHeight(), point.y - style.mTipsLayout.getArrowWidth() / 2.0F);
      path.lineTo(point.x + 3.0F, point.y - 3.0F);
      double arcLeft = point.x + arcOffset;
      double arcY = point.y;
      path.arcTo((float) arcLeft, (float) (arcY - arcRadius), (float) (arcRadius * 2.0 + arcLeft), (float) (arcY + arcRadius),
        (float) (180.0 - angle), (float) (angle * 2.0), false);
      path.lineTo(point.x + 3.0F, point.y + 3.0F);
      float edge = style.mTipsLayout.getArrowHeight();
      float y = point.y;
      path.lineTo(edge, style.mTipsLayout.getArrowWidth() / 2.0F + y);
      return;
    }
    // Right arrow: the base lies at the view width minus the arrow height, and the arc box ends
    // arcOffset left of the tip, centred on 0 degrees.
    if((style.mTipsLayout.getArrowGravity() & 5) == 5) {
      path.moveTo(view.getWidth() - style.mTipsLayout.getArrowHeight(), point.y - style.mTipsLayout.getArrowWidth() / 2.0F);
      path.lineTo(point.x - 3.0F, point.y - 3.0F);
      double arcRight = point.x - arcOffset;
      double arcY = point.y;
      path.arcTo((float) (arcRight - arcRadius * 2.0), (float) (arcY - arcRadius), (float) arcRight, (float) (arcY + arcRadius), (float) -angle,
        (float) (angle * 2.0), false);
      path.lineTo(point.x - 3.0F, point.y + 3.0F);
      float edge = view.getWidth() - style.mTipsLayout.getArrowHeight();
      float y = point.y;
      path.lineTo(edge, style.mTipsLayout.getArrowWidth() / 2.0F + y);
    }
  }

  public static void fetchDefaultBtnColor(TipsPopupStyle style) {
    style.getDefaultBtnColor();
  }

  /**
   * Static bridges that let callers outside the class reach the private background setters.
   */
  public static void applyHelpTipsBackground(TipsPopupStyle style, int color) {
    style.setHelpTipsBackground(color);
  }

  public static void applyVTipsBackground(TipsPopupStyle style, int color) {
    style.setVTipsBackground(color);
  }

  /**
   * Chooses one of three colour resources: the first when L(context) holds, else the second when
   * F() holds and C(context) is below 7, else the third.
   */
  private int getDefaultBtnColor() {
    Context context = this.context;
    return WidgetUtils.F(context,
      com.vivo.ai.skillkit.client.ClientUtilsShortcuts.L(context) ? 2131100606
      : com.bumptech.glide.FontCallbackAndHelpers.F() && com.vivo.ai.skillkit.client.ClientUtilsShortcuts.C(context) < 7.0 ? 2131100607 : 2131100605);
  }

  public VTipsLayout getVTips() {
    return mTipsLayout;
  }

  public RelativeLayout getVTipsContent() {
    return mContentLayout;
  }

  @Override
  public final void onConfigurationChanged(Configuration newConfig) {
    // Replays both stored flags so the radius, outline and colours are resolved again for the new
    // configuration.
    super.onConfigurationChanged(newConfig);
    setFollowSystemRadius(followSystemRadius);
    setFollowSystemColor(followSystemColor);
  }

  public void setFollowSystemColor(boolean followSystemColor) {
    this.followSystemColor = followSystemColor;
    SystemStyleConfig.k(context, followSystemColor, new ViewColorApplier(4, this), 0);
  }

  public void setFollowSystemRadius(boolean followSystemRadius) {
    this.followSystemRadius = followSystemRadius;
    Context context = this.context;
    int customRadius = this.customRadius;
    // Precedence: a custom radius first, then 5dp for tipType -1, then 12dp below the C(context)
    // thresholds (14, or 7 when F() holds). After that comes SystemStyleConfig.b when K(context)
    // holds, otherwise the system radius or 12dp depending on the flag.
    if(customRadius != -1) {
      radius = customRadius;
    } else if(tipType == -1) {
      radius = TipsPopup.dpToPx(context, 5.0F);
    } else if((!com.bumptech.glide.FontCallbackAndHelpers.F() && com.vivo.ai.skillkit.client.ClientUtilsShortcuts.C(context) < 14.0F)
      || (com.bumptech.glide.FontCallbackAndHelpers.F() && com.vivo.ai.skillkit.client.ClientUtilsShortcuts.C(context) < 7.0F)) {
      radius = TipsPopup.dpToPx(context, 12.0F);
    } else if(com.vivo.ai.skillkit.client.ClientUtilsShortcuts.K(context)) {
      radius = SystemStyleConfig.b(context, this.followSystemRadius, 100, maxFilletLevel);
    } else {
      radius = this.followSystemRadius ? getSystemRadius() : TipsPopup.dpToPx(context, 12.0F);
    }
    mTipsLayout.setRadius(radius);
    StringBuilder builder = new StringBuilder("checkFollowRadius-supportSpaceAndClipPath=");
    int sdkInt = Build.VERSION.SDK_INT;
    com.torviria.core.utils.WidgetLogUtils.h("dev", builder.append(sdkInt >= 34).toString());
    // On API 34 and up the parent is clipped to an outline from RoundOutlineProvider. If the view
    // has no parent yet, the clip is skipped until the next call.
    if(sdkInt >= 34) {
      View tipsRoot = (View) this.getParent();
      if(null != tipsRoot) {
        tipsRoot.setOutlineProvider(new RoundOutlineProvider(3, this));
        tipsRoot.setClipToOutline(true);
      }
    }
  }

  private int getSystemRadius() {
    Context context = this.context;
    SystemStyleConfig.e();
    // The level is capped at maxFilletLevel before mapping; for example, level 3 with cap 2 gives
    // 17dp. Level 0 maps to 4dp, 3 to 24dp, and 1 or any unlisted level to 12dp.
    int level = SystemStyleConfig.i > maxFilletLevel ? maxFilletLevel : SystemStyleConfig.i;
    switch(level) {
      case 0:
        return TipsPopup.dpToPx(context, 4.0F);
      case 2:
        return TipsPopup.dpToPx(context, 17.0F);
      case 3:
        return TipsPopup.dpToPx(context, 24.0F);
      default:
        return TipsPopup.dpToPx(context, 12.0F);
    }
  }

  private void setHelpTipsBackground(int color) {
    Context context = this.context;
    // This calls the tips layout's own setter, not this class's override, so its background
    // becomes 0 (transparent) before blur is set up.
    mTipsLayout.setBackgroundColor(0);
    mTipsLayout.setBackgroundColor(0);
    BlurConfig config = new BlurConfig();
    // Blur stays on only if it was requested and C(context) is at least 17, or at least 8 when F()
    // holds.
    blurEnable = blurEnable && (com.vivo.ai.skillkit.client.ClientUtilsShortcuts.C(context) >= 17.0F
      || com.bumptech.glide.FontCallbackAndHelpers.F() && com.vivo.ai.skillkit.client.ClientUtilsShortcuts.C(context) >= 8.0F);
    config.setContentType(2);
    config.blurType = 10;
    if(com.torviria.core.utils.WidgetLogUtils.a) {
      com.torviria.core.utils.WidgetLogUtils.b("VBlurUtils", "setBlurType");
    }
    boolean blur = blurEnable;
    config.mode = 1;
    config.blurEnabled = blur;
    VTipsLayout layout = mTipsLayout;
    TaggedHolder callback = new TaggedHolder(color, 9, this);
    ArrayList list = com.torviria.core.utils.BlurUtils.a;
    com.torviria.core.utils.BlurUtils.n(layout, config.blurType, config, true, blur, false, false, 1, 0, -1, callback);
  }

  private void setVTipsBackground(int color) {
    Context context = this.context;
    BlurConfig config = new BlurConfig();
    config.setContentType(2);
    config.blurType = 11;
    if(com.torviria.core.utils.WidgetLogUtils.a) {
      com.torviria.core.utils.WidgetLogUtils.b("VBlurUtils", "setBlurType");
    }
    boolean blur;
    if(blurEnable && (com.vivo.ai.skillkit.client.ClientUtilsShortcuts.C(context) >= 17.0F
      || com.bumptech.glide.FontCallbackAndHelpers.F() && com.vivo.ai.skillkit.client.ClientUtilsShortcuts.C(context) >= 8.0F)) {
      blur = true;
    } else {
      blur = false;
    }
    blurEnable = blur;
    config.blurEnabled = blur;
    mTipsLayout.setBackgroundColor(0);
    VTipsLayout layout = mTipsLayout;
    TaggedHolder callback = new TaggedHolder(8, this);
    ArrayList list = com.torviria.core.utils.BlurUtils.a;
    com.torviria.core.utils.BlurUtils.n(layout, config.blurType, config, true, config.blurEnabled, false, false, config.mode, 0, -1, callback);
  }

  private void setVerticalScrollBarThumbDrawable(View sv) {
    Context context = this.context;
    if(sv != null) {
      sv.setVerticalScrollbarThumbDrawable(context.getDrawable(!com.vivo.ai.skillkit.client.ClientUtilsShortcuts.J(context) ? 2131232651
        : 2131232650));
    }
  }

  @Override
  public void setBackgroundColor(int backgroundColor) {
    this.backgroundColor = backgroundColor;
  }

  public void setBlurEnable(boolean blurEnable) {
    this.blurEnable = blurEnable;
  }

  public void setTipTextColor(int mNormalTextColor) {
    this.tipTextColor = mNormalTextColor;
  }

  public int getRadius() {
    return radius;
  }

  public void setCustomRadius(int customRadius) {
    this.customRadius = customRadius;
  }

  public void setCloseImageDrawable(Drawable closeImageDrawable) {
    this.closeImageDrawable = closeImageDrawable;
  }

  public void setTipType(int tipType) {
    this.tipType = tipType;
  }

  public void setTextBtnColor(int textBtnColor) {
    this.textBtnColor = textBtnColor;
  }

  public void setCloseBtnMaxFontLevel(int maxFontLevel) {
  }

  public void setMaxFilletLevel(int maxFilletLevel) {
    this.maxFilletLevel = maxFilletLevel;
  }

  public void setViewWrap(TipsContent viewWrap) {
    this.viewWrap = viewWrap;
  }
}
