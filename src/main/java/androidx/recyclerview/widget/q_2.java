package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

/**
 * Base of the app's item decorations: subclasses give each item's offsets in b, made in the
 * context of the screen that shows the list.
 */
public class q_2 extends RecyclerView.ItemDecoration {
    public final Context context;

    public q_2(Context context) {
        this.context = context;
    }

    /** The offsets around one item; none unless a subclass sets them. */
    public void b(Rect outRect, View view, RecyclerView parent, f0_2 state) {
        outRect.set(0, 0, 0, 0);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        b(outRect, view, parent, new f0_2(state));
    }
}
