/*
 * Abstract base for the toolbar's title text views that holds the owning toolbar; its final onDraw
 * and onDetachedFromWindow only defer to the parent class, so subclasses cannot override them.
 */
package toolbar;

import android.content.Context;
import android.graphics.Canvas;

import com.torviria.widget.toolbar.VToolbar;

public abstract class ToolbarTitleBaseView extends FontLimitedTextView2 {
    public VToolbar toolbar;
    public ToolbarTitleBaseView(Context context, int defStyleAttr) {
        super(context, defStyleAttr);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void setPerTextEffectValidStart(int n) {
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
