package checkbox;

/**
 * A check box whose frame colour depends on its state.
 */
public interface CollapsibleView {

    int getCheckFrameColor(int status);

    void requestLayout();
}
