/*
 * Wraps a platform accessibility action in the action field, which is typed Object, so each getter
 * casts it back. The node wrapper does the same cast before it adds or removes the action. Both
 * constructors store only platform actions, so these casts hold. The static constants wrap the
 * standard click and scroll actions, and SET_PROGRESS wraps the progress action. The public
 * constructor builds a custom action from an id and a label.
 */
package accessibility;

import android.view.accessibility.AccessibilityNodeInfo;

/**
 * An accessibility action of a node: a standard action or a custom one with an id and a label.
 */
public final class AccessibilityAction {
    public static final AccessibilityAction ACTION_CLICK =
            new AccessibilityAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
    public static final AccessibilityAction ACTION_SCROLL_FORWARD =
            new AccessibilityAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_FORWARD);
    public static final AccessibilityAction ACTION_SCROLL_BACKWARD =
            new AccessibilityAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_BACKWARD);
    public static final AccessibilityAction ACTION_SCROLL_UP =
            new AccessibilityAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_UP);
    public static final AccessibilityAction ACTION_SCROLL_DOWN =
            new AccessibilityAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_DOWN);
    /**
     * These short names are the same objects as the ACTION_ constants, so CLICK == ACTION_CLICK
     * and either name can be used in identity checks.
     */
    public static final AccessibilityAction CLICK = ACTION_CLICK;
    public static final AccessibilityAction SCROLL_UP = ACTION_SCROLL_UP;
    public static final AccessibilityAction SCROLL_DOWN = ACTION_SCROLL_DOWN;
    public static final AccessibilityAction SCROLL_FORWARD = ACTION_SCROLL_FORWARD;
    public static final AccessibilityAction SCROLL_BACKWARD = ACTION_SCROLL_BACKWARD;
    public static final AccessibilityAction SET_PROGRESS =
            new AccessibilityAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_SET_PROGRESS);

    /** The platform action. */
    public final Object action;

    public AccessibilityAction(int actionId, CharSequence label) {
        this(new AccessibilityNodeInfo.AccessibilityAction(actionId, label));
    }

    private AccessibilityAction(AccessibilityNodeInfo.AccessibilityAction action) {
        this.action = action;
    }

    public int getId() {
        return ((AccessibilityNodeInfo.AccessibilityAction) action).getId();
    }

    public CharSequence getLabel() {
        return ((AccessibilityNodeInfo.AccessibilityAction) action).getLabel();
    }
}
