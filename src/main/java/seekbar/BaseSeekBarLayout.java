/*
 * Hosts a seek bar view in a RelativeLayout between optional start and end image views, and
 * forwards enable state, touch and attach events to the SeekbarColorEffect held in seekBar.
 * addChildView is the assembly step: it sizes and places the two side views, then adds the given
 * bar view with rules that fit it between them. Subclasses supply the listener, toast,
 * effect-color and thumb setters, and onDetachedFromWindow calls each listener setter with null.
 * Side-view sizes and margins live in shared fields that addChildView both reads and overwrites
 * from existing layout params.
 */
package seekbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import java.lang.reflect.Method;

import upgrade.QuabeTraHandler;

public abstract class BaseSeekBarLayout extends RelativeLayout implements SeekBarHost {
  public Context context;
  /**
   * Inner bar that receives touch, enable and attach events; it stays null until a subclass
   * assigns it, so most methods check for null first.
   */
  public SeekbarColorEffect seekBar;
  public QuabeTraHandler helper;
  public    boolean       stretchEnabled;
  public    int           extraPadding;
  public    int           endWidth;
  public    int           startWidth;
  public    int           endHeight;
  public    int           startHeight;
  public int stretchMode;
  public    boolean       mirrorForRtl;
  public ImageView startView;
  public ImageView endView;
  /**
   * startMargin and startMarginEnd are the start view's start and end margins, and endMargin and
   * endMarginEnd are the same pair for the end view; addChildView refreshes all four from any
   * existing params.
   */
  public    int                 startMargin;
  public    int                 startMarginEnd;
  public    int                 endMarginEnd;
  public    int                 endMargin;
  public Drawable            startDrawable;
  public Drawable              endDrawable;
  public    float                 progressScale;
  public    Method                effectColorMethod;
  public    Method                toastMethod;
  public    Method                thumbMaterialMethod;
  public    boolean               effectColorFlag;
  public    Method                showEffectMethod;
  public    boolean               showEffect;
  public    boolean               thumbMaterial;
  public    boolean               thumbEnabled;
  public    Class<? extends View> widgetClass;
  public    boolean               useDefault;
  public Method tickCountMethod;

  /**
   * Both style ids go to the four-argument RelativeLayout constructor as the default style
   * attribute and the default style resource.
   */
  public BaseSeekBarLayout(Context context, AttributeSet attributeSet, int seekbarStyleId, int progressSeekBarStyleId) {
    super(context, attributeSet, seekbarStyleId, progressSeekBarStyleId);
  }

  /**
   * Yields null for a null view or for params of any other type, and callers treat that as a
   * signal to build new params.
   */
  public static RelativeLayout.LayoutParams getRelativeParams(View target) {
    if (target == null || !(target.getLayoutParams() instanceof RelativeLayout.LayoutParams)) {
      return null;
    }
    return (RelativeLayout.LayoutParams) target.getLayoutParams();
  }
  @Override
  public final boolean isEnabled() {
    // Once seekBar exists, its enabled state is reported instead of the layout's own.
    return seekBar != null ? seekBar.isEnabled() : super.isEnabled();
  }
  /**
   * dimensionPixelOffset becomes the height of the bar's params, and a null view returns before
   * the side views are touched. The side views are read from startView and endView, so those must
   * be set before the call.
   */
  public final void addChildView(int dimensionPixelOffset, View view) {
    if (view == null) {
      return;
    }
    ImageView imageView = startView;
    ImageView imageView2 = endView;
    // Size the stretch views when stretching is on and no global theme is applied
    if (!(!stretchEnabled || seekBar == null || seekBar.applyGlobalTheme)) {
      // This sizing runs only while stretchEnabled is true, seekBar is non-null and its
      // applyGlobalTheme is false.
      if (imageView != null) {
        RelativeLayout.LayoutParams marginLayoutParams = getRelativeParams(imageView);
        int width=startWidth;
        int height = startHeight;
        // Without RelativeLayout params, new ones built from the stored size and margins are set
        // on the view, and the placement step below reads them back.
        if (marginLayoutParams == null) {
          ViewGroup.MarginLayoutParams lp=new RelativeLayout.LayoutParams(startWidth ,startHeight);
          lp.setMarginStart(startMargin);
          lp.setMarginEnd(startMarginEnd);
          imageView.setLayoutParams(lp);
        } else {
          //  更新view宽高;
          int surcW = marginLayoutParams.width;
          int surcH = marginLayoutParams.height;
          // Only positive sizes override the stored ones, so MATCH_PARENT (-1) and WRAP_CONTENT
          // (-2) keep the stored value. Example: params of 48 by WRAP_CONTENT with a stored size
          // of 40 by 40 resolve to 48 by 40.
          if (surcW > 0) {
            width = surcW;
          }
          if (surcH > 0) {
            height = surcH;
          }
        }
        com.torviria.core.utils.WidgetViewUtils.g0(imageView, width, height, stretchMode);
      }
      if (imageView2 != null) {
        RelativeLayout.LayoutParams marginLayoutParams2 = getRelativeParams(imageView2);
        int width2 = endWidth;
        int height2 = endHeight;
        if (marginLayoutParams2 == null) {
          ViewGroup.MarginLayoutParams lp=new RelativeLayout.LayoutParams(endWidth,endHeight);
          lp.setMarginStart(endMargin);
          lp.setMarginEnd(endMarginEnd);
          imageView2.setLayoutParams(lp);
        } else {
          int surcW2 = marginLayoutParams2.width;
          int surcH2 = marginLayoutParams2.height;
          if (surcW2 > 0) {
            width2 = surcW2;
          }
          if (surcH2 > 0) {
            height2 = surcH2;
          }
        }
        com.torviria.core.utils.WidgetViewUtils.g0(imageView2, width2, height2, stretchMode);
      }
    }
    if (imageView != null) {
      // -1 is View.NO_ID; the view needs a real id because the bar's END_OF rule refers to it by
      // id.
      if (imageView.getId() == -1) {
        imageView.setId(View.generateViewId());
      }
      RelativeLayout.LayoutParams marginLayoutParams3 = getRelativeParams(imageView);
      if (marginLayoutParams3 == null) {
         marginLayoutParams3 = new RelativeLayout.LayoutParams(startWidth,startHeight);
      }else {
        // Existing params take priority: their size and margins overwrite the stored fields, and
        // the bar's margins below use them. A MATCH_PARENT width is stored here as -1.
        startWidth=marginLayoutParams3.width;
        startHeight=marginLayoutParams3.height;
        startMargin=marginLayoutParams3.getMarginStart();
        startMarginEnd=marginLayoutParams3.getMarginEnd();

      }
      // addRule adds to any rules already present on reused params rather than replacing them.
      marginLayoutParams3.addRule(RelativeLayout.ALIGN_PARENT_START);
      marginLayoutParams3.addRule(RelativeLayout.CENTER_VERTICAL);
      marginLayoutParams3.setMarginStart(startMargin);
      // addView throws if the child still has a parent, so the view is detached from any current
      // parent first.
      ViewParent parent = imageView.getParent();
      if (parent instanceof ViewGroup) {
        ((ViewGroup) parent).removeView(imageView);
      }
      addView(imageView, marginLayoutParams3);
      startView = imageView;
      // The bar receives the side view only if seekBar already exists; a bar assigned later is not
      // given it here.
      if (seekBar != null) {
        seekBar.setStartStretchView(imageView);
      }
    }
    if (imageView2 != null) {
      if (imageView2.getId() == -1) {
        imageView2.setId(View.generateViewId());
      }
      RelativeLayout.LayoutParams marginLayoutParams4 = getRelativeParams(imageView2);
      if (marginLayoutParams4 == null) {
        marginLayoutParams4=new RelativeLayout.LayoutParams(endWidth,endHeight);
      }else {
        endWidth=marginLayoutParams4.width;
        endHeight=marginLayoutParams4.height;
        // endMargin is the end view's start-side margin, which faces the bar; endMarginEnd is its
        // gap to the parent's end edge.
        endMargin=marginLayoutParams4.getMarginStart();
        endMarginEnd=marginLayoutParams4.getMarginEnd();
      }
      marginLayoutParams4.addRule(RelativeLayout.ALIGN_PARENT_END);
      marginLayoutParams4.addRule(RelativeLayout.CENTER_VERTICAL);
      marginLayoutParams4.setMarginEnd(endMarginEnd);
      ViewParent parent2 = imageView2.getParent();
      if (parent2 instanceof ViewGroup) {
        ((ViewGroup) parent2).removeView(imageView2);
      }
      addView(imageView2, marginLayoutParams4);
      endView = imageView2;
      if (seekBar != null) {
        seekBar.setEndStretchView(imageView2);
      }
    }
    // Reapplies the stored effect-color and thumb flags through the subclass setters after the
    // side views are placed.
    setShowEffectColor(effectColorFlag);
    setShowThumbMaterial(thumbMaterial);
    int matchParent =RelativeLayout.LayoutParams.MATCH_PARENT;

    // RelativeLayout adds an anchor's margin to the child's margin. The side views keep their
    // inner margins, and the bar reuses the same values, so each gap is counted twice: a
    // startMarginEnd of 8 leaves 16 px between the start view and the bar.
    RelativeLayout.LayoutParams marginLayoutParams5 = new RelativeLayout.LayoutParams(matchParent,dimensionPixelOffset);
    if (startView!= null) {
      marginLayoutParams5.setMarginStart(startMarginEnd);
    }
    if (endView != null) {
      marginLayoutParams5.setMarginEnd(endMargin);
    }
    // A BaseSeekBar is anchored between the side views by id and also receives mirrorForRtl. A
    // SeekBar gets the same anchors, and any other view keeps only full width, its margins and
    // vertical centring.
    if (view instanceof BaseSeekBar) {
      if (startView!= null) {
        marginLayoutParams5.addRule(RelativeLayout.END_OF, startView.getId());
      }
      if (endView!= null) {
        marginLayoutParams5.addRule(RelativeLayout.START_OF, endView.getId());
      }
      ((BaseSeekBar) view).setMirrorForRtl(mirrorForRtl);
    }
    if (view instanceof SeekBar) {
      if (startView!= null) {
        marginLayoutParams5.addRule(RelativeLayout.END_OF, startView.getId());
      }
      if (endView!= null) {
        marginLayoutParams5.addRule(RelativeLayout.START_OF, endView.getId());
      }
    }
    marginLayoutParams5.addRule(RelativeLayout.CENTER_VERTICAL);
    addView(view, marginLayoutParams5);
  }

  public abstract void setShowThumbMaterial(boolean thumbMaterial);

  public abstract void setShowEffectColor(boolean effectColorFlag);

  public abstract void setToastListener(ToastListener toastListener);

  public abstract void setToastListener(ToastCallback toastCallback);

  public abstract void setToastListener(ToastAction toastAction);

  public abstract void setOnSeekBarChangeListener(SeekBarChangeListener seekBarChangeListener);

  public abstract void setOnSeekBarChangeListener(ChangeListener changeListener);

  /**
   * Returns false after the WidgetLogUtils.e call, so a caller can return its result directly when
   * seekBar is null.
   */
  public final boolean logMissingSeekbar() {
    com.torviria.core.utils.WidgetLogUtils.e("VSeekbarBaseCompat_vseekbar_7.0.0.10", "setTickCount mSeekbar is null");
    return false;
  }

  public final boolean hasSeekbar() {
    return seekBar != null;
  }

  @Override
  public final void onAttachedToWindow() {
    super.onAttachedToWindow();
    if (seekBar != null) {
      seekBar.onAttachedToWindow();
    }
  }

  @Override
  public final void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Casting null selects each overload in turn, so all five listener slots are cleared; a bare
    // null would be ambiguous and would not compile.
    setToastListener((ToastListener) null);
    setToastListener((ToastCallback) null);
    setToastListener((ToastAction) null);
    setOnSeekBarChangeListener((SeekBarChangeListener) null);
    setOnSeekBarChangeListener((ChangeListener) null);
  }

  @Override
  public final boolean onTouchEvent(MotionEvent event) {
    if (seekBar != null) {
      seekBar.dispatchTouchEvent(event);
      return true;
    }
    return super.onTouchEvent(event);
  }

  @Override
  public void setEnabled(boolean enabled) {
    if (seekBar != null) {
      seekBar.setEnabled(enabled);
    }
    super.setEnabled(enabled);
  }

}
