/*
 * Supplies offsets that PopupTouchHandler copies onto its helper at each ACTION_DOWN.
 */
package popup.ui;

/**
 * 按下时提供给动画帮助类的偏移量。
 */
public interface PopupPositionProvider {
    float getOffsetX();

    float getOffsetY();
}
