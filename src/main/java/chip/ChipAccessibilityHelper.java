/*
 * Exposes a Chip to accessibility services as two virtual views: id 0 for the chip body, and id 1
 * for a region that exists only when chip.d() holds. Hit testing, the visible-view list, node
 * population and click handling all branch on these two ids, so they must agree on when id 1
 * exists.
 */
package chip;

import accessibility.AccessibilityAction;
import accessibility.NodeInfoWrapper;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import com.google.android.material.chip.Chip;

import java.util.ArrayList;

import touchhelper.VirtualViewTouchHelper;

public final class ChipAccessibilityHelper extends VirtualViewTouchHelper {
    public final Chip chip;

    /**
     * The second chip becomes the base helper's host; the first chip is the one read and acted on
     * here.
     */
    public ChipAccessibilityHelper(Chip chip, Chip chip2) {
        super(chip2);
        this.chip = chip;
    }

    @Override // touchhelper.VirtualViewTouchHelper
    public final int getVirtualViewAt(float f, float f2) {
        int i;
        Rect rect = Chip.u;
        Chip chip = this.chip;
        // A point maps to id 1 only when chip.d() holds and the point lies inside Chip.a(chip);
        // every other point, even one outside the chip, maps to id 0.
        if (chip.d() && Chip.a(chip).contains(f, f2)) {
            i = 1;
        } else {
            i = 0;
        }
        return i;
    }

    @Override // touchhelper.VirtualViewTouchHelper
    public final void getVisibleVirtualViews(ArrayList arrayList) {
        // Id 0 is always listed; id 1 is added only when chip.d() holds, chip.e is non-null with
        // closeIconVisible set, and chip.h is non-null.
        arrayList.add(0);
        Rect rect = Chip.u;
        Chip chip = this.chip;
        if (chip.d()) {
            OptionItem optionItem = chip.e;
            if (optionItem != null && optionItem.closeIconVisible && chip.h != null) {
                arrayList.add(1);
            }
        }
    }

    @Override // touchhelper.VirtualViewTouchHelper
    public final boolean performActionForVirtualView(int i, int i2) {
        boolean z = false;
        // Only action 16, AccessibilityNodeInfo.ACTION_CLICK, is handled; any other action returns
        // false.
        if (i2 != 16) {
            return false;
        }
        Chip chip = this.chip;
        if (i == 0) {
            return chip.performClick();
        }
        if (i != 1) {
            return false;
        }
        chip.playSoundEffect(0);
        View.OnClickListener onClickListener = chip.h;
        if (onClickListener != null) {
            onClickListener.onClick(chip);
            z = true;
        }
        // The event for id 1 is sent whether or not a listener ran; only the return value shows
        // whether one did.
        chip.q.sendEventForVirtualView(1, 1);
        return z;
    }

    @Override // touchhelper.VirtualViewTouchHelper
    public final void onInitializeAccessibilityNodeInfo(NodeInfoWrapper n) {
        Chip chip = this.chip;
        n.setCheckable(chip.e());
        n.info.setClickable(chip.isClickable());
        // Checkable wins over clickable: a chip that is both reports CompoundButton, a chip that
        // is only clickable reports Button, and a chip that is neither reports View.
        if (chip.e() || chip.isClickable()) {
            n.setClassName(chip.e() ? "android.widget.CompoundButton" : "android.widget.Button");
        } else {
            n.setClassName("android.view.View");
        }
        n.setText(chip.getText());
    }

    @Override // touchhelper.VirtualViewTouchHelper
    public final void onPopulateNodeForVirtualView(int i, NodeInfoWrapper n) {
        AccessibilityNodeInfo info = n.info;
        CharSequence sequence = "";
        if (i == 1) {
            Chip chip = this.chip;
            CharSequence closeIconContentDescription = chip.getCloseIconContentDescription();
            if (closeIconContentDescription != null) {
                n.setContentDescription(closeIconContentDescription);
            } else {
                CharSequence text = chip.getText();
                // Fallback description built from a string resource that takes the chip text
                n.setContentDescription(chip.getContext().getString(2131821295, !TextUtils.isEmpty(text) ? text : sequence).trim());
            }
            info.setBoundsInParent(Chip.b(chip));
            n.addAction(AccessibilityAction.ACTION_CLICK);
            info.setEnabled(chip.isEnabled());
            return;
        }
        // Any id other than 1 gets an empty description and the bounds in Chip.u.
        n.setContentDescription("");
        info.setBoundsInParent(Chip.u);
    }

    @Override // touchhelper.VirtualViewTouchHelper
    public final void setVirtualViewChecked(int i, boolean z) {
        if (i == 1) {
            Chip chip = this.chip;
            chip.m = z;
            chip.refreshDrawableState();
        }
    }
}
