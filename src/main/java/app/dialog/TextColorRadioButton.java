/*
 * Provides a VRadioButton that remembers a colour resource and reapplies it after
 * setTextAppearance and after a uiMode change, such as a switch to night mode.
 */
package app.dialog;

import android.content.Context;
import android.content.res.Configuration;

import com.torviria.widget.selection.VRadioButton;

public final class TextColorRadioButton extends VRadioButton {

    public int uiMode;

    public int textColorRes = 0;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (DialogUtils.cachedFlag) {
            // Defaults are reset only when DialogUtils.cachedFlag is set and uiMode has actually
            // changed, so other configuration changes leave the colours as they are.
            if(uiMode != newConfig.uiMode) {
                uiMode = newConfig.uiMode;
                resetDefaultColor(getContext());
                if (textColorRes != 0) {
                    setTextColor(getResources().getColor(textColorRes));
                }
            }
        }
    }

    @Override
    public void setTextAppearance(Context context, int resId) {
        super.setTextAppearance(context, resId);
        if (textColorRes != 0) {
            setTextColor(context.getResources().getColor(textColorRes));
        }
    }

    public void setTextColorResId(int colorRes) {
        // The colour is only stored here; it shows after the next setTextAppearance call or uiMode
        // change.
        this.textColorRes = colorRes;
    }

    public TextColorRadioButton(Context context, int id) {
        super(context, id);
        uiMode = context.getResources().getConfiguration().uiMode;
    }
}
