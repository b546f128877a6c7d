/*
 * Links size changes and canvas passes to a BaseLightEffect. onSizeChanged marks the effect dirty
 * and refreshes its screen size from the window bounds. The next apply then runs the effect's
 * frame listener once and clears the flag. With debug text enabled it also stores a size string
 * and its position on the effect.
 */
package app.lighteffect.render;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.WindowManager;

import com.bumptech.glide.FontCallbackAndHelpers;
import com.vivo.systemlighteffect.base.BaseLightEffect;

import app.blur.CanvasEffect;
import app.blur.SizeListener;
import app.flags.SystemEffectDebug;

public final class LightEffectRenderer implements SizeListener, CanvasEffect {
    public final BaseLightEffect effect;

    public LightEffectRenderer(BaseLightEffect effect) {
        this.effect = effect;
    }

    @Override
    public final void apply(Canvas view) {
        BaseLightEffect effect = this.effect;
        // Without a listener the flag stays true, so the frame runs on a later apply once one is
        // set.
        if (effect.dirty) {
            FrameListener frameListener = effect.listener;
            if (frameListener != null) {
                frameListener.onFrame();
                effect.dirty = false;
            }
        }
    }

    @Override
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        StringBuilder append;

        BaseLightEffect effect = this.effect;

        effect.dirty = true;
        WindowManager windowManager = effect.windowManager;

        // Fetched lazily from the context ("window" is Context.WINDOW_SERVICE) and cached on the
        // effect for later calls.
        if (windowManager == null) {
            Context context = effect.context;
            if (context != null) {
                effect.windowManager = (WindowManager) context.getSystemService("window");
            }
        }

        WindowManager windowManager2 = effect.windowManager;
        if (windowManager2 != null) {
            // Screen size comes from the current window bounds, not from the view sizes passed in.
            Rect bounds = windowManager2.getCurrentWindowMetrics().getBounds();
            effect.screenWidth = bounds.width();
            effect.screenHeight = bounds.height();
        }
        if (!SystemEffectDebug.isDebugTextEnabled()) return;

        String effectId = effect.name;
        // Both branches build the same text; names containing OuterGrow draw it at 0,0, others at
        // 100,100.
        if (effectId.contains("OuterGrow")) {
            append = FontCallbackAndHelpers.c(
                    width, height, "SizeChanged w:",
                    " h:", " view:"
            ).append(effect.name);
            String debugText = append.toString();
            effect.debugText = debugText;
            effect.debugX = 0.0f;
            effect.debugY = 0.0f;
        } else {
            append = FontCallbackAndHelpers.c(
                    width, height, "SizeChanged w:",
                    " h:", " view:"
            ).append(effect.name);
            String sizeInfo = append.toString();
            effect.debugText = sizeInfo;
            effect.debugX = 100.0f;
            effect.debugY = 100.0f;
        }
    }
}
