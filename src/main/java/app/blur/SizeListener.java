/*
 * Reports a new width and height together with the previous ones.
 */
package app.blur;

public interface SizeListener {
    void onSizeChanged(int width, int height, int oldWidth, int oldHeight);
}
