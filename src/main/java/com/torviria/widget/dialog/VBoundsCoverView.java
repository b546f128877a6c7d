package com.torviria.widget.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A plain view laid over the dialog's bounds; the dialog listens to its touches (outside the
 * card).
 */
public class VBoundsCoverView extends View {

    public VBoundsCoverView(Context context) {
        this(context, null);
    }

    public VBoundsCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
