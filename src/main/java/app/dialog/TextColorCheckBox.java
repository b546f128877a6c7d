/*
 * Provides a VCheckBox that keeps one colour resource in textColorRes and reapplies it after a
 * text appearance change and, when DialogUtils.cachedFlag is set, after a configuration change. On
 * fold screens the constructor looks up a themed dialog colour and keeps it, so setTextColorResId
 * then accepts only 0.
 */
package app.dialog;

import android.content.Context;
import android.content.res.Configuration;

import com.torviria.resmap.attr.BaseViewAttr;
import com.torviria.resmap.attr.ParserUtil;
import com.torviria.resmap.attr.TextViewAttr;
import com.torviria.widget.selection.VCheckBox;

import util.DeviceIdProvider;

public final class TextColorCheckBox extends VCheckBox {

    public int textColorRes = 0;

    public boolean useDialogTheme;

    public TextColorCheckBox(Context context, int i) {
        super(context, i);
        useDialogTheme = false;
        int uiMode = context.getResources().getConfiguration().uiMode;
        // useDialogTheme depends only on DialogUtils.isFoldScreen.
        useDialogTheme = DialogUtils.isFoldScreen(context);
        if (useDialogTheme) {
            textColorRes = com.torviria.core.utils.GlobalThemeUtils.e(context, "dialog_text_color", "color", "vivo");
            // A result of 0 is skipped, because 0 is not a valid resource id to pass to getColor.
            if (textColorRes != 0) {
                setTextColor(context.getResources().getColor(textColorRes));
            }
            BaseViewAttr baseViewAttr = ParserUtil.getOrCreateViewAttr(this);
            if (baseViewAttr instanceof TextViewAttr) {
                ((TextViewAttr) baseViewAttr).setGlobalTextColor(textColorRes);
            }
        }
        // When DialogUtils.cachedFlag is false, default resources are not refreshed on a
        // configuration change, and onConfigurationChanged does not reapply textColorRes either.
        if (!DialogUtils.cachedFlag) {
            setShouldRefreshDefaultResOnConfigChanged(false);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (DialogUtils.cachedFlag && textColorRes != 0) {
            setTextColor(getContext().getResources().getColor(textColorRes));
        }
    }

    @Override
    public void setTextAppearance(Context context, int resId) {
        super.setTextAppearance(context, resId);
        // A text appearance can carry its own text colour, so the stored colour is set again
        // afterwards to take precedence over it.
        if (textColorRes != 0) {
            setTextColor(context.getResources().getColor(textColorRes));
        }
        DeviceIdProvider.applyStyle(getContext(), this);
    }

    public void setTextColorResId(int colorRes) {
        // 使用弹窗主题颜色时，只接受清除颜色
        if (!useDialogTheme || colorRes == 0) {
            this.textColorRes = colorRes;
            BaseViewAttr baseViewAttr = ParserUtil.getOrCreateViewAttr(this);
            if (baseViewAttr instanceof TextViewAttr) {
                ((TextViewAttr) baseViewAttr).setTextColor(textColorRes);
            }
        }
    }
}
