/*
 * Maps a property index to one View float property, so an animation can read and set it through
 * the TwsUtils accessor. Both methods use the same mapping, so a written value reads back from the
 * same property.
 */
package motion;

import android.view.View;

import device2.TwsUtils;

public final class ViewFloatProperty extends TwsUtils {
    // 0 alpha, 1 translationY, 2 scaleX, 3 scaleY, 4 rotation, 5 rotationX, otherwise rotationY
    public final int propertyIndex;

    public ViewFloatProperty(int propertyIndex) {
        this.propertyIndex = propertyIndex;
    }

    @Override // device2.TwsUtils
    public final void setValueAt(Object obj, float value) {
        switch (this.propertyIndex) {
            case 0:
                ((View) obj).setAlpha(value);
                return;
            case 1:
                ((View) obj).setTranslationY(value);
                return;
            case 2:
                ((View) obj).setScaleX(value);
                return;
            case 3:
                ((View) obj).setScaleY(value);
                return;
            case 4:
                ((View) obj).setRotation(value);
                return;
            case 5:
                ((View) obj).setRotationX(value);
                return;
            // Any index outside 0 to 5, negative ones included, falls through to rotationY here
            // and in toFloat; obj must be a View, or the cast throws.
            default:
                ((View) obj).setRotationY(value);
                return;
        }
    }

    @Override // device2.TwsUtils
    public final float toFloat(Object obj) {
        switch (this.propertyIndex) {
            case 0:
                return ((View) obj).getAlpha();
            case 1:
                return ((View) obj).getTranslationY();
            case 2:
                return ((View) obj).getScaleX();
            case 3:
                return ((View) obj).getScaleY();
            case 4:
                return ((View) obj).getRotation();
            case 5:
                return ((View) obj).getRotationX();
            default:
                return ((View) obj).getRotationY();
        }
    }
}
