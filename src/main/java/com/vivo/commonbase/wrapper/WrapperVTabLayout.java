/*
 * A tab layout that behaves as VTabLayout does: the two- and three-argument constructors fill in
 * zero for the missing default style attribute and style resource and pass everything to the
 * four-argument superclass constructor, and the visibility callback only forwards.
 */
package com.vivo.commonbase.wrapper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.torviria.widget.tabs.VTabLayout;

public class WrapperVTabLayout extends VTabLayout {
    public WrapperVTabLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public WrapperVTabLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        this(context, attributeSet, defStyleAttr, 0);
    }

    public WrapperVTabLayout(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onVisibilityChanged(View view, int visibility) {
        super.onVisibilityChanged(view, visibility);
    }
}
