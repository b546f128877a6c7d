/*
 * An IntProperty that reads and writes one edge of a View, chosen by an edge code: 0 top, 1 right,
 * 2 bottom, any other value left. get boxes that edge coordinate as an Integer, setValue writes an
 * int through the matching View setter, and set unboxes an Object value before passing it on. The
 * target object must be a View, or the casts throw ClassCastException.
 */
package app.ui.widget;

import android.util.IntProperty;
import android.view.View;

public final class EdgeProperty extends IntProperty {
    public final int edge;

    public EdgeProperty(String name, int edge) {
        super(name);
        this.edge = edge;
    }

    @Override
    public final Object get(Object obj) {
        int edge = this.edge;
        Object property;
        switch (edge) {
            case 0:
                View view0 = (View) obj;
                property = (Integer) view0.getTop();
                break;
            case 1:
                View view1 = (View) obj;
                property = (Integer) view1.getRight();
                break;
            case 2:
                View view2 = (View) obj;
                property = (Integer) view2.getBottom();
                break;
            default:
                View view3 = (View) obj;
                property = (Integer) view3.getLeft();
                break;
        }
        return property;
    }

    @Override
    public final void set(Object obj, Object value) {
        int edge = this.edge;
        switch (edge) {
            case 0:
                int top = (int) value;
                set(obj, top);
                break;
            case 1:
                int right = (int) value;
                set(obj, right);
                break;
            case 2:
                int bottom = (int) value;
                set(obj, bottom);
                break;
            default:
                int left = (int) value;
                set(obj, left);
                break;
        }
    }

    @Override
    public final void setValue(Object view, int value) {
        switch (this.edge) {
            case 0:
                View top = (View) view;
                top.setTop(value);
                break;
            case 1:
                View right = (View) view;
                right.setRight(value);
                break;
            case 2:
                View bottom = (View) view;
                bottom.setBottom(value);
                break;
            default:
                View left = (View) view;
                left.setLeft(value);
                break;
        }
    }
}
