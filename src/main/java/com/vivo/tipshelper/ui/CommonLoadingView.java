/*
 * Loading indicator layout that, once inflated, finds a text label and a progress bar among its
 * children and exposes setters for the label's text, color and size and for the bar's progress.
 */
package com.vivo.tipshelper.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torviria.widget.components.progress.VProgressBar;
import com.vivo.tipshelper.R;

import compat.ColorUtils;

public class CommonLoadingView extends RelativeLayout {
    private TextView loadingText;
    private VProgressBar progressBar;

    public CommonLoadingView(Context context, AttributeSet attrs) {
        // Chains to the four-argument constructor, passing -1 as both the default style attribute
        // and the default style resource.
        this(context, attrs, -1);
    }

    public CommonLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, -1);
    }

    public CommonLoadingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children exist only after inflation, so both fields stay null until this runs, and the
        // setters below depend on it.
        loadingText = (TextView) findViewById(R.id.load_text);
        progressBar = (VProgressBar) findViewById(R.id.progress);
    }

    public void setLoadingText(int resId) {
        // -1 means "keep the current text". This setter and setLoadingTextColor skip the null
        // check, so they must only be called after inflation.
        if (resId == -1) {
            return;
        }
        loadingText.setText(resId);
    }

    public void setLoadingTextColor(int colorId) {
        if (colorId == -1) {
            return;
        }
        loadingText.setTextColor(ColorUtils.getColor(getContext(), colorId));
    }

    public void setLoadingTextSize(float textSize) {
        // Zero or negative sizes are ignored, as are calls made before inflation.
        if (textSize > 0 && loadingText != null) {
            loadingText.setTextSize(textSize);
        }
    }

    public void setProgress(int progress) {
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
    }
}
