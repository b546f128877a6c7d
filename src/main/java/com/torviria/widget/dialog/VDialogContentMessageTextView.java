package com.torviria.widget.dialog;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The dialog's message text view; like VCustomTextView, it tells its listener when its text
 * changes.
 */
public class VDialogContentMessageTextView extends VCustomTextView {

    public VDialogContentMessageTextView(Context context) {
        this(context, null);
    }

    public VDialogContentMessageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
