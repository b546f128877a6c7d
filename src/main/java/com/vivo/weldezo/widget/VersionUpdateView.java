/*
 * Composite row that inflates its own layout, shows the current version and an update label, and
 * can show or hide an update tip. Clicks on the update row are forwarded to an optional callback.
 */
package com.vivo.weldezo.widget;

import ac.IdRes;
import ac.LayoutRes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class VersionUpdateView extends RelativeLayout {

    private TextView currentVersionText;
    private RelativeLayout updateLayout;
    private TextView updateRightText;
    private View updateTip;

    private UpdateCallback callBack;
    private Context context;

    public VersionUpdateView(Context context) {
        this(context, null);
    }

    public VersionUpdateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors delegate here, so the layout is always inflated and its child
     * views looked up.
     */
    public VersionUpdateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Inflating with this view as root and attach set to true places the layout's views inside
        // this RelativeLayout before findViewById runs.
        LayoutInflater.from(context).inflate(LayoutRes.view_update_version, this, true);
        updateLayout = findViewById(IdRes.rl_update);
        updateTip = findViewById(IdRes.update_tip2);
        currentVersionText = findViewById(IdRes.current_version);
        updateRightText = findViewById(IdRes.version_update_right_text);
        updateLayout.setOnClickListener(v -> onUpdateClicked(v));
    }

    private void onUpdateClicked(View view) {
        // Clicks are ignored when no callback is set.
        if (callBack != null) {
            callBack.onClick();
        }

    }

    public void setUpdateTipVisible(boolean visible) {
        // GONE is used when hiding, so the tip takes no space in the layout.
        updateTip.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setCallBack(UpdateCallback callBack) {
        this.callBack = callBack;
    }

    public interface UpdateCallback {
        void onClick();
    }

    public void setCurrentVersion(String content) {
        currentVersionText.setText(content);
    }

    public void setUpdateVersion(String content) {
        updateRightText.setText(content);
    }

}
