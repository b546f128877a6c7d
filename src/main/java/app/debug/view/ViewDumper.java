/*
 * A debug helper that registers a single ViewInspector as an effect-attach listener when the debug
 * server flag is on, and serializes a view's ancestor chain as JSON objects. dumpViewTree collects
 * the chain from the target up to the root, then writes one object per view from root to target.
 * Each object holds the view's position relative to the root, its layer type, clipping, child
 * count and index in its parent. The target's object also lists its live attached effects from
 * EffectAttacher's registry and prunes collected entries as a side effect. Objects are only
 * comma-joined, so the caller must add any enclosing brackets.
 */
package app.debug.view;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.flags.SystemEffectDebug;
import app.registry.BaseCanvasEffect;
import app.registry.EffectAttacher;
import app.registry.PlacementEntry;
import app.registry.ViewEntry;

public abstract class ViewDumper {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Volatile so the unlocked check in install sees a fully constructed inspector published by
     * another thread.
     */
    public static volatile ViewInspector inspector = null;

    public static void install() {
        if(!SystemEffectDebug.debugServerEnabled) {
            return;
        }

        // A fast path that skips the lock once an inspector exists.
        if(inspector != null) {
            return;
        }

        synchronized(ViewDumper.class) {
            // Re-checked under the lock so two racing callers create and register only one
            // inspector.
            if(inspector == null) {
                inspector = new ViewInspector();
                ViewInspector inspectorInstance = inspector;
                if(inspectorInstance != null) {
                    // The contains check keeps the listener list free of duplicate registrations.
                    if(!EffectAttacher.listeners.contains(inspectorInstance)) {
                        EffectAttacher.listeners.add(inspectorInstance);
                    }
                }
            }
        }
    }

    public static void dumpViewTree(View targetView, StringBuilder jsonBuilder) {
        // 收集父view
        ArrayList<View> parentViews = new ArrayList<View>();
        View currentView = targetView;

        while(currentView != null) {
            // Inserting at the front makes the list root-first, so depth 0 is the outermost
            // ancestor and the last element is targetView. For example, a target inside a
            // FrameLayout inside a DecorView gives [DecorView, FrameLayout, target].
            parentViews.add(0, currentView);

            ViewParent parent = currentView.getParent();
            // The walk stops at the first parent that is not a View, which ends the chain.
            if(parent instanceof View) {
                currentView = (View)parent;
            }
            else {
                currentView = null;
            }
        }

        // 获取第一个view的屏幕位置作为基准
        int[] baseLocation = new int[2];
        // With a null targetView the list is empty, the base stays (0,0), and the loop below
        // appends nothing.
        if(!parentViews.isEmpty()) {
            parentViews.get(0).getLocationOnScreen(baseLocation);
        }

        for(int depth = 0; depth < parentViews.size(); ++depth) {
            View currentViewItem = parentViews.get(depth);
            if(depth > 0) {
                jsonBuilder.append(",");
            }

            int x = 0;
            int y = 0;

            // 计算相对于第一个view的坐标
            int[] viewLocation = new int[2];
            currentViewItem.getLocationOnScreen(viewLocation);
            // For example, with the root at screen (0,48) and this view at (20,148), the output is
            // x=20, y=100.
            x = viewLocation[0] - baseLocation[0];
            y = viewLocation[1] - baseLocation[1];

            // 获取view属性
            int layerType = currentViewItem.getLayerType();
            // Any layer type other than software or hardware is reported as NONE.
            String layerTypeStr = layerType == View.LAYER_TYPE_SOFTWARE ? "SOFTWARE" : (layerType == View.LAYER_TYPE_HARDWARE ? "HARDWARE" : "NONE");

            boolean clipChildren;
            if(currentViewItem instanceof ViewGroup) {
                clipChildren = ((ViewGroup)currentViewItem).getClipChildren();
            }
            else {
                // Views that are not ViewGroups report clipChildren true even though they have no
                // children.
                clipChildren = true;
            }

            boolean hasBackground = currentViewItem.getBackground() != null;
            int childCount;
            if(currentViewItem instanceof ViewGroup) {
                childCount = ((ViewGroup)currentViewItem).getChildCount();
            }
            else {
                childCount = 0;
            }

            ViewParent parent = currentViewItem.getParent();
            // Stays 0 when the parent is not a ViewGroup, so the root always reports childIndex 0.
            int indexInParent = 0;
            if(parent instanceof ViewGroup) {
                indexInParent = ((ViewGroup)parent).indexOfChild(currentViewItem);
            }

            // 写入 JSON
            jsonBuilder.append("{\"name\":\"").append(currentViewItem.getClass().getName()).append("\"");
            String viewId;
            if(currentViewItem.getId() == View.NO_ID) {
                viewId = "NO_ID";
            }
            else {
                viewId = String.valueOf(currentViewItem.getId());
            }
            jsonBuilder.append(",\"id\":\"").append(viewId).append("\"");
            jsonBuilder.append(",\"width\":").append(currentViewItem.getWidth());
            jsonBuilder.append(",\"height\":").append(currentViewItem.getHeight());
            jsonBuilder.append(",\"x\":").append(x);
            jsonBuilder.append(",\"y\":").append(y);
            jsonBuilder.append(",\"depth\":").append(depth);
            jsonBuilder.append(",\"childIndex\":").append(indexInParent);
            jsonBuilder.append(",\"hashCode\":").append(currentViewItem.hashCode());
            jsonBuilder.append(",\"layerType\":\"").append(layerTypeStr).append("\"");
            jsonBuilder.append(",\"clipChildren\":").append(clipChildren);
            jsonBuilder.append(",\"hasBackground\":").append(hasBackground);
            jsonBuilder.append(",\"childCount\":").append(childCount);

            // Only the target's object gets the isTarget and effects keys; ancestor objects omit
            // both.
            if(currentViewItem == targetView) {
                jsonBuilder.append(",\"isTarget\":true");

                jsonBuilder.append(",\"effects\":[");
                int identityHash = System.identityHashCode(targetView);
                // The registry is keyed by identity hash, so the lookup uses
                // System.identityHashCode rather than the possibly overridden hashCode written
                // above.
                ViewEntry viewEntry = (ViewEntry)EffectAttacher.viewEntries.get(identityHash);
                List<PlacementEntry> entryList;
                if(viewEntry == null) {
                    entryList = new ArrayList<PlacementEntry>();
                }
                else {
                    // 清理已回收的effect，保留仍存活的条目
                    ArrayList<PlacementEntry> liveEntries = new ArrayList<PlacementEntry>();
                    // Locks the shared entries list while iterating and removing, so other code
                    // that synchronizes on the same list cannot change it mid-iteration.
                    synchronized(viewEntry.entries) {
                        Iterator iterator = viewEntry.entries.iterator();
                        while(iterator.hasNext()) {
                            PlacementEntry placementEntry = (PlacementEntry)iterator.next();
                            // Entries whose effect has been garbage collected are removed from the
                            // shared registry itself, not just left out of the output.
                            if(placementEntry.effectRef.get() == null) {
                                iterator.remove();
                                continue;
                            }
                            liveEntries.add(placementEntry);
                        }
                        entryList = liveEntries;
                    }
                }

                // Commas go only between effects actually written, so an effect collected after
                // pruning leaves no stray comma.
                boolean wroteEffect = false;
                for(int i = 0; i < entryList.size(); ++i) {


                    PlacementEntry entry = (PlacementEntry)entryList.get(i);
                    BaseCanvasEffect effect = (BaseCanvasEffect)entry.effectRef.get();
                    if(effect != null) {
                        if(wroteEffect) {
                            jsonBuilder.append(",");
                        }
                        wroteEffect = true;
                        // The label is the simple class name, then '#', then the identity hash in
                        // hex, which tells apart instances of the same class.
                        jsonBuilder.append("{\"effectClass\":\"").append(effect.getClass()
                                        .getSimpleName()).append("#").append(Integer.toHexString(System.identityHashCode(effect)))
                                .append("\"");
                        jsonBuilder.append(",\"visible\":").append(effect.visible);
                        jsonBuilder.append(",\"drawOrder\":").append(entry.placement);

                        jsonBuilder.append(",\"drawOrderName\":\"");
                        int placement = entry.placement;
                        String orderName;
                        // Placements 0 to 3 map to named draw stages; any other value, for example
                        // 7, is written as "UNKNOWN(7)".
                        switch(placement) {
                        case 0:
                            orderName = "BACKGROUND";
                            break;
                        case 1:
                            orderName = "AFTER_BACKGROUND";
                            break;
                        case 2:
                            orderName = "FOREGROUND";
                            break;
                        case 3:
                            orderName = "AFTER_FOREGROUND";
                            break;
                        default:
                            orderName = "UNKNOWN(" + placement + ")";
                        }

                        jsonBuilder.append(orderName).append("\"").append("}");
                    }
                }

                jsonBuilder.append("]");
            }

            // Closes this view's object, whether or not it carried an effects array.
            jsonBuilder.append("}");
        }
    }
}
