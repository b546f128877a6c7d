package util;

import android.view.View;
import android.view.ViewGroup;

import org.json.JSONObject;

/**
 * Layout setters of the generated bindings and a few small lookups. The sizes go through
 * appcontext.AppContextHolder, which holds the same setters under other names.
 */
public final class AppContextHolder {

    private AppContextHolder() {
    }

    public static void setViewWidth(int width, View view) {
        appcontext.AppContextHolder.setLayoutWidth(width, view);
    }

    public static void setViewHeight(int height, View view) {
        appcontext.AppContextHolder.setLayoutHeight(height, view);
    }

    public static void setViewInset(int inset, View view) {
        appcontext.AppContextHolder.setButtonInset(inset, view);
    }

    public static void setMarginHorizontal(int margin, View view) {
        appcontext.AppContextHolder.setButtonInset(margin, view);
    }

    public static void setMarginTop(int margin, View view) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).topMargin = margin;
            view.setLayoutParams(params);
        }
    }

    /** The value at index, or defaultValue when the array is null or too short. */
    public static int getOrDefault(int index, int defaultValue, int[] values) {
        if (values == null || index < 0 || index >= values.length) {
            return defaultValue;
        }
        return values[index];
    }

    /**
     * The transition a light unit starts for its new state: 1 glow up, 2 follow, 3 dim follow,
     * 4 fade out; 0 (none) for idle or an unknown state. States are 1 IDLE, 2 GLOW_UP, 3 FOLLOW,
     * 4 DIM_FOLLOW, 5 FADE_OUT.
     */
    public static int resolveAction(int state) {
        return state >= 2 && state <= 5 ? state - 1 : 0;
    }

    public static String toJsonString(JSONObject json) {
        return json.toString();
    }
}
