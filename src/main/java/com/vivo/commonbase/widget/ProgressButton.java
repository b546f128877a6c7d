/*
 * A button that draws its own rounded background, progress fill, outline and centred text on a
 * canvas, chosen by the current PlayState. The constructor reads the styled attributes into colour
 * and size fields, builds the paints and then applies the initial state. The colour fields are
 * shared mutable state: the theme callbacks (day, night, dynamic, older ROM and default colour)
 * rewrite bgLineColor2, endColor and either the text colours or the second background colour, and
 * onDraw reads them on the next draw. setState, setProgress and updateText change the text and
 * then either request a layout or schedule message 1 on the handler. onDraw also decides
 * clickability from the state, and that in turn gates the press and release animations.
 */
package com.vivo.commonbase.widget;

import app.media.ui.PlayState;
import app.media.ui.ResultHandler;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import app.binding2.AttrIds;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.SystemStyleConfig;

import logutil.TwsLogUtils;

import appcontext.AppContextHolder;

import startup.InitApplicationTime;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.text.NumberFormat;

import app.compat.TypefaceUtils;
import app.compat.ViewUtils;
import app.compat.ResUtils;

public class ProgressButton
  extends MaterialButton
  implements VThemeIconUtils.ISystemColorRom14
{
  public static final int DEFAULT_VALUE = 0;
  public int backgroundFirstColor;
  public int backgroundSecondColor;
  public int bgLineColor2;
  public RectF bounds;
  public float cornerRadius;
  /**
   * Colour of the progress fill. The value -1 (opaque white as an int) means no end colour, and
   * onDraw then fills with backgroundFirstColor instead. The theme callbacks store this colour
   * with alpha 0x4D.
   */
  public int endColor = -1;
  public Paint fillPaint;
  public int fontWeight;
  /**
   * Refers to this view only through the weak reference set in the constructor. Message 1 is
   * scheduled on it after a state change, a progress change or a text change of the same length.
   */
  public ResultHandler handler;
  public boolean isSolid = false;
  public CharSequence mText;
  /**
   * Completion as a fraction that getProgressString keeps within 0..1. The attribute supplies a
   * whole percent, so 45 becomes 0.45.
   */
  public float progress;
  /**
   * Factor applied to a colour's alpha while the view is disabled. The attribute is a percent, so
   * the default of 70 becomes 0.7.
   */
  public float disabledAlpha;
  public Paint strokePaint;
  /**
   * Outline width in pixels. It also sets the superclass line width, the measured size and the
   * margin used when text is shrunk.
   */
  public int strokeWidth2 = 9;
  public int textColor = -16777216;
  public Paint textPaint;
  public float textSize;
  public ValueAnimator animator;
  public PlayState state = PlayState.STATE_NORMAL;
  public int selectedTextColor = -16777216;
  public boolean accessibilityFocused = false;
  /**
   * Width from the last onSizeChanged, used by onDraw to centre and shrink the text. It stays 0
   * until the first size pass.
   */
  public int viewWidth;
  
  public ProgressButton(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet, 0);
    // The field still holds STATE_NORMAL at this point. initialState takes the state attribute, and
    // setState(initialState) at the end switches to it and posts a redraw whenever it differs.
    PlayState initialState = this.state;
    setStyle(paramContext);
    if (!isInEditMode())
    {
      ResultHandler localHandler = new ResultHandler(0);
      localHandler.ref = new WeakReference<>(this);
      this.handler = localHandler;
      setClickable(true);
      // The indices passed to getColor, getDimension and the other getters are positions within
      // AttrIds.attrSetFour. Each read falls back to a resource value or to the field's current
      // default when its attribute is absent.
      TypedArray localTypedArray = paramContext.obtainStyledAttributes(paramAttributeSet, AttrIds.attrSetFour);
      try
      {
        this.backgroundFirstColor = localTypedArray.getColor(1, getResources().getColor(2131099713, null));
        this.backgroundSecondColor = localTypedArray.getColor(3, getResources().getColor(2131099713, null));
        this.endColor = localTypedArray.getColor(2, getResources().getColor(2131099717, null));
        this.cornerRadius = localTypedArray.getDimension(7, getResources().getDimension(2131167611));
        this.textColor = localTypedArray.getColor(12, paramContext.getColor(2131100885));
        this.textSize = localTypedArray.getDimension(15, getResources().getDimension(2131167196));
        this.isSolid = localTypedArray.getBoolean(11, true);
        this.strokeWidth2 = localTypedArray.getDimensionPixelSize(10, this.strokeWidth2);
        if (ViewUtils.isVersion15OrAbove()) {
          this.bgLineColor2 = paramContext.getColor(2131099826);
        } else {
          this.bgLineColor2 = paramContext.getColor(2131099827);
        }
        // An explicit attribute overrides the version-dependent default chosen just above.
        this.bgLineColor2 = localTypedArray.getColor(9, this.bgLineColor2);
        this.mText = localTypedArray.getText(5);
        // A missing attribute yields -1 / 100 = -0.01, which the check after the try block turns
        // into 0.
        this.progress = (localTypedArray.getInt(6, -1) / 100.0F);
        initialState = PlayState.fromInt(localTypedArray.getInt(8, 0));
        this.selectedTextColor = localTypedArray.getColor(14, paramContext.getColor(2131100885));
        this.disabledAlpha = (localTypedArray.getFloat(17, 70.0F) / 100.0F);
        this.fontWeight = localTypedArray.getInteger(16, 80);
        setShowLineBg(false);
        setShowRoundRectBg(false);
        setLineMaxWidth(this.strokeWidth2);
        updateFilletRadius();
      }
      finally
      {
        // Recycling in finally returns the TypedArray even when a read throws.
        localTypedArray.recycle();
      }
      InitApplicationTime.record();
      if (this.progress < 0.0F) {
        this.progress = DEFAULT_VALUE;
      }
      this.fillPaint = new Paint();
      this.fillPaint.setAntiAlias(true);
      this.fillPaint.setStyle(Paint.Style.FILL);
      this.textPaint = new Paint();
      this.textPaint.setAntiAlias(true);
      this.textPaint.setTextSize(this.textSize);
      this.textPaint.setTypeface(TypefaceUtils.getTypeface(this.fontWeight));
      // Layer type 1 is a software layer, so the SRC_ATOP fill in onDraw composites against the
      // pixels this view has just drawn.
      setLayerType(1, null);
      setTypeface(TypefaceUtils.getTypeface(this.fontWeight));
      this.bounds = new RectF();
      setState(initialState);
      this.handler.sendEmptyMessageDelayed(1, 16L);
      SystemStyleConfig.k(paramContext, true, this, 0);
    }
    setAccessibilityLiveRegion(2);
  }
  
  /**
   * Returns the colour unchanged while the view is enabled. Otherwise it scales the alpha by
   * disabledAlpha, truncating, and keeps the RGB: 0xFF112233 at 0.7 gives alpha 178, so
   * 0xB2112233.
   */
  public final int applyEnabledAlpha(int paramInt)
  {
    int i;
    if (isEnabled()) {
      i = paramInt;
    } else {
      i = (int)(Color.alpha(paramInt) * this.disabledAlpha) << 24 | paramInt & 0xFFFFFF;
    }
    return i;
  }
  
  /**
   * Refills the shared bounds rect from the measured size. In right-to-left layout, left and top
   * hold the width and height while right and bottom are 0, and onDraw places the progress edge
   * from bounds.left.
   */
  private RectF getBackgroundBounds()
  {
    if (getLayoutDirection() == 1)
    {
      float f = getMeasuredWidth();
      this.bounds.left = f;
      f = getMeasuredHeight();
      this.bounds.top = f;
      this.bounds.right = 0.0F;
      this.bounds.bottom = 0.0F;
    }
    else
    {
      this.bounds.left = 0.0F;
      this.bounds.top = 0.0F;
      this.bounds.right = getMeasuredWidth();
      this.bounds.bottom = getMeasuredHeight();
    }
    return this.bounds;
  }
  
  /**
   * Clamps progress into 0..1 in place, formats it as a locale percentage with no decimals and
   * stores the result in mText, so 0.456 gives "46%". If formatting fails the previous mText is
   * kept, and empty text is returned as "".
   */
  private CharSequence getProgressString()
  {
    NumberFormat localNumberFormat = NumberFormat.getPercentInstance();
    float f = this.progress;
    if (f < 0.0F) {
      this.progress = 0.0F;
    } else if (f > 1.0F) {
      this.progress = 1.0F;
    }
    try
    {
      this.mText = localNumberFormat.format(this.progress);
    }
    catch (Exception localException)
    {
      TwsLogUtils.logErrorWithThrowable("ProgressButton", "format Percent error", localException);
    }
    CharSequence localCharSequence = this.mText;
    if (TextUtils.isEmpty(localCharSequence)) {
      localCharSequence = "";
    }
    return localCharSequence;
  }
  
  /**
   * Returns the width of mText in whole pixels, rounded up, for onMeasure. A null mText is
   * replaced by "" first.
   */
  private int getTextWidth()
  {
    Object localObject = this.mText;
    if (localObject == null) {
      this.mText = "";
    }
    localObject = this.mText.toString();
    return (int)Math.ceil(this.textPaint.measureText((String)localObject));
  }
  
  /**
   * Calls View's hidden setNightMode(int) through reflection. If the method is missing or cannot
   * be invoked, the exception is only logged as a warning.
   */
  @SuppressLint({"SecDev_Quality_DR_34"})
  private void setNightModeReflect(int paramInt)
  {
    try
    {
      Class[] arrayOfClass = { Integer.TYPE };
      Method localMethod = View.class.getDeclaredMethod("setNightMode", arrayOfClass);
      localMethod.setAccessible(true);
      localMethod.invoke(this, new Object[] { Integer.valueOf(paramInt) });
    }
    catch (Exception localException)
    {
      TwsLogUtils.logWarningWithThrowable("ProgressButton", "setNightMode failed", localException);
    }
  }
  
  /**
   * Runs before the attributes are read, so fontWeight is still 0 and textPaint is still null at
   * this point. The setTypeface override therefore has no effect here, and the constructor sets
   * the typeface again later. Gravity 17 is centre.
   */
  private void setStyle(Context paramContext)
  {
    setTypeface(TypefaceUtils.getTypeface(this.fontWeight));
    InitApplicationTime.record();
    if (ViewUtils.isVersion15OrAbove()) {
      setBgLineColor(paramContext.getColor(2131099826));
    } else {
      setBgLineColor(paramContext.getColor(2131099827));
    }
    setGravity(17);
    setHorizontalScrollBarEnabled(false);
    setVerticalScrollBarEnabled(false);
  }
  
  @Override
  public final void startPressAnimation()
  {
    // Press feedback is suppressed while the view is not clickable, and onDraw decides
    // clickability from the current state.
    if (!isClickable()) {
      return;
    }
    super.startPressAnimation();
  }
  
  @Override
  public final void startReleaseAnimation()
  {
    if (!isClickable()) {
      return;
    }
    super.startReleaseAnimation();
  }
  
  public PlayState getState()
  {
    return this.state;
  }
  
  public int getStrokeWidth()
  {
    return this.strokeWidth2;
  }
  
  /**
   * Uses the system theme fillet radius when the framework reports a fillet level that allows it.
   */
  public final void updateFilletRadius()
  {
    // Looks up the theme fillet dimension by name at runtime. An identifier of 0 means the
    // resource does not exist, and the radius is then left as it is.
    int i = getResources().getIdentifier("theme_custom_fillet", "dimen", "vivo");
    if (i != 0)
    {
      int j = getResources().getDimensionPixelSize(i);
      int level = -1;
      try
      {
        Class<?> localClass = Class.forName("com.vivo.framework.themeicon.ThemeIconManager");
        Method localMethod1 = localClass.getDeclaredMethod("getInstance", (Class<?>[]) null);
        localMethod1.setAccessible(true);
        Object localObject = localMethod1.invoke(localClass, (Object[]) null);
        Method localMethod2 = localObject.getClass().getDeclaredMethod("getSystemFilletLevel", (Class<?>[]) null);
        localMethod2.setAccessible(true);
        level = (Integer) localMethod2.invoke(localObject, (Object[]) null);
      }
      catch (Exception localException)
      {
        // level stays -1 when the framework API is unavailable
      }
      float f = j;
      // The theme radius wins when it is larger than the current radius and the level is above 1,
      // or whenever the level is 0. For example, a radius of 24 over 16 at level 2 is applied,
      // while level -1 never changes the radius.
      if (((f > this.cornerRadius) && (level > 1)) || (level == 0)) {
        setButtonRadius(f);
      }
    }
  }
  
  public void setBackgroundFirstColor(int paramInt)
  {
    this.backgroundFirstColor = paramInt;
  }
  
  public void setBackgroundFirstEndColor(int paramInt)
  {
    this.endColor = paramInt;
  }
  
  public void setBackgroundSecondColor(int paramInt)
  {
    this.backgroundSecondColor = paramInt;
  }
  
  public void setButtonRadius(float paramFloat)
  {
    this.cornerRadius = paramFloat;
  }
  
  public void setCurrentStrokeWidth(int paramInt)
  {
    // Keeps the outline width used by onDraw and onMeasure in step with the superclass line width.
    this.strokeWidth2 = paramInt;
    setLineMaxWidth(paramInt);
  }
  
  public void setCurrentText(int paramInt)
  {
    setCurrentText(getContext().getResources().getText(paramInt));
  }
  
  public void setCurrentText(CharSequence paramCharSequence)
  {
    updateText(paramCharSequence);
  }
  
  @Override
  public final void setMyDynamicColor()
  {
    AppContextHolder.init();
    boolean bool = SystemStyleConfig.a;
    int i = VThemeIconUtils.p(getContext(), VThemeIconUtils.w, VThemeIconUtils.F);
    this.bgLineColor2 = i;
    this.endColor = i;
    try
    {
      // 0x4D alpha on the theme color for the progress end color
      String str = "4D" + Integer.toHexString(this.endColor).substring(2);
      TwsLogUtils.logDebug("ProgressButton", "setSystemColorByDayModeRom14#hexColor: " + str);
      // Example: theme colour 0xFF3A7BFF becomes "ff3a7bff", drops its alpha digits to "3a7bff"
      // and parses as 0x4D3A7BFF, about 30% opacity. The value stays below 0x7FFFFFFF, so parseInt
      // does not overflow.
      i = Integer.parseInt(str, 16);
      this.endColor = i;
      // Solid buttons take the theme colour for their text, while hollow ones take it for the
      // second background instead.
      if (this.isSolid)
      {
        this.textColor = this.bgLineColor2;
        this.selectedTextColor = this.bgLineColor2;
      }
      else
      {
        this.backgroundSecondColor = this.bgLineColor2;
      }
      super.setBgLineColor(this.bgLineColor2);
    }
    catch (Exception localException)
    {
      TwsLogUtils.logErrorWithThrowable("ProgressButton", "color error..", localException);
      return;
    }
  }
  
  public final void setProgress(float paramFloat)
  {
    // A value equal to the current one is ignored. In any state other than STATE_PROGRESS the new
    // value is only stored.
    if (this.progress != paramFloat)
    {
      this.progress = paramFloat;
      if (this.state == PlayState.STATE_PROGRESS)
      {
        // getProgressString already writes the new text into mText, so updateText sees equal
        // lengths and schedules message 1 rather than requesting a layout.
        setCurrentText(getProgressString());
        this.handler.sendEmptyMessageDelayed(1, 16L);
      }
    }
  }
  
  @Override
  public void setSystemColorByDayModeRom14(int[] paramArrayOfInt)
  {
    try
    {
      TwsLogUtils.logDebug("ProgressButton", "setSystemColorByDayModeRom14");
      // An array with fewer than three elements throws here, inside the try, so the error is
      // logged and no colour changes.
      int j = paramArrayOfInt[2];
      this.bgLineColor2 = j;
      this.endColor = j;
      String str = "4D" + Integer.toHexString(this.endColor).substring(2);
      TwsLogUtils.logDebug("ProgressButton", "setSystemColorByDayModeRom14#hexColor: " + str);
      j = Integer.parseInt(str, 16);
      this.endColor = j;
      if (this.isSolid)
      {
        this.textColor = this.bgLineColor2;
        this.selectedTextColor = this.bgLineColor2;
      }
      else
      {
        this.backgroundSecondColor = this.bgLineColor2;
      }
      super.setBgLineColor(this.bgLineColor2);
    }
    catch (Exception localException)
    {
      TwsLogUtils.logErrorWithThrowable("ProgressButton", "color error.", localException);
    }
  }
  
  @Override
  public void setSystemColorNightModeRom14(int[] paramArrayOfInt)
  {
    try
    {
      TwsLogUtils.logDebug("ProgressButton", "setSystemColorNightModeRom14");
      // An array with fewer than two elements throws here, inside the try, so the error is logged
      // and no colour changes.
      int j = paramArrayOfInt[1];
      this.bgLineColor2 = j;
      this.endColor = j;
      String str = "4D" + Integer.toHexString(this.endColor).substring(2);
      TwsLogUtils.logDebug("ProgressButton", "setSystemColorNightModeRom14#hexColor: " + str);
      j = Integer.parseInt(str, 16);
      this.endColor = j;
      if (this.isSolid)
      {
        this.textColor = this.bgLineColor2;
        this.selectedTextColor = this.bgLineColor2;
      }
      else
      {
        this.backgroundSecondColor = this.bgLineColor2;
      }
      super.setBgLineColor(this.bgLineColor2);
    }
    catch (Exception localException)
    {
      TwsLogUtils.logErrorWithThrowable("ProgressButton", "color error.", localException);
    }
  }
  
  @Override
  public void setSystemColorRom13AndLess(float paramFloat)
  {
    TwsLogUtils.logDebug("ProgressButton", "setSystemColorRom13AndLess, romVersion: " + paramFloat);
    // Uses SystemStyleConfig.d as the theme colour only when SystemStyleConfig.h() is true and
    // SystemStyleConfig.d is not -1. Otherwise the default colours are restored.
    if (SystemStyleConfig.h())
    {
      SystemStyleConfig.e();
      int i = SystemStyleConfig.d;
      if (i != -1) {
        try
        {
          this.bgLineColor2 = i;
          String str = "4D" + Integer.toHexString(i).substring(2);
          TwsLogUtils.logDebug("ProgressButton", "color == " + str);
          this.endColor = Integer.parseInt(str, 16);
          if (this.isSolid)
          {
            this.textColor = this.bgLineColor2;
            this.selectedTextColor = this.bgLineColor2;
          }
          else
          {
            this.backgroundSecondColor = this.bgLineColor2;
          }
        }
        catch (Exception localException)
        {
          TwsLogUtils.logErrorWithThrowable("ProgressButton", "convert error.", localException);
        }
      } else {
        setViewDefaultColor();
      }
    }
    else
    {
      setViewDefaultColor();
    }
    // The outline colour is passed to the superclass on every path, including the default-colour
    // ones.
    super.setBgLineColor(this.bgLineColor2);
  }
  
  public void setState(PlayState paramPlayState)
  {
    // Only a real change has any effect. Entering STATE_WAIT_PROGRESS resets progress to 0 and
    // shows its formatted value, for example "0%".
    if (this.state != paramPlayState)
    {
      this.state = paramPlayState;
      if (paramPlayState == PlayState.STATE_WAIT_PROGRESS)
      {
        this.progress = DEFAULT_VALUE;
        setCurrentText(getProgressString());
      }
      this.handler.sendEmptyMessageDelayed(1, 16L);
    }
  }
  
  @Override
  public void setTypeface(Typeface paramTypeface)
  {
    // Applies the typeface only to the paint that onDraw uses and does not call super. Any call
    // made before the constructor creates textPaint is ignored.
    Paint localPaint = this.textPaint;
    if (localPaint != null) {
      localPaint.setTypeface(paramTypeface);
    }
  }
  
  @Override
  public final void setViewDefaultColor()
  {
    TwsLogUtils.logDebug("ProgressButton", "setViewDefaultColor");
    // The version check picks one of two resource colour sets. Text colours and endColor are reset
    // only for solid buttons, so a hollow button keeps any themed backgroundSecondColor.
    if (ViewUtils.isVersion15OrAbove())
    {
      this.bgLineColor2 = ResUtils.getThemeColor(2131099826);
      if (this.isSolid)
      {
        this.textColor = getContext().getColor(2131100885);
        this.selectedTextColor = getContext().getColor(2131100885);
      }
    }
    else
    {
      this.bgLineColor2 = ResUtils.getThemeColor(2131099827);
      if (this.isSolid)
      {
        this.textColor = getContext().getColor(2131100888);
        this.selectedTextColor = getContext().getColor(2131100888);
      }
    }
    if (this.isSolid) {
      this.endColor = getResources().getColor(2131099717, null);
    }
    super.setBgLineColor(this.bgLineColor2);
  }
  
  public final void updateText(CharSequence paramCharSequence)
  {
    boolean bool;
    // A layout is requested when the new text is null, when mText was null or when the length
    // changed, because onMeasure sizes the width from the text. A same-length change only
    // schedules message 1, so "45%" to "46%" schedules while "9%" to "10%" relays out.
    if (paramCharSequence != null)
    {
      CharSequence localCharSequence = this.mText;
      if ((localCharSequence != null) && (paramCharSequence.length() == localCharSequence.length())) {
        bool = false;
      } else {
        bool = true;
      }
    }
    else
    {
      bool = true;
    }
    this.mText = paramCharSequence;
    setText(paramCharSequence);
    if (bool) {
      requestLayout();
    } else {
      this.handler.sendEmptyMessageDelayed(1, 16L);
    }
  }
  
  @Override
  public final void onDraw(Canvas paramCanvas)
  {
    super.onDraw(paramCanvas);
    if (!isInEditMode())
    {
      TwsLogUtils.logDebug("ProgressButton", "updateButtonState: " + this.state);
      // Clickability follows the state ordinal: ordinals 0 and 3 are clickable, 1, 2 and 4 are
      // not, and any other ordinal leaves it unchanged.
      switch (this.state.ordinal())
      {
      case 0: 
        setClickable(true);
        break;
      case 1: 
      case 2: 
        setClickable(false);
        break;
      case 3: 
        setClickable(true);
        break;
      case 4: 
        setClickable(false);
        break;
      default: 
        break;
      }
      RectF localRectF = getBackgroundBounds();
      switch (this.state.ordinal())
      {
      // Ordinal 4 draws a single rounded rect in backgroundSecondColor and ordinal 2 draws the
      // progress fill. Every other state draws backgroundFirstColor.
      case 4: 
        this.fillPaint.setShader(null);
        this.fillPaint.setColor(applyEnabledAlpha(this.backgroundSecondColor));
        paramCanvas.save();
        paramCanvas.drawRoundRect(localRectF, this.cornerRadius, this.cornerRadius, this.fillPaint);
        paramCanvas.restore();
        break;
      case 2: 
      {
        this.fillPaint.setShader(null);
        this.fillPaint.setColor(applyEnabledAlpha(this.backgroundFirstColor));
        paramCanvas.save();
        paramCanvas.drawRoundRect(localRectF, this.cornerRadius, this.cornerRadius, this.fillPaint);
        // SRC_ATOP keeps only the pixels where the rounded background already exists, so the fill
        // never spills past the rounded corners.
        PorterDuffXfermode localPorterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
        this.fillPaint.setColor(applyEnabledAlpha(this.backgroundFirstColor));
        this.fillPaint.setXfermode(localPorterDuffXfermode);
        // Left to right, the fill edge is width × progress, so width 200 at 0.3 gives 60. Right to
        // left, bounds.left holds the width, so the edge is 200 × 0.7 = 140 and the fill spans
        // from 140 to the right side.
        float f2 = localRectF.right * this.progress;
        float f1 = f2;
        if (getLayoutDirection() == 1) {
          f1 = localRectF.left * (1.0F - this.progress);
        }
        // A gradient with equal start and end colours paints plain endColor. The value -1 skips it
        // and leaves the backgroundFirstColor set above in place.
        if (this.endColor != -1)
        {
          LinearGradient localLinearGradient = new LinearGradient(0.0F, 0.0F, f1, 0.0F, this.endColor, this.endColor, Shader.TileMode.CLAMP);
          this.fillPaint.setShader(localLinearGradient);
        }
        // Solid buttons use square fill corners because SRC_ATOP already clips the fill to the
        // background. Hollow buttons also round the fill with cornerRadius.
        if (this.isSolid) {
          paramCanvas.drawRoundRect(localRectF.left, localRectF.top, f1, localRectF.bottom, 0.0F, 0.0F, this.fillPaint);
        } else {
          paramCanvas.drawRoundRect(localRectF.left, localRectF.top, f1, localRectF.bottom, this.cornerRadius, this.cornerRadius, this.fillPaint);
        }
        paramCanvas.restore();
        // The shader and xfermode are cleared so that later draws with fillPaint are not
        // composited or tinted.
        this.fillPaint.setShader(null);
        this.fillPaint.setXfermode(null);
        break;
      }
      default: 
        this.fillPaint.setShader(null);
        this.fillPaint.setColor(applyEnabledAlpha(this.backgroundFirstColor));
        paramCanvas.save();
        paramCanvas.drawRoundRect(localRectF, this.cornerRadius, this.cornerRadius, this.fillPaint);
        paramCanvas.restore();
        break;
      }
      // The outline is drawn only for solid buttons outside STATE_PROGRESS, and its paint is
      // created once. Flag 3 means anti-aliasing plus bitmap filtering.
      if ((this.state != PlayState.STATE_PROGRESS) && (this.isSolid))
      {
        if (this.strokePaint == null) {
          this.strokePaint = new Paint(3);
        }
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setColor(applyEnabledAlpha(this.bgLineColor2));
        this.strokePaint.setStrokeWidth(this.strokeWidth2);
        // Insets the outline by half the stroke width, using integer division, so the stroke stays
        // inside the view: a width of 9 gives an inset of 4 on each side.
        float f3 = this.strokeWidth2 / 2;
        float f4 = getWidth() - this.strokeWidth2 / 2;
        float f5 = getHeight() - this.strokeWidth2 / 2;
        paramCanvas.drawRoundRect(f3, f3, f4, f5, this.cornerRadius, this.cornerRadius, this.strokePaint);
      }
      // Computes a baseline that centres the text box vertically: height 100 with ascent -30 and
      // descent 8 gives 50 − (−15 + 4) = 61.
      float f1 = paramCanvas.getHeight() >> 1;
      float f2 = this.textPaint.descent() / 2.0F;
      f1 -= (this.textPaint.ascent() / 2.0F + f2);
      if (this.mText == null) {
        this.mText = "";
      }
      String str = this.mText.toString();
      float textWidth = this.textPaint.measureText(str);
      int i = com.bumptech.glide.CommonUtilsAliases.r(8.0F);
      int j = this.strokeWidth2 * 4;
      int k = this.viewWidth - i;
      // shrink the text size when the text does not fit inside the stroke
      float scaledSize;
      if (j + textWidth > k) {
        // The size is scaled by the space left over the text width: with k 276, j 36 and a text
        // width of 300, size 40 becomes 40 × 240 / 300 = 32.
        scaledSize = this.textSize * (k - j) / textWidth;
      } else {
        scaledSize = this.textSize;
      }
      if (scaledSize != this.textSize)
      {
        this.textPaint.setTextSize(scaledSize);
        String str2 = this.mText.toString();
        // The text is measured again at the new size so that it stays centred horizontally.
        textWidth = this.textPaint.measureText(str2);
      }
      this.textPaint.setShader(null);
      // Hollow buttons in STATE_PROGRESS use a fixed resource colour, STATE_SELECTED uses
      // selectedTextColor and every other case uses textColor. All of them get the disabled alpha.
      if ((!this.isSolid) && (this.state == PlayState.STATE_PROGRESS))
      {
        this.textPaint.setColor(applyEnabledAlpha(getContext().getColor(2131099697)));
      }
      else if (this.state == PlayState.STATE_SELECTED)
      {
        this.textPaint.setColor(applyEnabledAlpha(this.selectedTextColor));
      }
      else
      {
        i = this.textColor;
        this.textPaint.setColor(applyEnabledAlpha(i));
      }
      paramCanvas.drawText(this.mText.toString(), (this.viewWidth - textWidth) / 2.0F, f1, this.textPaint);
      // Restores the configured size so the next draw and onMeasure start from it rather than from
      // the shrunken size.
      this.textPaint.setTextSize(this.textSize);
    }
  }
  
  @Override
  public final void onInitializeAccessibilityEvent(AccessibilityEvent paramAccessibilityEvent)
  {
    // Event types 32768 and 65536 are accessibility focus gained and cleared, and the flag records
    // which one came last. Content-changed events (2048) get the default initialization only while
    // the view holds that focus, and all other event types always get it.
    if (paramAccessibilityEvent.getEventType() == 32768) {
      this.accessibilityFocused = true;
    } else if (paramAccessibilityEvent.getEventType() == 65536) {
      this.accessibilityFocused = false;
    }
    if (paramAccessibilityEvent.getEventType() == 2048)
    {
      if (this.accessibilityFocused) {
        super.onInitializeAccessibilityEvent(paramAccessibilityEvent);
      }
    }
    else {
      super.onInitializeAccessibilityEvent(paramAccessibilityEvent);
    }
  }
  
  @Override
  public final void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo paramAccessibilityNodeInfo)
  {
    super.onInitializeAccessibilityNodeInfo(paramAccessibilityNodeInfo);
    // In STATE_PROGRESS the percentage text is wrapped in a format-string resource. Otherwise the
    // raw text becomes the description.
    if (PlayState.STATE_PROGRESS == this.state)
    {
      paramAccessibilityNodeInfo.setContentDescription(getContext().getString(2131821773, new Object[] { this.mText }));
    }
    else
    {
      paramAccessibilityNodeInfo.setContentDescription(this.mText);
    }
  }
  
  @Override
  public final void onMeasure(int paramInt1, int paramInt2)
  {
    int i = View.MeasureSpec.getMode(paramInt1);
    int j = View.MeasureSpec.getSize(paramInt1);
    // Integer.MIN_VALUE is AT_MOST. The width becomes the text width plus padding, two stroke
    // widths and 10 px, capped at the offered width: 120 + 32 + 18 + 10 = 180. EXACTLY and
    // UNSPECIFIED keep the spec size.
    if (i == Integer.MIN_VALUE) {
      j = Math.min(this.strokeWidth2 * 2 + (getTextWidth() + getPaddingStart() + getPaddingEnd()) + 10, j);
    }
    int k = View.MeasureSpec.getMode(paramInt2);
    int m = View.MeasureSpec.getSize(paramInt2);
    // The height is computed for AT_MOST, and for UNSPECIFIED with size 0, as the text line height
    // plus vertical padding and two stroke widths. It is capped at the offered size when that size
    // is non-zero. super.onMeasure is not called.
    if ((k == Integer.MIN_VALUE) || ((k == 0) && (m == 0)))
    {
      int n = (int)(Math.ceil(this.textPaint.descent() - this.textPaint.ascent()) + getPaddingTop() + getPaddingBottom() + this.strokeWidth2 * 2);
      if (m == 0) {
        m = n;
      } else {
        m = Math.min(n, m);
      }
    }
    setMeasuredDimension(j, m);
  }
  
  @Override
  public final void onSizeChanged(int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    super.onSizeChanged(paramInt1, paramInt2, paramInt3, paramInt4);
    // Stores the new width for text centring and shrinking in onDraw, and resets the bounds rect
    // to the left-to-right layout.
    this.viewWidth = paramInt1;
    this.bounds.left = 0.0F;
    this.bounds.top = 0.0F;
    this.bounds.right = paramInt1;
    this.bounds.bottom = paramInt2;
    new LinearGradient(0.0F, 0.0F, paramInt1, 0.0F, -65536, -16711936, Shader.TileMode.CLAMP);
  }
  
  @Override
  public final void onVisibilityChanged(View paramView, int paramInt)
  {
    super.onVisibilityChanged(paramView, paramInt);
    // Visibility 0 is VISIBLE. Each time this view or an ancestor becomes visible, the style is
    // reapplied and the radius is reset from getCorner(), replacing any radius chosen by
    // updateFilletRadius.
    if (paramInt == 0)
    {
      SystemStyleConfig.k(getContext(), true, this, 0);
      setButtonRadius(getCorner());
    }
  }
}
