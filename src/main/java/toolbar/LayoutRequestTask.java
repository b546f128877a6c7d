/*
 * Runnable that asks a FontLimitedTextView2 to lay itself out again. Mode 0 makes the request
 * conditionally, and logs both layout states when CollapseUtils.debugEnabled is set. Any other
 * mode requests layout unconditionally.
 */
package toolbar;

import app.collapse.CollapseUtils;
import com.torviria.core.utils.WidgetLogUtils;
import com.vivo.videoeditorsdk.superresolution.StringJoinUtils;

public final class LayoutRequestTask implements Runnable{
    public final int mode;
    public final FontLimitedTextView2 target;

    public LayoutRequestTask(FontLimitedTextView2 target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                // re-layout only when a layout pass is pending or running
                FontLimitedTextView2 textview = target;
                boolean isLayoutRequested = textview.isLayoutRequested();
                boolean isInLayout = textview.isInLayout();
                // The log text is built only in debug mode, so normal runs skip the string work.
                if (CollapseUtils.debugEnabled) {
                    StringBuffer sb = new StringBuffer();
                    sb.append("isLayoutRequested  = " + isLayoutRequested + ";");
                    WidgetLogUtils.b("VFontLimitedTextView", StringJoinUtils.l(new StringBuilder("isInLayout  = "),
                            isInLayout, ";", sb, "forceLayoutImmeditily$run: ").append((Object) sb).toString());
                }
                if (isInLayout || isLayoutRequested) {
                    textview.requestLayout();
                }
                break;
            default:
                // Unconditional variant, used for every mode other than 0.
                target.requestLayout();
                break;
        }
    }

}
