/*
 * Numeric and point helpers plus a key-path matcher. floorMod wraps truncated distances for
 * trimPath, and resolveKeyPath adds a resolved key path to the caller's list when an element's
 * name matches at the given depth.
 */
package lottie.util;

import android.graphics.PointF;

import java.util.ArrayList;

import com.airbnb.lottie.animation.content.KeyPathElementContent;
import com.airbnb.lottie.model.KeyPath;

public abstract class MiscUtils {
    public static final PointF tempPoint = new PointF();

    public static PointF addPoints(PointF pointF, PointF pointF2) {
        return new PointF(pointF.x + pointF2.x, pointF.y + pointF2.y);
    }

    public static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Both arguments are truncated toward zero first. floorMod(-30.7, 100) works on -30 and 100:
     * quotient 0, remainder -30, differing signs lower the quotient to -1, so the result is 70. A
     * divisor below 1 truncates to 0 and throws ArithmeticException.
     */
    public static int floorMod(float dividend, float divisor) {
        int x = (int) dividend;
        int y = (int) divisor;
        int quotient = x / y;
        boolean sameSign = (x ^ y) >= 0;
        int remainder = x % y;
        // Round the quotient toward negative infinity when the signs differ
        return x - y * (!sameSign && remainder != 0 ? quotient - 1 : quotient);
    }

    public static float lerp(float start, float end, float percentage) {
        return toolbar.MessageBuilder.interpolate(end, start, percentage, start);
    }

    /**
     * Only a matching element is added: the partial path is extended with its name, then resolved
     * against the element.
     */
    public static void resolveKeyPath(KeyPath keyPath, int depth, ArrayList resolvedElements, KeyPath currentPartialKeyPath, KeyPathElementContent element) {
        if (keyPath.matches(element.getName(), depth)) {
            String name = element.getName();
            KeyPath keyPath2 = currentPartialKeyPath.addKey(name);
            KeyPath resolvedKeyPath = keyPath2.resolve(element);
            resolvedElements.add(resolvedKeyPath);
        }
    }
}
