package com.torviria.widget.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.dialog.DialogUtils;

/**
 * The dialog's row of buttons. It lays them out one under another in the split layout or in the
 * full-screen style, side by side otherwise.
 */
public class VDialogButtonPanel extends LinearLayout {
    public int dialogType;
    public boolean fullScreenStyle;
    public boolean splitLayout;

    public VDialogButtonPanel(Context context) {
        this(context, null);
    }

    public VDialogButtonPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.splitLayout = DialogUtils.isSplitLayout(context);
    }

    public static Context getPanelContext(VDialogButtonPanel panel) {
        return panel.getContext();
    }

    public void setDialogType(int type) {
        this.dialogType = type;
    }

    public void setFullScreenStyle(boolean fullScreen) {
        if (this.fullScreenStyle != fullScreen) {
            this.fullScreenStyle = fullScreen;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setOrientation(this.splitLayout || this.fullScreenStyle ? VERTICAL : HORIZONTAL);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
