package androidx.core.view;

import android.content.Context;
import android.view.View;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.core.view.accessibility.AccessibilityViewCommand;

import accessibility.AccessibilityAction;

import java.util.List;
import java.util.WeakHashMap;

/**
 * View helpers for accessibility delegates and actions, kept on the view the way ViewCompat keeps
 * them.
 */
public final class ViewCompatHelper {

    /** Property animators of views, by view. */
    public static final WeakHashMap<View, ViewPropertyAnimatorCompat> a = new WeakHashMap<>();

    private ViewCompatHelper() {
    }

    /** The delegate set on the view, or null when it has none. */
    public static AccessibilityDelegateCompat c(View view) {
        return ViewCompat.getAccessibilityDelegate(view);
    }

    /**
     * Tells accessibility services that the view changed: a live region sends the event itself,
     * otherwise the parent is told about its subtree. Nothing is sent while accessibility is off.
     */
    public static void e(int changeType, View view) {
        AccessibilityManager manager =
                (AccessibilityManager) view.getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (manager == null || !manager.isEnabled()) {
            return;
        }
        if (view.getAccessibilityLiveRegion() != View.ACCESSIBILITY_LIVE_REGION_NONE) {
            AccessibilityEvent event = AccessibilityEvent.obtain();
            event.setEventType(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED);
            event.setContentChangeTypes(changeType);
            view.sendAccessibilityEventUnchecked(event);
            return;
        }
        ViewParent parent = view.getParent();
        if (parent != null) {
            parent.notifySubtreeAccessibilityStateChanged(view, view, changeType);
        }
    }

    /** Drops the action with this id from the actions kept on the view. */
    public static void f(int actionId, View view) {
        List<?> actions = (List<?>) view.getTag(androidx.core.R.id.tag_accessibility_actions);
        if (actions == null) {
            return;
        }
        for (int i = 0; i < actions.size(); i++) {
            if (((AccessibilityNodeInfoCompat.AccessibilityActionCompat) actions.get(i)).getId() == actionId) {
                actions.remove(i);
                return;
            }
        }
    }

    /**
     * Replaces the view's action of the same id by one with the given label that runs command.
     * With neither label nor command the action is only removed.
     */
    public static void g(View view, AccessibilityAction action, CharSequence label,
                         AccessibilityViewCommand command) {
        ViewCompat.replaceAccessibilityAction(view,
                new AccessibilityNodeInfoCompat.AccessibilityActionCompat(action.getId(), action.getLabel()),
                label, command);
    }

    public static void h(View view, AccessibilityDelegateCompat delegate) {
        ViewCompat.setAccessibilityDelegate(view, delegate);
    }
}
