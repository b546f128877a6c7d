/*
 * Lists the touch page types, each pairing an int code with a fragment class name; every constant
 * names TouchOperationFragment.
 */
package app.touch;

public enum TouchType {
    TOUCH(2, TouchOperationFragment.class.getName()),
    PRESS(1, TouchOperationFragment.class.getName()),
    PRESS_TRIPLE(4, TouchOperationFragment.class.getName()),
    SLIDE(3, TouchOperationFragment.class.getName()),
    TOUCH_TRIPLE(5, TouchOperationFragment.class.getName()),
    HEAD_BUTTON(6, TouchOperationFragment.class.getName()),
    LONG_PRESS(7, TouchOperationFragment.class.getName());

    private String fragmentName;
    private int touchType;

    /**
     * Codes do not follow declaration order (TOUCH is 2, PRESS is 1), so use getTouchType() rather
     * than ordinal().
     */
    TouchType(int touchType, String fragmentName) {
        this.fragmentName = fragmentName;
        this.touchType = touchType;
    }

    public final String getFragmentName() {
        return this.fragmentName;
    }

    public final int getTouchType() {
        return this.touchType;
    }
}
