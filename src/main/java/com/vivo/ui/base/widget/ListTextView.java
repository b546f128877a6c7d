/*
 * List row that shows a non-clickable radio button as its custom widget and reads one boolean
 * style attribute in its constructor. That attribute defaults to true when it is absent or when
 * reading fails, and when true the constructor calls j() once the radio button is in place.
 * setIvSelected then drives the radio's checked state, and setSummaryVisible sets the subtitle.
 */
package com.vivo.ui.base.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.torviria.widget.listitem.VListContent;
import com.torviria.widget.selection.VRadioButton;
import app.res.StyleableAttrs;
import logutil.TwsLogUtils;

public class ListTextView extends VListContent {
    public static final int DEFAULT_STYLE = 0;
    public final VRadioButton radioButton;
    public final boolean selectedOnInit;

    public ListTextView(Context context, AttributeSet attrs) {
        super(context, attrs, null);
        boolean selected = true;
        TypedArray typedArray = null;
        try {
            typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.LIST_TEXT_VIEW);
            // Index 0 is the first attribute of the styleable array; an unset attribute also
            // yields true.
            selected = typedArray.getBoolean(0, true);
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("ListTextView", "RadiusRelativeLayout#initAtt fail.", e);
        } finally {
            // Recycled in finally so the typed array is released even when reading throws; a
            // failing recycle is only logged.
            if (typedArray != null) {
                try {
                    typedArray.recycle();
                } catch (Exception e) {
                    TwsLogUtils.logErrorWithThrowable("ListTextView", "recycle fail.", e);
                }
            }
        }
        this.selectedOnInit = selected;
        this.radioButton = new VRadioButton(context, null);
        // The radio does not handle taps itself; its checked state changes only through
        // setIvSelected.
        this.radioButton.setClickable(false);
        setCustomWidgetView(this.radioButton);
        if (this.selectedOnInit) {
            j();
        }
    }

    public void setIvSelected(boolean selected) {
        VRadioButton vRadioButton = this.radioButton;
        if (vRadioButton != null) {
            vRadioButton.setChecked(selected);
        }
    }

    public void setSummaryVisible(String summary) {
        // Null or empty text leaves the current subtitle as it is rather than clearing it.
        if (!TextUtils.isEmpty(summary)) {
            setSubtitle(summary);
        }
    }


    @Override
    public void setArrowBlueWidgetColor(ColorStateList colorStateList) {

    }

    @Override
    public void setLoadingVisible(boolean visible) {

    }

    @Override
    public void setTextWidgetColor(ColorStateList colorStateList) {

    }

    @Override
    public void setTextWidgetStr(String textWidgetStr) {

    }
}
