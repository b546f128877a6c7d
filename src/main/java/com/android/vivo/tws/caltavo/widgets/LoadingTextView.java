/*
 * Shows a label with an optional progress spinner and dims the label while it is pressed. The
 * constructor inflates the layout and builds two alpha animators on the text view, one fading out
 * and one fading back in. Touch events start the matching animator after a short delay through the
 * main-thread handler. cancelAnimations stops both animators and every pending post before each
 * new one, so two fades never overlap. updateState sets the spinner's visibility, the text's
 * enabled state and one of two typefaces together.
 */
package com.android.vivo.tws.caltavo.widgets;

import app.menu.ActionDispatcher;
import thirdapp.ItemClickListener;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.torviria.widget.components.progress.VProgressBar;
import com.vivo.commonbase.wrapper.WrapperTextView;

import logutil.TwsLogUtils;

import app.compat.TypefaceUtils;
import app.compat.AnimationUtils2;

public class LoadingTextView extends FrameLayout {
    public static final int DEFAULT_FLAG = 0;
    private static final long DELAY_DURATION = 100;
    private static final long DURATION = 200;
    private static final float NORMAL_ALPHA = 1F;
    private static final float SHADOW_ALPHA = 0.3F;
    private static final String TAG = "LoadingTextView";
    public final ObjectAnimator fadeInAnimator;
    public final ObjectAnimator fadeOutAnimator;
    /**
     * Both delayed fades are posted here, so clearing this handler cancels any fade that has not
     * started yet.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final VProgressBar progressBar;
    private CharSequence text;
    public final WrapperTextView textView;

    public LoadingTextView(Context context, AttributeSet attrs) {
        super(context, attrs, 0, 0);
        LayoutInflater.from(context).inflate(R.layout.layout_loading_text, this, true);
        // The layout must contain both ids, because the animators below read textView's alpha
        // straight away.
        progressBar = findViewById(R.id.progress_bar_text);
        textView = findViewById(R.id.loading_text);
        // 初始化渐隐动画
        this.fadeOutAnimator = ObjectAnimator.ofFloat(textView, "alpha", new float[]{textView.getAlpha(), SHADOW_ALPHA})
                .setDuration(DURATION);
        this.fadeOutAnimator.setInterpolator(AnimationUtils2.decelerateInterpolator);
        // 初始化渐显动画
        this.fadeInAnimator = ObjectAnimator.ofFloat(textView, "alpha", new float[]{textView.getAlpha(), NORMAL_ALPHA})
                .setDuration(DURATION);
        this.fadeInAnimator.setInterpolator(AnimationUtils2.decelerateInterpolator);
    }

    /**
     * Clears every post on mainHandler, so a fade still waiting out its 100 ms delay never starts.
     */
    public final void cancelAnimations() {
        if (fadeOutAnimator.isRunning()) {
            fadeOutAnimator.cancel();
        }
        if (fadeInAnimator.isRunning()) {
            fadeInAnimator.cancel();
        }
        mainHandler.removeCallbacksAndMessages(null);
    }

    public final void updateState(boolean loading, boolean enabled) {
        if (progressBar != null) {
            progressBar.setVisibility(loading ? VISIBLE : GONE);
        }
        if (textView != null) {
            textView.setEnabled(enabled);
            textView.setTypeface(TypefaceUtils.getTypeface(enabled ? 70 : 60));
        }
    }


    public CharSequence getText() {
        if (textView != null) {
            return textView.getText();
        }
        return "";
    }

    public WrapperTextView getTextView() {
        return textView;
    }

    @Override
    public final boolean onTouchEvent(@NonNull MotionEvent event) {
        TwsLogUtils.logDebug(TAG, "event = " + event.getActionMasked());

        // While the text is disabled no fade runs, so a disabled label keeps whatever alpha it
        // had.
        if (!textView.isEnabled()) {
            return super.onTouchEvent(event);
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // 按下时延迟启动渐隐动画（透明度降至 0.3，时长 200ms）
                cancelAnimations();
                // The start value is re-read from the current alpha, so an interrupted fade
                // continues from where it stopped instead of jumping.
                this.fadeOutAnimator.setFloatValues(textView.getAlpha(), SHADOW_ALPHA);
                this.mainHandler.postDelayed(new ActionDispatcher(27, this.fadeOutAnimator), DELAY_DURATION);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 松开时延迟启动渐显动画（透明度恢复至 1.0，时长 200ms）
                cancelAnimations();
                // For example, releasing during a fade-out that has reached alpha 0.6 fades from
                // 0.6 up to 1.0.
                this.fadeInAnimator.setFloatValues(textView.getAlpha(), NORMAL_ALPHA);
                this.mainHandler.postDelayed(new ActionDispatcher(27, this.fadeInAnimator), DELAY_DURATION);
                break;
        }
        // The event always reaches FrameLayout afterwards, so the fades never change click
        // handling.
        return super.onTouchEvent(event);
    }

    public void setDisableColor(int color) {
        if (textView != null) {
            textView.setDisableColor(color);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (textView != null) {
            textView.setEnabled(enabled);
        }
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        if (listener == null) {
            super.setOnClickListener(listener);
            return;
        }
        super.setOnClickListener(new ItemClickListener(this, 2, listener));
    }

    public void setText(int resId) {
        // Stores the resolved text, so setText(R.string.x) followed by setText with that same
        // string skips the second update.
        if (textView != null) {
            textView.setText(resId);
            text = textView.getText();
        }
    }

    public void setTextColor(int color) {
        if (textView != null) {
            textView.setTextColor(color);
        }
    }

    public void setTextViewTypeSpace(int type) {
        if (textView != null) {
            textView.setTypeface(TypefaceUtils.getTypeface(type));
        }
    }

    public void setText(CharSequence str) {
        // Compared against the last CharSequence passed here, not the view's current text.
        // setText(int) updates that stored value to the view's new text.
        if (textView != null && !TextUtils.equals(str, text)) {
            TwsLogUtils.logDebug(TAG, "setText str= " + str);
            textView.setText(str);
            text = str;
        }
    }
}
