/*
 * A ListPreference whose clicks can be switched off at run time, with the standard dialog still
 * used when they are on.
 */
package com.vivo.ui.base.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.ListPreference;

import utils.LogUtil;

/**
 * 可关闭点击响应，子类可重写点击处理以自定义弹窗方式
 */
public class VivoListPreference extends ListPreference {

    /**
     * 是否可点击，默认可点击
     */
    private boolean listEnabled = true;
    private boolean valueFlag = false;

    public VivoListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VivoListPreference(Context context) {
        super(context);
    }

    @Override
    protected void onClick() {
        // setListEnabled(false) drops clicks here before super.onClick(). Subclasses that override onClick
        // without calling super skip this check.
        if (!listEnabled) {
            // For a blocked click no dialog is shown, so this click cannot lead to a value change.
            return;
        }
        super.onClick();
    }

    /**
     * 设置可点击与否
     */
    public void setListEnabled(boolean bEnable) {
        // Takes effect on the next click. A dialog already open stays open.
        listEnabled = bEnable;
        // The new state is logged as "true" or "false".
        LogUtil.info("VivoListPreference", listEnabled + "");
    }

    public void setValueFlag(boolean valueFlag) {
        this.valueFlag = valueFlag;
    }

}
