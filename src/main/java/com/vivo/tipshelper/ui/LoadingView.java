/*
 * Loading layout that finds its label and progress bar after inflation and moves the bar down by
 * the status bar height; progress updates go to that bar.
 */
package com.vivo.tipshelper.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torviria.widget.components.progress.VProgressBar;
import com.vivo.tipshelper.R;

import db.DisplayUtils;

public class LoadingView extends RelativeLayout {
    private TextView loadingText;
    private VProgressBar progressBar;

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        loadingText = (TextView) findViewById(R.id.load_text);
        progressBar = (VProgressBar) findViewById(R.id.progress);
        // The cast assumes the bar sits directly in a RelativeLayout. The top margin replaces any
        // margin set in XML and only applies once the params are set back.
        RelativeLayout.LayoutParams marginLayoutParams = (RelativeLayout.LayoutParams) progressBar.getLayoutParams();
        marginLayoutParams.topMargin = DisplayUtils.getStatusBarHeight(getContext());
        progressBar.setLayoutParams(marginLayoutParams);
    }

    public void setProgress(int progress) {
        // Ignored until inflation has located the bar.
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
    }
}
