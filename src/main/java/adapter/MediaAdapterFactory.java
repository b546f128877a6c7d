package adapter;

import android.content.Context;

import app.grid.GridLayout;
import app.grid3.BreakPoint;

import com.bumptech.glide.CommonUtilsAliases;
import com.torviria.core.utils.WidgetLogUtils;

public final class MediaAdapterFactory implements AdapterFactory {
    public Context context;

    @Override // adapter.AdapterFactory
    public GridLayout createSpringAdapter(int value, BreakPoint breakPoint) {
        int windowWidth;
        Context context = this.context;
        // Without an attached context the width comes from CommonUtilsAliases.r alone.
        if (context == null) {
            windowWidth = CommonUtilsAliases.r(value);
        } else {
            windowWidth = CommonUtilsAliases.s(context, value);
        }
        // Logs only when WidgetLogUtils.a is set; the returned layout is the same either way.
        if (WidgetLogUtils.a) {
            androidx.activity.StringConcatHelpers.C(androidx.activity.StringConcatHelpers.v(value, windowWidth, "value=", ",windowWidth", ",level=").append(breakPoint.level)
                    .append(",maxWindowWidth=").append(breakPoint.value).append(",column=").append(breakPoint.column).append(",gutter=")
                    .append(breakPoint.gutter).append(",margin=").append(breakPoint.margin).append(",cardMargin"), breakPoint.columnValue, "SpringLayoutAdapter");
        }
        return new GridLayout(windowWidth, breakPoint.level, breakPoint.value, breakPoint.column, breakPoint.gutter, breakPoint.margin, breakPoint.columnValue);
    }

    @Override // adapter.AdapterFactory
    public void attachContext(Context context) {
        // Used by the width lookup; null keeps it on its context-free path.
        this.context = context;
    }
}
