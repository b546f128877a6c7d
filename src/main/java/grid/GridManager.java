/*
 * Keeps a process-wide registry that links Android views to responsive grid rules and to
 * per-activity lifecycle callbacks. setupGridView reads a view's styled attributes into an
 * OptionItem with five ViewHelper slots. It turns each slot into a GridOp on a GridRule, wraps the
 * rule in a new GridIndentDelegate, and records the view, delegate and rule in grids, viewGrids
 * and viewConfigs. getCallbacksFor resolves the view's Activity through any ContextWrapper chain
 * and registers at most one WeakActivityLifecycleCallbacks per activity identity hash; that
 * callbacks object later removes these entries. onConfigurationChanged2 passes a refresh on to
 * every recorded delegate.
 */
package grid;

import app.grid.GridAttrs;
import app.grid.GridContainer;
import app.grid.GridContainerDelegate;
import app.grid.GridIndentDelegate;
import app.grid.ResponsiveManager;
import app.grid.ResponsiveState;

import app.grid2.GridRule;

import app.grid3.BreakPoint;
import app.grid3.GridOp;
import app.grid3.GridPair;
import app.grid3.ViewBreakPointListener;

import app.analytics.DeviceHelper;
import helper.OptionItem;
import app.database.ViewHelper;
import app.cyrotia.LocalSkillHandler;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.torviria.core.utils.ComponentVersionUtils;
import com.torviria.core.utils.WidgetLogUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Acts as its own GridContainerDelegate. gridContainer holds only the delegate from the latest
 * setupGridView call, while grids holds every delegate not yet released by activity destruction.
 */
public final class GridManager implements GridContainerDelegate {
    /**
     * Delegates in registration order. onConfigurationChanged2 walks this list, and entries are
     * removed one per view when that view's activity is destroyed.
     */
    public final ArrayList grids = new ArrayList<>();
    /**
     * Keyed by System.identityHashCode of an Activity, boxed to Integer, with the
     * WeakActivityLifecycleCallbacks registered on that activity as the value. The containsKey
     * check in registerActivityCallbacks keeps one entry per activity.
     */
    public final ConcurrentHashMap activityCallbacks = new ConcurrentHashMap<>();
    /**
     * Maps each view to the GridRule built for it in setupGridView; getViewConfig reads it back.
     */
    public final ConcurrentHashMap viewConfigs = new ConcurrentHashMap<>();
    /**
     * Maps each view to its GridIndentDelegate. Activity teardown uses it to find which element of
     * grids to remove, and an empty map triggers the full reset of the singleton.
     */
    public final ConcurrentHashMap viewGrids = new ConcurrentHashMap<>();
    /**
     * The most recently created delegate, returned by getGridContainer. Each setupGridView that
     * yields a rule overwrites it, and full teardown sets it to null.
     */
    public GridIndentDelegate gridContainer;

    /**
     * volatile so that the double-checked init in getInstance publishes a fully built object.
     * WeakActivityLifecycleCallbacks sets it back to null once no grid views remain, so a later
     * getInstance builds a fresh manager.
     */
    public static volatile GridManager instance;

    // Walks the ContextWrapper chain until an Activity is found; the set guards against cycles
    public static Context findActivityContext(ContextWrapper context, HashSet visitedContexts, LocalSkillHandler localSkillHandler) {
        // Only the wrapper's base is tested, not the wrapper itself. An Activity passed in
        // directly is therefore not returned, which is why getCallbacksFor checks for that case
        // before calling.
        Context baseContext = context.getBaseContext();
        if (baseContext instanceof Activity) {
            return baseContext;
        }
        // Builds the key from the class name and hashCode in hex; for example, class X with
        // hashCode 255 gives "X@ff".
        String contextKey = context.getClass().getName() + "@" + Integer.toHexString(context.hashCode());
        // A repeated key means the chain loops back on itself, so the walk stops with null instead
        // of recursing without end.
        if (visitedContexts.contains(contextKey)) {
            return null;
        }
        visitedContexts.add(contextKey);
        // Descends one level. A base that is neither an Activity nor a ContextWrapper ends the
        // chain with null. localSkillHandler is only passed along and is not read here.
        if (baseContext instanceof ContextWrapper) {
            return findActivityContext((ContextWrapper) baseContext, visitedContexts, localSkillHandler);
        }
        return null;
    }

    /**
     * The first unsynchronized read skips the class lock once an instance exists. The second read
     * inside the lock stops two threads that both saw null from each creating a manager.
     */
    public static GridManager getInstance() {
        if (instance == null) {
            synchronized (GridManager.class) {
                if (instance == null) {
                    instance = new GridManager();
                }
            }
        }
        return instance;
    }

    // Returns the last dimension entry of the typed array resource, or 0
    public static int getResourceDimension(Context context, int resourceId) {
        // A zero id names no resource, so no array is obtained and the result is 0.
        if (resourceId != 0) {
            int result = 0;
            TypedArray typedArray = context.getResources().obtainTypedArray(resourceId);
            int size = typedArray.length();
            // Each matching entry overwrites result, so if entries 1 and 3 are both of type 5, the
            // pixel offset of entry 3 is returned. Entries of other types leave result unchanged.
            for (int i = 0; i < size; i++) {
                if (typedArray.getType(i) == 5) {
                    result = typedArray.getDimensionPixelOffset(i, 0);
                }
            }
            // Recycled only after the loop, since result has already been copied out of the array.
            typedArray.recycle();
            return result;
        }
        return 0;
    }

    /**
     * Ignores its three arguments and asks each registered delegate to refresh, passing -2 and
     * nulls and skipping null slots; it always returns true. The loop bound is fixed before
     * iterating, so grids must not shrink during the call or get would go past the end.
     */
    @Override
    public final boolean onConfigurationChanged2(int gridContainerId, Configuration configuration, ResponsiveState responseState) {
        int i = 0;
        int size = this.grids.size();
        while (i < size) {
            GridIndentDelegate gridContainer = (GridIndentDelegate) this.grids.get(i);
            if (gridContainer != null) {
                gridContainer.onConfigurationChanged2(-2, (Configuration) null, (ResponsiveState) null);
            }
            i++;
        }
        return true;
    }

    /**
     * May return null before any setupGridView has produced a rule, or after teardown.
     */
    @Override
    public final GridContainer getGridContainer() {
        return this.gridContainer;
    }

    /**
     * Resolves a context to its Activity, makes sure that activity has callbacks registered, and
     * returns them. Returns null for a null context, for a context with no Activity in its chain,
     * or when registration threw and left no map entry. It holds the manager's lock, which
     * registerActivityCallbacks re-enters.
     */
    public final synchronized WeakActivityLifecycleCallbacks getCallbacksFor(Context activity) {
        if (activity == null) {
            return null;
        }

        Activity origActivity = null;
        // An Activity is used as is, because findActivityContext inspects only base contexts and
        // would miss it.
        if (activity instanceof Activity) {
            origActivity = (Activity) activity;
        } else if (activity instanceof ContextWrapper) {
            HashSet visitedContexts = new HashSet();
            origActivity = (Activity) GridManager.findActivityContext((ContextWrapper) activity, visitedContexts, new LocalSkillHandler(5));
        }

        if (origActivity == null) {
            return null;
        }
        // Registration is idempotent per identity hash, so views in the same activity share one
        // callbacks object.
        registerActivityCallbacks(origActivity);
        return (WeakActivityLifecycleCallbacks) activityCallbacks.get(System.identityHashCode(origActivity));
    }

    /**
     * Returns null for a view never set up, or for one already released when its activity was
     * destroyed.
     */
    public final GridRule getViewConfig(View view) {
        return (GridRule) this.viewConfigs.get(view);
    }

    /**
     * Builds grid configuration for a view from its XML attributes; a null view does nothing. The
     * first handled attribute that is present creates the OptionItem, and later ones reuse it. If
     * none is present, result stays null and nothing is registered.
     */
    public final void setupGridView(View view, AttributeSet attrs, int defStyle, int defStyleRes) {
        TypedArray typedArray;
        if (view != null) {
            Context context = view.getContext();
            typedArray = context.obtainStyledAttributes(attrs, GridAttrs.attrs, defStyle, defStyleRes);

            OptionItem result = null;
            // Attribute 3 picks the type string. Value 1 gives "permut", value 2 gives "indent",
            // and any other value gives "spring".
            if (typedArray.hasValue(3)) {
                OptionItem gridView = new OptionItem(1);
                int type = typedArray.getInt(3, 0);
                if (type != 1) {
                    if (type != 2) {
                        gridView.setType("spring");
                    } else {
                        gridView.setType("indent");
                    }
                } else {
                    gridView.setType("permut");
                }
                result = gridView;
            }

            // Attribute 8 sets the scope. Only value 1 gives "component"; every other value gives
            // "window".
            if (typedArray.hasValue(8)) {
                if (result == null) {
                    result = new OptionItem(1);
                }
                OptionItem scopeItem = result;
                int scope = typedArray.getInt(8, 0);
                if (scope != 1) {
                    scopeItem.setScope("window");
                } else {
                    scopeItem.setScope("component");
                }
            }

            ViewHelper helper;
            OptionItem first;
            int valuesId;
            // Attributes 19, 20, 18, 16 and 17 each target one slot, first to fifth in that order,
            // and set that slot's GridPair from an int array resource. A one-entry array sets span
            // and a two-entry array adds offset. A three-entry array also sets order for every
            // slot but the fifth. Any other length, 0 included, leaves the pair untouched.
            if (typedArray.hasValue(19)) {
                OptionItem item = result;
                if (result == null) {
                    item = new OptionItem(1);
                }
                first = item;
                helper = (ViewHelper) item.first;
                valuesId = typedArray.getResourceId(19, 0);
                if (valuesId != 0) {
                    // A nonzero result from getResourceDimension takes precedence over values[1]
                    // as the offset. For example, [4, 16] with no type-5 entry gives span 4.0 and
                    // offset 16, while a 24px type-5 entry gives offset 24 instead.
                    int result2 = getResourceDimension(context, valuesId);
                    int[] values = context.getResources().getIntArray(valuesId);
                    switch (values.length) {
                        case 1: {
                            float span = (float) values[0];
                            ((GridPair) helper.secondary).span = span;
                            break;
                        }
                        case 2: {
                            float span = (float) values[0];
                            int offset = result2;
                            if (result2 == 0) {
                                offset = values[1];
                            }
                            GridPair pair = (GridPair) helper.secondary;
                            pair.span = span;
                            pair.offset = offset;
                            break;
                        }
                        case 3: {
                            float span = (float) values[0];
                            int offset = result2;
                            if (result2 == 0) {
                                offset = values[1];
                            }
                            int order = values[2];
                            GridPair pair = (GridPair) helper.secondary;
                            pair.span = span;
                            pair.offset = offset;
                            pair.order = order;
                            break;
                        }
                        default:
                            break;
                    }
                }
                // Stores the possibly new item back so that later attribute blocks fill the same
                // OptionItem.
                result = first;
            }

            // The same span, offset and order handling, applied to the second slot.
            if (typedArray.hasValue(20)) {
                OptionItem item = result;
                if (result == null) {
                    item = new OptionItem(1);
                }
                first = item;
                helper = (ViewHelper) item.second;
                valuesId = typedArray.getResourceId(20, 0);
                if (valuesId != 0) {
                    int result2 = getResourceDimension(context, valuesId);
                    int[] values = context.getResources().getIntArray(valuesId);
                    switch (values.length) {
                        case 1: {
                            float span = (float) values[0];
                            ((GridPair) helper.secondary).span = span;
                            break;
                        }
                        case 2: {
                            float span = (float) values[0];
                            int offset = result2;
                            if (result2 == 0) {
                                offset = values[1];
                            }
                            GridPair pair = (GridPair) helper.secondary;
                            pair.span = span;
                            pair.offset = offset;
                            break;
                        }
                        case 3: {
                            float span = (float) values[0];
                            int offset = result2;
                            if (result2 == 0) {
                                offset = values[1];
                            }
                            int order = values[2];
                            GridPair pair = (GridPair) helper.secondary;
                            pair.span = span;
                            pair.offset = offset;
                            pair.order = order;
                            break;
                        }
                        default:
                            break;
                    }
                }
                result = first;
            }

            // The same handling, applied to the third slot.
            if (typedArray.hasValue(18)) {
                OptionItem item = result;
                if (result == null) {
                    item = new OptionItem(1);
                }
                first = item;
                helper = (ViewHelper) item.third;
                valuesId = typedArray.getResourceId(18, 0);
                if (valuesId != 0) {
                    int result2 = getResourceDimension(context, valuesId);
                    int[] values = context.getResources().getIntArray(valuesId);
                    switch (values.length) {
                        case 1: {
                            float span = (float) values[0];
                            ((GridPair) helper.secondary).span = span;
                            break;
                        }
                        case 2: {
                            float span = (float) values[0];
                            int offset = result2;
                            if (result2 == 0) {
                                offset = values[1];
                            }
                            GridPair pair = (GridPair) helper.secondary;
                            pair.span = span;
                            pair.offset = offset;
                            break;
                        }
                        case 3: {
                            float span = (float) values[0];
                            int offset = result2;
                            if (result2 == 0) {
                                offset = values[1];
                            }
                            int order = values[2];
                            GridPair pair = (GridPair) helper.secondary;
                            pair.span = span;
                            pair.offset = offset;
                            pair.order = order;
                            break;
                        }
                        default:
                            break;
                    }
                }
                result = first;
            }

            // The same handling, applied to the fourth slot.
            if (typedArray.hasValue(16)) {
                OptionItem item = result;
                if (result == null) {
                    item = new OptionItem(1);
                }
                first = item;
                helper = (ViewHelper) item.fourth;
                valuesId = typedArray.getResourceId(16, 0);
                if (valuesId != 0) {
                    int result2 = getResourceDimension(context, valuesId);
                    int[] values = context.getResources().getIntArray(valuesId);
                    switch (values.length) {
                        case 1: {
                            float span = (float) values[0];
                            ((GridPair) helper.secondary).span = span;
                            break;
                        }
                        case 2: {
                            float span = (float) values[0];
                            int offset = result2;
                            if (result2 == 0) {
                                offset = values[1];
                            }
                            GridPair pair = (GridPair) helper.secondary;
                            pair.span = span;
                            pair.offset = offset;
                            break;
                        }
                        case 3: {
                            float span = (float) values[0];
                            int offset = result2;
                            if (result2 == 0) {
                                offset = values[1];
                            }
                            int order = values[2];
                            GridPair pair = (GridPair) helper.secondary;
                            pair.span = span;
                            pair.offset = offset;
                            pair.order = order;
                            break;
                        }
                        default:
                            break;
                    }
                }
                result = first;
            }

            // Fifth slot; a three-entry array here sets span and offset only.
            if (typedArray.hasValue(17)) {
                OptionItem item = result;
                if (result == null) {
                    item = new OptionItem(1);
                }
                first = item;
                helper = (ViewHelper) item.fifth;
                valuesId = typedArray.getResourceId(17, 0);
                if (valuesId != 0) {
                    int result2 = getResourceDimension(context, valuesId);
                    int[] values = context.getResources().getIntArray(valuesId);
                    switch (values.length) {
                        case 1: {
                            float span = (float) values[0];
                            ((GridPair) helper.secondary).span = span;
                            break;
                        }
                        case 2: {
                            float span = (float) values[0];
                            int offset = result2;
                            if (result2 == 0) {
                                offset = values[1];
                            }
                            GridPair pair = (GridPair) helper.secondary;
                            pair.span = span;
                            pair.offset = offset;
                            break;
                        }
                        case 3: {
                            float span = (float) values[0];
                            int offset = result2;
                            if (result2 == 0) {
                                offset = values[1];
                            }
                            GridPair pair = (GridPair) helper.secondary;
                            pair.span = span;
                            pair.offset = offset;
                            break;
                        }
                        default:
                            break;
                    }
                }
                result = first;
            }

            // Attribute 4 sets BreakPoint.column. A three-entry array fills the second to fourth
            // slots, and a five-entry array fills all five; other lengths are ignored. For
            // example, [4, 8, 12] gives columns 4, 8 and 12 to the second, third and fourth slots
            // and leaves the first and fifth as OptionItem built them.
            if (typedArray.hasValue(4)) {
                OptionItem item = result;
                if (result == null) {
                    item = new OptionItem(1);
                }
                first = item;
                ViewHelper fourth = (ViewHelper) item.fourth;
                ViewHelper third = (ViewHelper) item.third;
                ViewHelper second = (ViewHelper) item.second;
                valuesId = typedArray.getResourceId(4, 0);
                if (valuesId != 0) {
                    int[] values = context.getResources().getIntArray(valuesId);
                    switch (values.length) {
                        case 3: {
                            int column1 = values[0];
                            int column2 = values[1];
                            int column3 = values[2];
                            ((BreakPoint) second.primary).column = column1;
                            ((BreakPoint) third.primary).column = column2;
                            ((BreakPoint) fourth.primary).column = column3;
                            break;
                        }
                        case 5: {
                            int column1 = values[0];
                            int column2 = values[1];
                            int column3 = values[2];
                            int column4 = values[3];
                            int column5 = values[4];
                            ((BreakPoint) ((ViewHelper) item.first).primary).column = column1;
                            ((BreakPoint) second.primary).column = column2;
                            ((BreakPoint) third.primary).column = column3;
                            ((BreakPoint) fourth.primary).column = column4;
                            ((BreakPoint) ((ViewHelper) item.fifth).primary).column = column5;
                            break;
                        }
                        default:
                            break;
                    }
                }
                result = first;
            }

            // Attribute 5 uses the same three-or-five pattern for gutter.
            if (typedArray.hasValue(5)) {
                OptionItem item = result;
                if (result == null) {
                    item = new OptionItem(1);
                }
                first = item;
                ViewHelper fourth = (ViewHelper) item.fourth;
                ViewHelper third = (ViewHelper) item.third;
                ViewHelper second = (ViewHelper) item.second;
                valuesId = typedArray.getResourceId(5, 0);
                if (valuesId != 0) {
                    int[] values = context.getResources().getIntArray(valuesId);
                    switch (values.length) {
                        case 3: {
                            int gutter1 = values[0];
                            int gutter2 = values[1];
                            int gutter3 = values[2];
                            ((BreakPoint) second.primary).gutter = gutter1;
                            ((BreakPoint) third.primary).gutter = gutter2;
                            ((BreakPoint) fourth.primary).gutter = gutter3;
                            break;
                        }
                        case 5: {
                            int gutter1 = values[0];
                            int gutter2 = values[1];
                            int gutter3 = values[2];
                            int gutter4 = values[3];
                            int gutter5 = values[4];
                            ((BreakPoint) ((ViewHelper) item.first).primary).gutter = gutter1;
                            ((BreakPoint) second.primary).gutter = gutter2;
                            ((BreakPoint) third.primary).gutter = gutter3;
                            ((BreakPoint) fourth.primary).gutter = gutter4;
                            ((BreakPoint) ((ViewHelper) item.fifth).primary).gutter = gutter5;
                            break;
                        }
                        default:
                            break;
                    }
                }
                result = first;
            }

            // Attribute 7 uses the same three-or-five pattern for margin.
            if (typedArray.hasValue(7)) {
                OptionItem item = result;
                if (result == null) {
                    item = new OptionItem(1);
                }
                first = item;
                ViewHelper fourth = (ViewHelper) item.fourth;
                ViewHelper third = (ViewHelper) item.third;
                ViewHelper second = (ViewHelper) item.second;
                valuesId = typedArray.getResourceId(7, 0);
                if (valuesId != 0) {
                    int[] values = context.getResources().getIntArray(valuesId);
                    switch (values.length) {
                        case 3: {
                            int margin1 = values[0];
                            int margin2 = values[1];
                            int margin3 = values[2];
                            ((BreakPoint) second.primary).margin = margin1;
                            ((BreakPoint) third.primary).margin = margin2;
                            ((BreakPoint) fourth.primary).margin = margin3;
                            break;
                        }
                        case 5: {
                            int pos1 = values[0];
                            int pos2 = values[1];
                            int pos3 = values[2];
                            int pos4 = values[3];
                            int pos5 = values[4];
                            ((BreakPoint) ((ViewHelper) item.first).primary).margin = pos1;
                            ((BreakPoint) second.primary).margin = pos2;
                            ((BreakPoint) third.primary).margin = pos3;
                            ((BreakPoint) fourth.primary).margin = pos4;
                            ((BreakPoint) ((ViewHelper) item.fifth).primary).margin = pos5;
                            break;
                        }
                        default:
                            break;
                    }
                }
                result = first;
            }

            // Every attribute has been read and copied into the OptionItem by now, so the array
            // can be recycled.
            typedArray.recycle();
            // Reached only when at least one handled attribute was present.
            if (result != null) {
                GridRule gridRule = (GridRule) result.rule;
                // Ops are appended in slot order, first to fifth, so gridOps positions match the
                // slots.
                GridOp firstOp = ((ViewHelper) result.first).createConfig();
                gridRule.gridOps.add(firstOp);
                GridOp secondOp = ((ViewHelper) result.second).createConfig();
                ArrayList configs = gridRule.gridOps;
                configs.add(secondOp);
                configs.add(((ViewHelper) result.third).createConfig());
                configs.add(((ViewHelper) result.fourth).createConfig());
                configs.add(((ViewHelper) result.fifth).createConfig());
                // Each view gets its own delegate, with a new ResponsiveManager and empty rects.
                // The later assignment to gridIndent wins, so it is false after these lines
                // whatever the device type.
                GridIndentDelegate delegate = new GridIndentDelegate();
                delegate.baseStateManager = new ResponsiveManager();
                delegate.gridIndent = !DeviceHelper.isDeviceType("tablet");
                delegate.splitScreenId = -1L;
                delegate.indentType = 0;
                delegate.indentStyle = 0;
                delegate.useDisplayCutout = true;
                delegate.refreshEnabled = true;
                delegate.layoutMode = 1;
                delegate.useLargeWidthRule = false;
                delegate.safeRect = new Rect();
                delegate.gridRect = new Rect();
                delegate.paddingRect = new Rect();
                delegate.gridIndent = false;
                // init runs first. The breakpoint listener bound to this view is added to the rule
                // before the rule is handed to the delegate.
                delegate.init(view, view.getContext(), null, 0, 0);
                // Replaces the latest delegate; earlier ones stay reachable through grids and
                // viewGrids.
                this.gridContainer = delegate;
                gridRule.addBreakPointChangeListener(new ViewBreakPointListener(view));
                this.gridContainer.setGridRule(gridRule);
                // All three registries use the same view key, so activity teardown can remove them
                // together.
                this.grids.add(this.gridContainer);
                this.viewGrids.put(view, this.gridContainer);
                this.viewConfigs.put(view, gridRule);
                // If no Activity can be resolved, findCallbacks is null and the view is tracked
                // only in the manager's maps.
                WeakActivityLifecycleCallbacks findCallbacks = this.getCallbacksFor(view.getContext());
                if (findCallbacks != null) {
                    findCallbacks.views.add(view);
                }

                ComponentVersionUtils.e(view, false, "GridView");
                ComponentVersionUtils.e(view, true, "GridView");
            }
        }
    }

    /**
     * Returns early if this activity's identity hash is already present. The map entry is written
     * only after registration succeeds, so an exception is logged and leaves no entry, which makes
     * getCallbacksFor return null.
     */
    public final synchronized void registerActivityCallbacks(Activity activity) {
        int activityId = System.identityHashCode(activity);
        ConcurrentHashMap callbackMap = activityCallbacks;
        if (callbackMap.containsKey(activityId)) {
            return;
        }

        WeakActivityLifecycleCallbacks callbacks = new WeakActivityLifecycleCallbacks(this);
        try {
            activity.registerActivityLifecycleCallbacks(callbacks);
            callbackMap.put(activityId, callbacks);
        } catch (Exception error) {
            WidgetLogUtils.f("GridManager", "registerActivityLifecycleCallbacks error=", error);
        }
    }

}
