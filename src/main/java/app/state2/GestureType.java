/*
 * Enumerates the gesture kinds, one constant per gesture.
 */
package app.state2;

public enum GestureType {
    PINCH,
    PINCH_TWICE,
    PINCH_THREE,
    SWIPE,
    LONE_PRESS,
    CLICK_TWICE,
}
