package androidx.recyclerview.widget;

import android.graphics.PointF;
import android.view.View;

/**
 * Base of the app's smooth scrollers. It runs as a RecyclerView.SmoothScroller and hands each
 * callback on in the app's own form: d(dx, dy, action) for a seek step, e() on stop and
 * f(view, action) once the target view is laid out. a is the target position, b.n and c the
 * layout manager, a(position) the scroll vector towards a position and g() stops the scroll.
 */
public abstract class BaseSmoothScroller extends RecyclerView.SmoothScroller {
    public int a = -1;
    public final Host b = new Host();
    public LayoutManagerWrapper c;

    /** Holds the layout manager under n, as the scrollers read it (b.n.G()). */
    public static final class Host {
        public LayoutManagerWrapper n;
    }

    public abstract void d(int dx, int dy, SmoothScrollAction action);

    public abstract void e();

    public abstract void f(View view, SmoothScrollAction action);

    /** The direction to scroll towards position, or null when the layout manager can't tell. */
    public PointF a(int position) {
        return computeScrollVectorForPosition(position);
    }

    public final void g() {
        stop();
    }

    /** Scales the vector to length 1 in place; a zero vector is left as it is. */
    public static void b(PointF vector) {
        float magnitude = (float) Math.sqrt(vector.x * vector.x + vector.y * vector.y);
        if (magnitude != 0.0f) {
            vector.x /= magnitude;
            vector.y /= magnitude;
        }
    }

    private void sync() {
        a = getTargetPosition();
        RecyclerView.LayoutManager manager = getLayoutManager();
        c = manager == null ? null : new LayoutManagerWrapper(manager);
        b.n = c;
    }

    @Override
    protected void onStart() {
        sync();
    }

    @Override
    protected void onStop() {
        e();
    }

    @Override
    protected void onSeekTargetStep(int dx, int dy, RecyclerView.State state, Action action) {
        sync();
        SmoothScrollAction step = new SmoothScrollAction(action);
        d(dx, dy, step);
        step.apply();
    }

    @Override
    protected void onTargetFound(View targetView, RecyclerView.State state, Action action) {
        sync();
        SmoothScrollAction step = new SmoothScrollAction(action);
        f(targetView, step);
        step.apply();
    }
}
