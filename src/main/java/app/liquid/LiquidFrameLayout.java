/*
 * Extends FrameLayout so each touch is shown to up to two helpers before normal dispatch: a
 * MiroZoDelegate built from an AttributesConfig and, on API 33 and above, a PopupTouchHandler
 * built from a PopupConfig. attach installs them. Detaching releases both, and reattaching
 * rebuilds only the delegate, from the stored liquidConfig.
 */
package app.liquid;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import app.shape.AttributesConfig;
import app.liquid.base.LiquidHelperBase;
import app.liquid.base.LiquidHelperParam;
import popup.ui.PopupConfig;
import popup.ui.PopupTouchHandler;
import dalmevik.MiroZoDelegate;

public abstract class LiquidFrameLayout extends FrameLayout {
    public AttributesConfig liquidConfig;
    public MiroZoDelegate touchHelper;

    public PopupTouchHandler liquidHelper;

    public LiquidFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0, 0);
        // FrameLayout skips onDraw by default; clearing this flag makes the view draw itself.
        setWillNotDraw(false);
    }

    /**
     * Picks the helper by the runtime type of param, and any other type returns null. An existing
     * touchHelper is reused even when a new config arrives.
     */
    public final LiquidHelperBase attach(LiquidHelperParam param) {
        if (param instanceof AttributesConfig) {
            liquidConfig = (AttributesConfig) param;
            if (touchHelper == null) {
                touchHelper = new MiroZoDelegate(this, liquidConfig);
            }
            return touchHelper;
        }

        else if (param instanceof PopupConfig) {
            // Below API 33 the current liquidHelper, possibly null, is returned unchanged; on 33
            // and above the old handler is released before it is replaced.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (liquidHelper != null){
                    liquidHelper.release();
                }
                liquidHelper = new PopupTouchHandler(this, (PopupConfig) param);
            }
            return liquidHelper;
        }

        return null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (touchHelper != null && !touchHelper.autoColor) {
            touchHelper.dispatchTouchEvent(event);
        }

        if (liquidHelper != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            liquidHelper.onTouchEvent(event);
        }
        // The helpers only observe the event, and the return value comes from the normal dispatch.
        return super.dispatchTouchEvent(event);
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (touchHelper == null && liquidConfig != null) {
            touchHelper = new MiroZoDelegate(this, liquidConfig);
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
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

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (touchHelper != null && touchHelper.autoColor) {
            return super.onTouchEvent(event);
        } else {
            // Consuming every touch keeps this view receiving the rest of the gesture after
            // ACTION_DOWN; only an autoColor delegate gets the default handling.
            return true;
        }
    }
}
