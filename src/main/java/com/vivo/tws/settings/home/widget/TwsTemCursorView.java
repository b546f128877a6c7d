/*
 * Draws one range indicator with an icon, a stick and a label. Its colour is fixed at construction
 * from a styled attribute. `setTemInCursor` then shows or hides only the icon.
 */
package com.vivo.tws.settings.home.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.compat.TypefaceUtils;
import ui.shape.StyleableAttrs;
public class TwsTemCursorView extends LinearLayout {

    public final ImageView icon;
    public final ImageView stick;
    public final TextView temText;

    public TwsTemCursorView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        LayoutInflater.from(context).inflate(2131558866, this, true);
        this.icon = this.findViewById(2131362495);
        this.stick = this.findViewById(2131362726);
        this.temText = this.findViewById(2131363487);
        this.temText.setTypeface(TypefaceUtils.getTypeface(60));
        // The typed array is recycled right after the single integer is read.
        TypedArray styledAttrs = context.obtainStyledAttributes(attrs, StyleableAttrs.TWS_TEM_CURSOR_VIEW);
        // A missing attribute gives 0 and so the default colour. Level 1 uses the colour the
        // preference gives a low reading, and level 2 the colour for a high one.
        int level = styledAttrs.getInt(0, 0);
        styledAttrs.recycle();

        switch (level) {
            case 1:
                this.icon.setColorFilter(this.getResources().getColor(2131099761));
                this.stick.setBackgroundColor(this.getResources().getColor(2131099761));
                break;
            case 2:
                this.icon.setColorFilter(this.getResources().getColor(2131099811));
                this.stick.setBackgroundColor(this.getResources().getColor(2131099811));
                break;
            default:
                this.icon.setColorFilter(this.getResources().getColor(2131099753));
                this.stick.setBackgroundColor(this.getResources().getColor(2131099753));
        }

    }

    public void setTemInCursor(boolean visible) {
        // `INVISIBLE` rather than `GONE` keeps the icon's space, so marking another range doesn't
        // shift the row.
        int visibility = visible ? View.VISIBLE : View.INVISIBLE;
        this.icon.setVisibility(visibility);
    }

    public void setTemText(String text) {
        this.temText.setText(text);
    }
}
