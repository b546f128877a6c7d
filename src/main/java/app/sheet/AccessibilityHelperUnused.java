/*
 * Fills accessibility node info and runs accessibility actions for several kinds of target, each
 * method casting an untyped target to its own widget type. Most branches first let the superclass
 * fill the default node info and then add one fact: a toggle group's collection position, a date
 * picker hint or a checkable flag. The preference branch differs: it passes both node filling and
 * actions to the object in the delegate's field d, then adds the preference's own details.
 */
package app.sheet;

import accessibility.CollectionItemInfo;
import accessibility.NodeInfoWrapper;

import android.os.Bundle;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroupAdapter;
import androidx.preference.PreferenceRecyclerViewAccessibilityDelegate;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.internal.NavigationMenuItemView;

/**
 * Branches of AccessibilityHelper for kinds no file constructs; they need classes the tree lacks.
 * Kept out of the build (left-out).
 */
final class AccessibilityHelperUnused extends androidx.core.view.AccessibilityDelegateCompat {

    // onInitializeAccessibilityNodeInfo, case 1
    private void onInitializeAccessibilityNodeInfo1(Object target, View view, NodeInfoWrapper nodeInfoWrapper) {
        {
                // Here the defaults come from the object in field d rather than from super, so
                // this branch only adds to what that object filled in.
                PreferenceRecyclerViewAccessibilityDelegate delegate = (PreferenceRecyclerViewAccessibilityDelegate) target;
                delegate.d.onInitializeAccessibilityNodeInfo(view, nodeInfoWrapper);
                RecyclerView recyclerView = delegate.c;
                // getClass() only forces a NullPointerException when field c is null, before the
                // adapter is read.
                recyclerView.getClass();
                // The position comes from the static RecyclerView.T applied to the child view, not
                // from a method of this recycler.
                int position = RecyclerView.T(view);
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                // Only a PreferenceGroupAdapter can map the position to a Preference; with any
                // other adapter, or a null one, the node keeps just the defaults.
                if (adapter instanceof PreferenceGroupAdapter) {
                    Preference preference = ((PreferenceGroupAdapter) adapter).getItem(position);
                    // A null item adds nothing, so the node keeps only what field d filled in.
                    if (preference != null) {
                        preference.y(nodeInfoWrapper);
                    }
                }
                return;
            }
    }

    // onInitializeAccessibilityNodeInfo, case 2
    private void onInitializeAccessibilityNodeInfo2(Object target, View view, NodeInfoWrapper nodeInfoWrapper) {
        {
                super.onInitializeAccessibilityNodeInfo(view, nodeInfoWrapper);
                MaterialButtonToggleGroup group = (MaterialButtonToggleGroup) target;
                int groupStyle = MaterialButtonToggleGroup.k;
                boolean isButton = view instanceof MaterialButton;
                // index stays -1 when the view is not a MaterialButton or is not found among the
                // group's children.
                int index = -1;
                if (isButton) {
                    // 只计算可见按钮的下标
                    int visibleIndex = 0;
                    // Example: children [visible button, hidden button, the view] give index 1;
                    // the first child counts, the hidden one is skipped, and the loop stops at the
                    // view before counting it.
                    for (int i = 0; i < group.getChildCount(); i++) {
                        if (group.getChildAt(i) == view) {
                            index = visibleIndex;
                            break;
                        }
                        if (group.getChildAt(i) instanceof MaterialButton && group.isChildVisible(i)) {
                            visibleIndex++;
                        }
                    }
                }
                // Only the third argument differs between buttons: the position among visible
                // buttons, or -1.
                nodeInfoWrapper.setCollectionItemInfo(CollectionItemInfo.obtain(0, 1, index, 1, ((MaterialButton) view).n));
                return;
            }
    }

    // onInitializeAccessibilityNodeInfo, case 3
    private void onInitializeAccessibilityNodeInfo3(Object target, View view, NodeInfoWrapper nodeInfoWrapper) {
        {
                super.onInitializeAccessibilityNodeInfo(view, nodeInfoWrapper);
                com.google.android.material.datepicker.r picker = (com.google.android.material.datepicker.r) target;
                // The hint depends on whether the view in field k is visible (0 is View.VISIBLE);
                // each state picks its own string resource.
                String hint = picker.k.getVisibility() == 0 ? picker.getString(2131821328) : picker.getString(2131821326);
                // The hint is set on the wrapped info object through field info, not through a
                // wrapper method.
                nodeInfoWrapper.info.setHintText(hint);
                return;
            }
    }

    // onInitializeAccessibilityNodeInfo, case 5
    private void onInitializeAccessibilityNodeInfo5(Object target, View view, NodeInfoWrapper nodeInfoWrapper) {
        {
                super.onInitializeAccessibilityNodeInfo(view, nodeInfoWrapper);
                // The checkable state from the target's field x is set after super has run, so it
                // replaces whatever value super set.
                nodeInfoWrapper.setCheckable(((NavigationMenuItemView) target).x);
                return;
        }
    }

    // performAccessibilityAction, case 1
    private boolean performAccessibilityAction1(Object target, View view, int i, Bundle bundle) {
                // Actions go to the same object in field d that filled the node info, and its
                // result is returned unchanged.
                return ((PreferenceRecyclerViewAccessibilityDelegate) target).d.performAccessibilityAction(view, i, bundle);
    }
}
