/*
 * Error panel that, after inflation, wires a refresh button to a listener supplied by the caller
 * and a settings button that opens the system settings screen. It then sizes the tip text and both
 * buttons for large-font or normal display. setExceptionType chooses the message, the icon and
 * whether the settings button shows, or hides the whole view, and restarts the icon animation.
 * setBackgroundResource is redirected to the inner container rather than this view.
 */
package com.vivo.tipshelper.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.os.Build;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torviria.widget.button.VButton;
import com.vivo.tipshelper.R;
import com.vivo.tipshelper.util.common.SLog;

import db.DisplayUtils;
import com.vivo.videoeditorsdk.utils.NightModeUtil;

public class NetWorkExceptionView extends LinearLayout {
    private TextView tipText;
    private VButton refreshButton;
    private VButton setButton;
    private OnClickListener refreshClickListener;
    private LinearLayout container;
    private ImageView iconView;

    public NetWorkExceptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        container = (LinearLayout) findViewById(R.id.ll_network_exception);
        iconView = (ImageView) findViewById(R.id.iv_exception_icon);
        // Night mode is switched off for the icon only. In large-font mode the animation starts
        // here, before any exception type is set.
        NightModeUtil.disableNightMode(iconView);
        if (DisplayUtils.isLargeFont()) {
            startIconAnimation();
        }
        refreshButton = (VButton) findViewById(R.id.network_exception_tv_refresh);
        // The listener field is read at click time, so setRefreshClickListener may be called
        // before or after inflation. With no listener set, taps do nothing.
        refreshButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (refreshClickListener != null) {
                    refreshClickListener.onClick(view);
                }
            }
        });

        setButton = (VButton) findViewById(R.id.network_exception_tv_set);
        setButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoNetworkSettings(getContext());
            }
        });

        tipText = (TextView) findViewById(R.id.tv_net_exception_tip);
        // Keeps at least 60dp of height for the tip, whatever message it holds.
        DisplayUtils.setMinHeightDp(tipText, 60);
        // Must come after all three views are found, since updateLayout reads them.
        updateLayout();
    }

    @Override
    public void setBackgroundResource(int resid) {
        // Applies to the inner container instead of this view. Calls made before inflation, while
        // container is null, are dropped.
        if (container != null) {
            container.setBackgroundResource(resid);
        }
    }

    public void setExceptionType(int type) {
        // Type 1 shows the no-connection message and icon with the settings button. Type 2 shows
        // the network error message with the settings button. Type 3 shows the server error
        // message without it. Types 2 and 3 share the same icon. Any other value hides the whole
        // view. tipText, setButton and iconView must already be inflated.
        switch (type) {
            case 1:
                setVisibility(View.VISIBLE);
                tipText.setText(R.string.tips_sdk_net_no_connect);
                setButton.setVisibility(View.VISIBLE);
                setButton.setText(getResources().getString(R.string.tips_sdk_set_net));
                iconView.setImageResource(R.drawable.tips_sdk_icon_net_no_connect);
                startIconAnimation();
                break;
            case 2:
                setVisibility(View.VISIBLE);
                tipText.setText(R.string.tips_sdk_error_net);
                setButton.setVisibility(View.VISIBLE);
                setButton.setText(getResources().getString(R.string.tips_sdk_set_net));
                iconView.setImageResource(R.drawable.tips_sdk_icon_network_exception_os);
                startIconAnimation();
                break;
            case 3:
                setVisibility(View.VISIBLE);
                tipText.setText(R.string.tips_sdk_server_exception);
                setButton.setVisibility(View.GONE);
                iconView.setImageResource(R.drawable.tips_sdk_icon_network_exception_os);
                startIconAnimation();
                break;
            default:
                setVisibility(View.GONE);
                break;
        }
    }

    public void setRefreshClickListener(OnClickListener onClickListener) {
        this.refreshClickListener = onClickListener;
    }

    private void updateLayout() {
        // All sizing is skipped if either button is missing.
        if (refreshButton == null || setButton == null) {
            return;
        }
        LayoutParams refreshButtonLayoutParams = (LayoutParams) refreshButton.getLayoutParams();
        LayoutParams setButtonLayoutParams = (LayoutParams) setButton.getLayoutParams();
        // Large font: tip text is 20sp, both buttons wrap their content with a 94dp minimum width,
        // and there is a 23dp gap above the settings button. On API 26 and up, button text
        // auto-shrinks from 16sp down to 4sp in 1sp steps.
        if (DisplayUtils.isLargeFont()) {
            if (tipText != null) {
                tipText.setTextSize(20);
            }
            refreshButtonLayoutParams.width = LayoutParams.WRAP_CONTENT;
            refreshButton.setMinWidth(DisplayUtils.dpToPx(getContext(), 94.0f));

            setButtonLayoutParams.width = LayoutParams.WRAP_CONTENT;
            setButton.setMinWidth(DisplayUtils.dpToPx(getContext(), 94.0f));
            setButtonLayoutParams.topMargin = DisplayUtils.dpToPx(getContext(), 23.0f);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                setButton.getButtonTextView().setAutoSizeTextTypeUniformWithConfiguration(4, 16, 1, TypedValue.COMPLEX_UNIT_SP);
                refreshButton.getButtonTextView().setAutoSizeTextTypeUniformWithConfiguration(4, 16, 1, TypedValue.COMPLEX_UNIT_SP);
            }
        } else {
            // Normal font: the tip is 14dp, both buttons are fixed at 72 by 24dp with a shared
            // background, 12sp text and the same color, and there is a 16dp gap above the settings
            // button. Auto-size is capped at 12sp.
            if (tipText != null) {
                tipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            }
            refreshButton.setBackgroundResource(R.drawable.tips_sdk_bg_network_exception_tv);
            refreshButton.getButtonTextView().setTextSize(12);
            refreshButton.setTextColor(getResources().getColor(R.color.tips_sdk_more_title_color));

            refreshButtonLayoutParams.width = DisplayUtils.dpToPx(getContext(), 72.0f);
            refreshButtonLayoutParams.height = DisplayUtils.dpToPx(getContext(), 24.0f);

            setButton.setBackgroundResource(R.drawable.tips_sdk_bg_network_exception_tv);
            setButton.getButtonTextView().setTextSize(12);
            setButton.setTextColor(getResources().getColor(R.color.tips_sdk_more_title_color));

            setButtonLayoutParams.width = DisplayUtils.dpToPx(getContext(), 72.0f);
            setButtonLayoutParams.height = DisplayUtils.dpToPx(getContext(), 24.0f);
            setButtonLayoutParams.topMargin = DisplayUtils.dpToPx(getContext(), 16.0f);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                setButton.getButtonTextView().setAutoSizeTextTypeUniformWithConfiguration(4, 12, 1, TypedValue.COMPLEX_UNIT_SP);
                refreshButton.getButtonTextView().setAutoSizeTextTypeUniformWithConfiguration(4, 12, 1, TypedValue.COMPLEX_UNIT_SP);
            }
        }
        // The params were changed in place; setting them back makes the new sizes take effect.
        refreshButton.setLayoutParams(refreshButtonLayoutParams);
        setButton.setLayoutParams(setButtonLayoutParams);
    }

    private void gotoNetworkSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        // The new-task flag lets the launch work from a context that is not an Activity. Any
        // launch failure is logged rather than thrown.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            SLog.e("NetworkExceptionView", "gotoNetWorkPage: ", e);
        }
    }

    private void startIconAnimation() {
        try {
            if (iconView != null) {
                // The cast fails if the drawable is null or not an AnimatedVectorDrawable; the
                // catch then leaves the icon static. Calling reset first makes each call play from
                // the start.
                AnimatedVectorDrawable drawable = (AnimatedVectorDrawable) iconView.getDrawable();
                drawable.reset();
                drawable.start();
            }
        } catch (Exception e) {
            //ignore
        }
    }
}
