package refresh;

/**
 * A header or footer of the refresh layout, told about every stage of a pull.
 */
public interface OptionItem {
    void onPrepare();

    void onMove(int offset, boolean beyondThreshold, boolean isDragging, boolean isPullingDown);

    void onRelease();

    void onReset();

    void onReboundAnimationEnd();
}
