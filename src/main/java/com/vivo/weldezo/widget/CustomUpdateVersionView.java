/*
 * Version row inflated from a fixed layout, showing the current version, an update text on the
 * right and a red dot. Taps anywhere on the update row go to the optional CallBack. The setters
 * only change text or the dot's visibility and can be called at any time after construction.
 */
package com.vivo.weldezo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.weldezo.R;

public class CustomUpdateVersionView extends RelativeLayout {
    private Context mContext;
    private TextView currentVersion;
    private View updateTip2;
    private RelativeLayout rlUpdate;
    private CallBack callBack;
    private TextView versionUpdateRightText;


    public CustomUpdateVersionView(Context context) {
        this(context, null);
    }

    public CustomUpdateVersionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomUpdateVersionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    /**
     * 如果要添加点击事件
     * @param callBack
     */
    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.view_update_version, this, true);
        rlUpdate = this.findViewById(R.id.rl_update);
        updateTip2 = this.findViewById(R.id.update_tip2);
        currentVersion = this.findViewById(R.id.current_version);
        versionUpdateRightText = this.findViewById(R.id.version_update_right_text);

        // The listener checks callBack at tap time, so a callback set after construction still
        // receives taps.
        rlUpdate.setOnClickListener(v -> {
            if (callBack != null) {
                callBack.onUpdateClick();
            }
        });
    }

    public interface CallBack {
        void onUpdateClick();
    }

    public void setCurrentVersion(String version) {
        currentVersion.setText(version);
    }

    public void setUpdateVersion(String version) {
        // Writes to the right-hand text of the row, which is separate from the current-version
        // text.
        versionUpdateRightText.setText(version);
    }

    /**
     * Hides the dot with GONE, so it takes no space when visible is false.
     */
    public void showRedDot(boolean visible) {
        updateTip2.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
