/*
 * Maps a numeric id to the read and write behaviour of one animatable value, so a single Property
 * class can drive several targets. Id 0 reads and writes a SelectorOpacityDrawable's alpha, ids 4
 * to 6 move View edges from a PointF, 7 is a View's transition alpha and 8 its clip bounds.
 */
package app.color.theme;

import android.graphics.PointF;
import android.graphics.Rect;
import android.util.Property;
import android.view.View;

public final class PropertyAccessor extends Property {
    /**
     * Chosen once at construction and never changed; both get and set switch on it, so a given
     * instance always touches the same target field.
     */
    public final int propertyId;

    public PropertyAccessor(Class clazz, String name, int id) {
        super(clazz, name);
        this.propertyId = id;
    }

    @Override
    public final Object get(Object object) {
        switch (propertyId) {
            case 0:
                // The int field is boxed as an Integer, matching the Integer.class type that
                // OPACITY_PROPERTY is built with.
                return ((SelectorOpacityDrawable) object).alpha;
            case 2:
                return null;
            case 3:
                return null;
            case 4:
            case 5:
            case 6:
                return null;
            case 7:
                return Float.valueOf(((View) object).getTransitionAlpha());
            case 8:
                return ((View) object).getClipBounds();
            default:
                return null;
        }
    }

    @Override
    public final void set(Object object, Object value) {
        switch (propertyId) {
            case 0:
                SelectorOpacityDrawable drawable = (SelectorOpacityDrawable) object;
                int alpha = (Integer) value;
                drawable.alpha = alpha;
                // Without this invalidation the owner would keep showing the old alpha until
                // something else caused a redraw.
                drawable.owner.invalidateSelf();
                return;
            case 4:
                View view2 = (View) object;
                PointF bottomRight2 = (PointF) value;
                // Only the right and bottom edges move; each coordinate is rounded to the nearest
                // int, so 99.5 becomes 100.
                view2.setLeftTopRightBottom(view2.getLeft(), view2.getTop(), Math.round(bottomRight2.x), Math.round(bottomRight2.y));
                return;
            case 5:
                View view3 = (View) object;
                PointF topLeft2 = (PointF) value;
                view3.setLeftTopRightBottom(Math.round(topLeft2.x), Math.round(topLeft2.y), view3.getRight(), view3.getBottom());
                return;
            case 6:
                View view4 = (View) object;
                PointF topLeft3 = (PointF) value;
                int left = Math.round(topLeft3.x);
                int top2 = Math.round(topLeft3.y);
                // This keeps the size and moves the view: with topLeft (10.4, 20.6), width 100 and
                // height 50, the bounds become 10, 21, 110, 71.
                view4.setLeftTopRightBottom(left, top2, left + view4.getWidth(), top2 + view4.getHeight());
                return;
            case 7:
                ((View) object).setTransitionAlpha(((Float) value).floatValue());
                return;
            case 8:
                ((View) object).setClipBounds((Rect) value);
                return;
            default:
                // Android's Property.set throws UnsupportedOperationException, so any id without a
                // case here is read-only.
                super.set(object, value);
                return;
        }
    }
}
