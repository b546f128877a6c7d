package com.torviria.resmap.attr;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Finds or makes the recorded attributes of a view; they are kept in the view's tag under this class's key. */
public final class ParserUtil {

    private static final int KEY_VIEW_ATTR = 0x7e0f0001;

    private ParserUtil() {
    }

    public static BaseViewAttr getOrCreateViewAttr(View view) {
        Object tag = view.getTag(KEY_VIEW_ATTR);
        if (tag instanceof BaseViewAttr) {
            return (BaseViewAttr) tag;
        }
        BaseViewAttr attr = view instanceof TextView ? new TextViewAttr((TextView) view) : new BaseViewAttr(view);
        view.setTag(KEY_VIEW_ATTR, attr);
        return attr;
    }

    /** Sets the padding from dimension resource ids (0 means no padding) and records them. */
    public static void setViewPadding(View view, int left, int top, int right, int bottom) {
        if (view != null) {
            getOrCreateViewAttr(view).setPadding(left, top, right, bottom);
        }
    }

    /** Applies the recorded attributes of the view and of every view below it again. */
    public static void refreshViewTree(View view) {
        Object tag = view.getTag(KEY_VIEW_ATTR);
        if (tag instanceof BaseViewAttr) {
            ((BaseViewAttr) tag).refresh();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                refreshViewTree(group.getChildAt(i));
            }
        }
    }
}
