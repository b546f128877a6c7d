package touchhelper;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.customview.widget.ExploreByTouchHelper;

import java.util.ArrayList;
import java.util.List;

import accessibility.NodeInfoWrapper;

/**
 * Explore-by-touch helper for a view that draws several logical items (virtual views). Subclasses
 * describe the items through NodeInfoWrapper.
 */
public abstract class VirtualViewTouchHelper extends ExploreByTouchHelper {

    public VirtualViewTouchHelper(View host) {
        super(host);
    }

    /** Adds the ids of the items currently shown, in traversal order. */
    public abstract void getVisibleVirtualViews(ArrayList<Integer> virtualViewIds);

    /** Performs an accessibility action on an item; true when it was handled. */
    public abstract boolean performActionForVirtualView(int virtualViewId, int action);

    /** Fills the node of an item; bounds in parent must be set. */
    public abstract void onPopulateNodeForVirtualView(int virtualViewId, NodeInfoWrapper node);

    /** Fills the node of the host view itself. */
    public void onInitializeAccessibilityNodeInfo(NodeInfoWrapper node) {
    }

    /** Called when an item gains or loses keyboard focus. */
    public void setVirtualViewChecked(int virtualViewId, boolean hasFocus) {
    }

    public final boolean onHoverEvent(MotionEvent event) {
        return dispatchHoverEvent(event);
    }

    public final boolean onKeyEvent(KeyEvent event) {
        return dispatchKeyEvent(event);
    }

    @Override
    protected final void getVisibleVirtualViews(List<Integer> virtualViewIds) {
        ArrayList<Integer> ids = new ArrayList<>();
        getVisibleVirtualViews(ids);
        virtualViewIds.addAll(ids);
    }

    @Override
    protected final boolean onPerformActionForVirtualView(int virtualViewId, int action, Bundle arguments) {
        return performActionForVirtualView(virtualViewId, action);
    }

    @Override
    protected final void onPopulateNodeForVirtualView(int virtualViewId, AccessibilityNodeInfoCompat node) {
        onPopulateNodeForVirtualView(virtualViewId, new NodeInfoWrapper(node.unwrap()));
    }

    @Override
    protected final void onPopulateNodeForHost(AccessibilityNodeInfoCompat node) {
        onInitializeAccessibilityNodeInfo(new NodeInfoWrapper(node.unwrap()));
    }

    @Override
    protected final void onVirtualViewKeyboardFocusChanged(int virtualViewId, boolean hasFocus) {
        setVirtualViewChecked(virtualViewId, hasFocus);
    }
}
