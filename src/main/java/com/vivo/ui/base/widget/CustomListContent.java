/*
 * A list item content view that turns some VListContent hooks into empty overrides and applies
 * setEnabled after a 150 ms delay through a lazily created Handler. The last requested value is
 * kept in pendingEnabled so that detaching can apply it at once.
 */
package com.vivo.ui.base.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.util.AttributeSet;

import com.torviria.widget.listitem.VListContent;

import app.compat.ViewUtils;

public class CustomListContent extends VListContent {
    public Handler handler;
    /**
     * Last value passed to setEnabled, or null; it is cleared only on detach, not when the delayed
     * call runs.
     */
    private Boolean pendingEnabled;

    @Override
    public void setArrowBlueWidgetColor(ColorStateList colorStateList) {
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Handler handler = this.handler;
        // Pending enable calls are applied at once on detach, so none runs on a detached view.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (this.pendingEnabled != null) {
            super.setEnabled(this.pendingEnabled);
            this.pendingEnabled = null;
        }
    }

    @Override
    public void setLoadingVisible(boolean z) {
    }

    @Override
    public void setEnabled(boolean z) {
        if (this.handler == null) {
            this.handler = new Handler();
        }
        // the enabled state is applied after a short delay
        this.pendingEnabled = z;
        // Each call posts its own callback, so two quick calls apply both values in order, each
        // 150 ms after its call.
        this.handler.postDelayed(() -> super.setEnabled(z), 150L);
    }

    @Override
    public void setTextWidgetColor(ColorStateList colorStateList) {
    }

    @Override
    public void setTextWidgetStr(String str) {
    }

    public CustomListContent(Context context, AttributeSet attrs) {
        super(context, attrs, null);
        if (!ViewUtils.isTabletMode()) {
            j();
        }
    }
}
