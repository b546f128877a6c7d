package action;

import logutil.TwsLogUtils;
import vipc.helper.ResponseCallback2;

/**
 * One action class serves several owners, and type picks what a callback does. Unknown types do
 * nothing.
 */
public final class DialogAction implements ResponseCallback2 {
    public final int type;

    public DialogAction(int type) {
        this.type = type;
    }

    @Override
    public final void onResponse(String str) {
        switch (this.type) {
            case 8:
                // The service only acknowledges the phone state listener with a placeholder.
                TwsLogUtils.logDebug("HomeActivity", "registerPhoneStateListener onResponse: " + str);
                return;
            default:
                return;
        }
    }
}
