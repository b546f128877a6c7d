/*
 * Turns custom bold tags met during Html parsing into bold StyleSpans. Each opening tag pushes the
 * current text length on a stack and raises a nesting count. Each closing tag pops the latest
 * start, so nested tags pair innermost first, and bolds the text from that start to the current
 * end.
 */
package app.text2;

import android.text.Editable;
import android.text.Html;
import android.text.style.StyleSpan;

import java.util.Stack;

import org.xml.sax.XMLReader;

import logutil.TwsLogUtils;

public final class BoldTagHandler implements Html.TagHandler {
    /**
     * Counts the open tags. A closing tag pops only when this count is positive and the stack is
     * not empty.
     */
    public int boldLevel = 0;
    public final Stack spanStarts = new Stack();

    private static final String TAG = "CustomTagHandler";

    @Override // android.text.Html.TagHandler
    public final void handleTag(boolean z, String str, Editable editable, XMLReader xMLReader) {
        if ("bold".equalsIgnoreCase(str)) {
            // Null output drops the tag entirely. An opening tag at the very start still pushes
            // offset zero, so its closing tag can apply the span.
            if (editable == null) {
                TwsLogUtils.logInfo(TAG, "handleTag output " + editable);
                return;
            }
            Stack stack = spanStarts;
            if (z) {
                boldLevel++;
                stack.push(Integer.valueOf(editable.length()));
                // Flag 17 is SPAN_INCLUSIVE_EXCLUSIVE, applied to a zero-length bold mark. The
                // closing tag adds its own span and does not extend this one.
                editable.setSpan(new StyleSpan(1), editable.length(), editable.length(), 17);
                return;
            }
            int i = boldLevel;
            if (i > 0 && !stack.isEmpty()) {
                this.boldLevel = i - 1;
                int intValue = ((Integer) stack.pop()).intValue();
                int length = editable.length();
                // For "ab<bold>cd</bold>", start 2 and length 4 bold "cd" with
                // SPAN_EXCLUSIVE_EXCLUSIVE. A tag pair with nothing between them gives start equal
                // to length, so no span is set.
                if (intValue >= 0 && intValue < length) {
                    editable.setSpan(new StyleSpan(1), intValue, length, 33);
                }
                return;
            }
            TwsLogUtils.logInfo(TAG, "handleTag boldTagLevel= " + boldLevel + " , boldSpanStartPositions= " + stack.isEmpty());
            return;
        }
        TwsLogUtils.logInfo(TAG, "handleTag not equalsIgnoreCase bold");
    }
}
