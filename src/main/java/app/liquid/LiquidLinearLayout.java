/*
 * A LinearLayout variant that feeds touches to a MiroZoDelegate and, when opted in on API 33 and
 * above, to a PopupTouchHandler, then dispatches normally. The helper fields are set from outside
 * the class. Detaching releases and clears both helpers, and reattaching rebuilds only the
 * delegate, from liquidConfig.
 */
package app.liquid;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import app.shape.AttributesConfig;
import popup.ui.PopupTouchHandler;
import dalmevik.MiroZoDelegate;

public abstract class LiquidLinearLayout extends LinearLayout {
    public AttributesConfig liquidConfig;
    public MiroZoDelegate touchHelper;

    public PopupTouchHandler liquidHelper;

    /**
     * Defaults to false, so the PopupTouchHandler receives no events until
     * setLiquidAutoDispatch(true) is called.
     */
    public boolean liquidAutoDispatch;

    public LiquidLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setLiquidEnabled(boolean enabled) {
        // Does nothing below API 33 or before a handler is assigned.
        if (liquidHelper != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            liquidHelper.setEnabled(enabled);
        }
    }

    public void setLiquidAutoDispatch(boolean liquidAutoDispatch) {
        this.liquidAutoDispatch = liquidAutoDispatch;
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        // The delegate sees events only while its autoColor is false. Unlike the frame and
        // relative layouts, this class does not override onTouchEvent, so LinearLayout's default
        // touch handling applies.
        if (touchHelper != null && !touchHelper.autoColor) {
            touchHelper.dispatchTouchEvent(event);
        }

        if (liquidAutoDispatch && liquidHelper != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            liquidHelper.onTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Recreates the delegate after onDetachedFromWindow cleared it, as long as a config was
        // set.
        if (touchHelper == null && liquidConfig != null) {
            touchHelper = new MiroZoDelegate(this, liquidConfig);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (touchHelper != null) {
            touchHelper.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (touchHelper != null) {
            touchHelper.release();
            touchHelper = null;
        }

        if (liquidHelper != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            liquidHelper.release();
            liquidHelper = null;
        }
    }


}
