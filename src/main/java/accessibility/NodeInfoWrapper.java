package accessibility;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * Accessibility node handed to the delegates that describe a view or a virtual view. The calls
 * go to the platform node, which info and nodeInfo both hold.
 */
public final class NodeInfoWrapper {
    public final AccessibilityNodeInfo info;
    public final AccessibilityNodeInfo nodeInfo;

    public NodeInfoWrapper(AccessibilityNodeInfo info) {
        this.info = info;
        this.nodeInfo = info;
    }

    public void addAction(AccessibilityAction action) {
        info.addAction((AccessibilityNodeInfo.AccessibilityAction) action.action);
    }

    /** Adds a standard action by its id, for example 1048576 for dismiss. */
    public void addActionId(int actionId) {
        info.addAction(actionId);
    }

    public boolean removeAction(AccessibilityAction action) {
        return info.removeAction((AccessibilityNodeInfo.AccessibilityAction) action.action);
    }

    public void setClassName(CharSequence className) {
        info.setClassName(className);
    }

    public void setText(CharSequence text) {
        info.setText(text);
    }

    public void setContentDescription(CharSequence description) {
        info.setContentDescription(description);
    }

    public void setStateDescription(CharSequence description) {
        info.setStateDescription(description);
    }

    public void setHintText(CharSequence hint) {
        info.setHintText(hint);
    }

    /** A platform CollectionInfo, or null to clear it. */
    public void setCollectionInfo(Object collectionInfo) {
        info.setCollectionInfo((AccessibilityNodeInfo.CollectionInfo) collectionInfo);
    }

    /** A platform CollectionItemInfo, or null to clear it. */
    public void setCollectionItemInfo(Object itemInfo) {
        info.setCollectionItemInfo((AccessibilityNodeInfo.CollectionItemInfo) itemInfo);
    }

    public void setCheckable(boolean checkable) {
        info.setCheckable(checkable);
    }

    public void setChecked(boolean checked) {
        info.setChecked(checked);
    }

    public void setScrollable(boolean scrollable) {
        info.setScrollable(scrollable);
    }

    public void setClickable(boolean clickable) {
        info.setClickable(clickable);
    }

    public void setEnabled(boolean enabled) {
        info.setEnabled(enabled);
    }

    public void setDismissable(boolean dismissable) {
        info.setDismissable(dismissable);
    }

    public void setBoundsInParent(Rect bounds) {
        info.setBoundsInParent(bounds);
    }

    public void setBoundsInScreen(Rect bounds) {
        info.setBoundsInScreen(bounds);
    }

    public Bundle getExtras() {
        return info.getExtras();
    }
}
