/*
 * Logs the reply to a switch value change, tagged with the stored label. When kind is 1, toString
 * shows the label in angle brackets.
 */
package app.home.presenter;

import logutil.TwsLogUtils;
import vipc.helper.ResponseCallback2;

public final class LabelledValueCallback implements ResponseCallback2 {
    public final int kind;
    public final String label;

    public LabelledValueCallback(String label, int kind) {
        this.kind = kind;
        this.label = label;
    }

    @Override
    public void onResponse(String data) {
        TwsLogUtils.logDebug("HomePresenter", "handleSwitchValueChange " + label + " => onResponse:" + data);
    }

    @Override
    public String toString() {
        // Only kind 1 changes the text: label "x" gives "<x>". Any other kind gives the default
        // Object form.
        switch (kind) {
            case 1:
                return androidx.activity.StringConcatHelpers.s(new StringBuilder("<"), label, '>');
            default:
                return super.toString();
        }
    }
}
