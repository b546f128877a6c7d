/*
 * Runnable that carries one of two deferred actions, chosen by kind. Kind 2 is built from a webp
 * view, a state and a handler, and asks the view's OnlineBitmapHelper to load bitmaps for that
 * state and restart its animation. Any other kind applies a typeface and style to a text view; the
 * TextView constructor sets kind 3. The shared fields data, view and value hold different types
 * per kind, so they must match the kind the constructor set.
 */
package bottomsheet;

import app.caltavo.ui.DelayedViewAction;

import android.graphics.Typeface;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.preference.LogJoiner;

import com.android.vivo.tws.caltavo.utils.OnlineBitmapHelper;
import com.android.vivo.tws.caltavo.widgets.ImageVideoForSegmentWebpView;

import logformat.ValueLogger;

import logutil.TwsLogUtils;

import toolbar.MessageBuilder;

public final class PostedAction implements Runnable {
    // Selects which of the posted actions run() performs.
    public final int kind;
    public final Object data;
    public final Object view;
    public final int value;

    @Override
    public final void run() {
        switch (kind) {
            case 2: {
                ImageVideoForSegmentWebpView webpView = (ImageVideoForSegmentWebpView) data;
                OnlineBitmapHelper helper = webpView.onlineOptionUtils;
                if (helper != null) {
                    // A state at or below the helper's current one is only logged, so this path
                    // never moves the animation state backward.
                    int state = value;
                    Handler handler = (Handler) view;
                    if (helper.handler == null) {
                        TwsLogUtils.logError("OnlineBitmapHelper", "restartAnimationByClick mWorkHandler == null");
                    } else if (state <= helper.currentState) {
                        ValueLogger.logWithValue(MessageBuilder.build(state, "restartAnimationByClick viewState == ", " , mCurrentState == "), helper.currentState, "OnlineBitmapHelper");
                    } else {
                        // Values are clamped into 40..81: 30 becomes 40, 65 stays 65, and 95
                        // becomes 81.
                        int clamped = state;
                        if (state <= 40) {
                            clamped = 40;
                        } else if (state > 80) {
                            clamped = 81;
                        }
                        LogJoiner.h(clamped, "restartAnimationByClick viewState=", "OnlineBitmapHelper");
                        try {
                            helper.bitmapBean = helper.prepareStateBitmaps(clamped, false);
                            // A state of 50 is parked in pendingState when it arrives while the
                            // view animates and the current state is above zero. Any other state
                            // becomes the current state at once.
                            if (clamped != 50 || !webpView.animating || helper.currentState <= 0) {
                                helper.pendingState = 0;
                                helper.currentState = clamped;
                                TwsLogUtils.logInfo("OnlineBitmapHelper", "restartAnimationByClick loadByState finish, isDrawing=" + webpView.animating + " mCircleCount=" + helper.circleCount + " hasRun=" + webpView.running);
                                // The animation restarts whenever the view isn't animating or
                                // isn't running. needContinue is set only when the view animates
                                // with circleCount 0.
                                if (!webpView.animating || helper.circleCount != 0) {
                                    if (!webpView.animating) {
                                        helper.restartAnimation(webpView, helper.currentState);
                                    } else if (!webpView.running) {
                                        helper.restartAnimation(webpView, helper.currentState);
                                    }
                                } else {
                                    helper.needContinue = true;
                                    if (!webpView.running) {
                                        helper.restartAnimation(webpView, helper.currentState);
                                    }
                                }
                            } else {
                                helper.pendingState = clamped;
                            }
                            // Visibility 0 is View.VISIBLE, so a hidden or gone view gets a
                            // DelayedViewAction posted on the handler, when a handler was given.
                            if (webpView.getVisibility() != 0 && handler != null) {
                                handler.post(new DelayedViewAction(webpView, 1));
                            }
                        } catch (Exception e) {
                            TwsLogUtils.logErrorWithThrowable("OnlineBitmapHelper", "updateBitmap", e);
                        }
                    }
                }
                break;
            }
            default:
                ((TextView) view).setTypeface((Typeface) data, value);
                break;
        }
    }

    public PostedAction(ImageVideoForSegmentWebpView webpView, int state, Handler handler) {
        this.kind = 2;
        this.value = state;
        this.view = handler;
        this.data = webpView;
    }

    public PostedAction(TextView textView, Typeface typeface, int style) {
        this.kind = 3;
        this.view = textView;
        this.data = typeface;
        this.value = style;
    }

}
