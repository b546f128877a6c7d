/*
 * Lays out three range indicators for low, normal and high readings in one row. `setTemInCursor`
 * shows the marker on exactly one of them. `formatTemperature` formats the edge values that label
 * them.
 */
package com.vivo.tws.settings.home.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import logutil.TwsLogUtils;

public class TwsTemCursorOverallView extends LinearLayout {

    public final TwsTemCursorView lowIndicator;
    public final TwsTemCursorView normalIndicator;
    public final TwsTemCursorView highIndicator;

    public TwsTemCursorOverallView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        LayoutInflater.from(context).inflate(2131558867, this, true);
        lowIndicator = this.findViewById(2131363439);
        normalIndicator = this.findViewById(2131363440);
        highIndicator = this.findViewById(2131363438);
    }


    /**
     * A string that can't be parsed, including null, is logged and gives "--" instead of throwing.
     */
    public static String formatTemperature(String temperature) {
        try {
            return com.bumptech.glide.CommonUtilsAliases.u(Float.parseFloat(temperature));
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("TwsTemCursorOverallView", "convertTemperature: " + temperature, e);
            return "--";
        }
    }


    /**
     * `NORMAL` and any unlisted level share one branch; every branch shows exactly one marker and
     * hides the other two.
     */
    public void setTemInCursor(PartCallback level) {
        switch (level) {
            case LOW:
                this.lowIndicator.setTemInCursor(true);
                this.normalIndicator.setTemInCursor(false);
                this.highIndicator.setTemInCursor(false);
                break;
            case NORMAL:
            default:
                this.lowIndicator.setTemInCursor(false);
                this.normalIndicator.setTemInCursor(true);
                this.highIndicator.setTemInCursor(false);
                break;
            case HIGH:
                this.lowIndicator.setTemInCursor(false);
                this.normalIndicator.setTemInCursor(false);
                this.highIndicator.setTemInCursor(true);
        }

    }
}
