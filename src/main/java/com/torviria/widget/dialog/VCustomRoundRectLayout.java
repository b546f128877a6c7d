package com.torviria.widget.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.torviria.core.utils.SystemStyleUtils;
import com.torviria.core.utils.ThemeUtils;

import app.dialog.DialogUtils;

/**
 * The dialog's card: a vertical layout with round corners that follow the system's corner
 * (fillet) level, capped at a maximum level. It remembers the height its parent allows, tells a
 * listener when the corner level changes and a callback when the split-screen layout changes.
 */
public class VCustomRoundRectLayout extends LinearLayout {

    /** Told when the corner level of the card changes. */
    public interface OnFilletChangeListener {
        void onFilletChange(int level);
    }

    /** Told when the card moves into or out of the split layout. */
    public interface SplitChangedCallback {
        void onSplitChanged(boolean split);
    }

    public int maxFilletLevel = Integer.MAX_VALUE;
    public int filletLevel = -1;
    public int maxHeight;
    public int dialogType;
    public boolean blurEnable;
    public boolean fullScreenStyle;
    public boolean hasInputView;
    public boolean splitLayout;
    public OnFilletChangeListener filletChangeListener;
    public SplitChangedCallback splitChangedCallback;

    public VCustomRoundRectLayout(Context context) {
        this(context, null);
    }

    public VCustomRoundRectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        this.splitLayout = DialogUtils.isSplitLayout(context);
        updateFillet();
    }

    public void setMaxFilletLevel(int level) {
        this.maxFilletLevel = level;
        updateFillet();
    }

    public int getMaxHeight() {
        return this.maxHeight;
    }

    public void setBlurEnable(boolean enable) {
        this.blurEnable = enable;
    }

    public void setDialogType(int type) {
        this.dialogType = type;
    }

    public void setFullScreenStyle(boolean fullScreen) {
        if (this.fullScreenStyle != fullScreen) {
            this.fullScreenStyle = fullScreen;
            updateFillet();
        }
    }

    public void setHasInputView(boolean hasInputView) {
        this.hasInputView = hasInputView;
    }

    public void setSplitChangedCallback(SplitChangedCallback callback) {
        this.splitChangedCallback = callback;
    }

    public void setOnFilletChangeListener(OnFilletChangeListener listener) {
        this.filletChangeListener = listener;
    }

    /**
     * Reads the system corner level, caps it at maxFilletLevel and applies the matching radius; a
     * full-screen card has no round corners. The listener hears only real changes.
     */
    public final void updateFillet() {
        SystemStyleUtils.refreshRadiusLevel();
        int level = Math.min(SystemStyleUtils.radiusLevel, this.maxFilletLevel);
        int radius;
        if (this.fullScreenStyle) {
            radius = 0;
        } else if (level == 0) {
            radius = getResources().getDimensionPixelOffset(2131166290);
        } else if (level == 2 || level == 3) {
            radius = getResources().getDimensionPixelOffset(2131166294);
        } else {
            radius = getResources().getDimensionPixelOffset(2131166292);
        }
        ThemeUtils.setCornerRadius(this, radius);
        if (this.filletLevel != level) {
            this.filletLevel = level;
            if (this.filletChangeListener != null) {
                this.filletChangeListener.onFilletChange(level);
            }
        }
    }

    /** The height the parent allows is the card's max height. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (View.MeasureSpec.getMode(heightMeasureSpec) != View.MeasureSpec.UNSPECIFIED) {
            this.maxHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateFillet();
        boolean split = DialogUtils.isSplitLayout(getContext());
        if (this.splitLayout != split) {
            this.splitLayout = split;
            if (this.splitChangedCallback != null) {
                this.splitChangedCallback.onSplitChanged(split);
            }
        }
    }
}
