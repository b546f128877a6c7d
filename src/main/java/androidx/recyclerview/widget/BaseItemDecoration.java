package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Base of the app's item decorations: subclasses give each item's offsets in b, made in the
 * context of the screen that shows the list.
 */
public class BaseItemDecoration extends RecyclerView.ItemDecoration {
    public final Context context;
    /** The divider painted in the space below each item; none when null. */
    public Drawable a;

    public BaseItemDecoration(Context context) {
        this.context = context;
    }

    /** The offsets around one item; none unless a subclass sets them. */
    public void b(Rect outRect, View view, RecyclerView parent, ItemDecorationState state) {
        outRect.set(0, 0, 0, 0);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        b(outRect, view, parent, new ItemDecorationState(state));
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (a == null) {
            return;
        }
        Rect offsets = new Rect();
        ItemDecorationState itemState = new ItemDecorationState(state);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            b(offsets, child, parent, itemState);
            int top = child.getBottom();
            a.setBounds(child.getLeft(), top, child.getRight(), top + offsets.bottom);
            a.draw(c);
        }
    }
}
