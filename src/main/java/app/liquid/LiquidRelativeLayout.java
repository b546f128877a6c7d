/*
 * A RelativeLayout variant that passes touches to a MiroZoDelegate and, on API 33 and above, to a
 * PopupTouchHandler before normal dispatch. Both helpers are assigned directly through the public
 * fields. Detaching releases and clears them, and reattaching rebuilds only the delegate, from
 * liquidConfig.
 */
package app.liquid;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import app.shape.AttributesConfig;
import popup.ui.PopupTouchHandler;
import dalmevik.MiroZoDelegate;

public abstract class LiquidRelativeLayout extends RelativeLayout {
    public AttributesConfig liquidConfig;
    public MiroZoDelegate touchHelper;
    public PopupTouchHandler liquidHelper;

    public LiquidRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        if (touchHelper != null && !touchHelper.autoColor) {
            touchHelper.dispatchTouchEvent(event);
        }

        // Unlike the linear layout there is no opt-in flag, so any assigned handler sees every
        // event.
        if (liquidHelper != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            liquidHelper.onTouchEvent(event);
        }
        // The helpers do not affect the returned result.
        return super.dispatchTouchEvent(event);
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();

        // A null delegate here means it was never built or was cleared by an earlier detach.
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

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Returns true for every touch, so this view consumes gestures, unless an autoColor
        // delegate calls for default RelativeLayout handling.
        if (touchHelper != null && touchHelper.autoColor) {
            return super.onTouchEvent(event);
        } else {
            return true;
        }
    }
}
