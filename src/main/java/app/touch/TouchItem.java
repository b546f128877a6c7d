/*
 * Page description for the touch pager; every field is final except touchOperation and
 * dongleConnect, which InitTask sets after construction.
 */
package app.touch;

public final class TouchItem {
    public final String title;
    public final TouchType type;
    public final String summary;
    public final boolean leftEnabled;
    public final boolean rightEnabled;
    public final int leftCode;
    public final int rightCode;
    public final int height;
    public final int extraOffset;
    public int touchOperation;
    public final int volume;
    public boolean dongleConnect;

    /**
     * InitTask passes, in order, the activity's overScrollEnabled, longPressSupported,
     * supportOperationButton, tabCount, measured header height, highlightType and scrollState for
     * leftEnabled through volume.
     */
    public TouchItem(String title, TouchType type, String summary, boolean leftEnabled, boolean rightEnabled, int leftCode, int rightCode, int height, int extraOffset, int volume) {
        this.title = title;
        this.type = type;
        this.summary = summary;
        this.leftEnabled = leftEnabled;
        this.rightEnabled = rightEnabled;
        this.leftCode = leftCode;
        this.rightCode = rightCode;
        this.height = height;
        this.extraOffset = extraOffset;
        this.volume = volume;
    }
}
