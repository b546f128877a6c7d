/*
 * Dispatches pointer changes through a hit test and keeps a range of nearby indices in step with a
 * position. It reads its collaborators from the fields viewPager, adapter, tabLayout and
 * configurator, casting each to the type it needs. The pointer method blocks re-entry with the
 * attached flag, which it sets for the whole dispatch and clears in finally, even when an
 * exception escapes. The count methods read I() on the objects in tabLayout and viewPager, and
 * setScrollPosition writes to those same two objects through K.
 */
package app.tabs.anim;

import androidx.compose.ui.node.F_2;
import androidx.compose.ui.platform.y_2;
import geometry.PackedOffsets;
import app.wrapper.DelegateHost;
import ranges.IndexRange;
import checks.Requirements;
import androidx.compose.runtime.b1_2;
import androidx.compose.runtime.W0_2;
import androidx.compose.foundation.lazy.layout.E_2;

/**
 * Functions of TabLayoutMediator that no file calls; they need classes the tree lacks.
 * Kept out of the build (left-out).
 */
final class TabLayoutMediatorUnused {

    /**
     * Returns bit 0 set when the event was dispatched, bit 1 set when a change still has an unconsumed position
     * change; returns 0 while a dispatch is already running.
     */
    private int dispatchPointer(androidx.compose.material.ripple.DeviceConnectionCache event, y_2 pass,boolean isInBounds) {
        androidx.compose.ui.input.pointer.c_2 input=(androidx.compose.ui.input.pointer.c_2)this.viewPager;
        androidx.compose.ui.node.o_2 hitTestResult=(androidx.compose.ui.node.o_2)this.adapter;
        int i=0;
        // A nested call made while a dispatch runs returns 0 at once, so an event is not handled
        // twice.
        if (this.attached)
            return 0;
        try {
            this.attached = true;
            androidx.compose.ui.input.pointer.PairHolder variantHolder=((DelegateHost)this.configurator).produce(event, pass);
            androidx.collection.LongSparseArray changes=(androidx.collection.LongSparseArray)variantHolder.b;
            boolean z=true;
            int i2=changes.size();
            int i3=0;
            // z stays true only if no change has its d or h flag set; then every change is
            // hit-tested in the next loop, otherwise only those that t_2.a accepts.
            while (true) {
                if (i3<i2) {
                    androidx.compose.ui.input.pointer.m_2 changeType=(androidx.compose.ui.input.pointer.m_2)changes.valueAt(i3);
                    if (changeType.d||changeType.h) {
                        z=false;
                        break;
                    } else {
                        i3++;
                    }
                } else {
                    break;
                }
            }
            int size=changes.size();
            for (int i4 = 0; i4 < size; i4++) {
                androidx.compose.ui.input.pointer.m_2 change=(androidx.compose.ui.input.pointer.m_2)changes.valueAt(i4);
                if (z||androidx.compose.ui.input.pointer.t_2.a(change)) {
                    ((F_2)tabLayout).z(change.c, (androidx.compose.ui.node.o_2)this.adapter, change.i, true);
                    // input.a gets the hits and they are cleared only when hitTestResult.a.d() is
                    // false; clearing keeps one change's hits out of the next change's test.
                    if (!hitTestResult.a.d()) {
                        input.a(change.a, hitTestResult, androidx.compose.ui.input.pointer.t_2.a(change));
                        hitTestResult.clear();
                    }
                }
            }
            boolean isSubscribed = input.b(variantHolder, isInBounds);
            int hierarchySize = changes.size();
            int index=0;
            // The scan stops at the first change whose t_2.d offset is not 0 and whose b() is
            // true, and that change sets bit 1 of the result.
            while (true) {
                if (index < hierarchySize) {
                    androidx.compose.ui.input.pointer.m_2 changeType=(androidx.compose.ui.input.pointer.m_2)changes.valueAt(index);
                    if (PackedOffsets.isSame(androidx.compose.ui.input.pointer.t_2.d(changeType, true), 0L) || !changeType.b()) {
                        index++;
                    } else {
                        i=1;
                        break;
                    }
                } else {
                    break;
                }
            }
            // Example: a subscribed dispatch with one such change returns 1 | 2 = 3; an
            // unsubscribed one with none returns 0.
            return (isSubscribed ? 1 : 0) | (i << 1);
        } finally {
            this.attached = false;
        }
    }

    private int getTabCount() {
        return ((W0_2)this.tabLayout).I();
    }

    private int getPageCount() {
        return ((W0_2)this.viewPager).I();
    }

    private void setScrollPosition(int position, int positionOffsetPixels) {
        // Because the test is !(x >= 0) on a float, only negative positions reach fail.
        if (!(((float) position) >= 0.0f)) {
            Requirements.fail("Index should be non-negative (" + position + ")");
        }
        ((W0_2)this.tabLayout).K(position);
        E_2 helper = (E_2) this.adapter;
        // The range is only rebuilt when the position differs from the one stored in b.
        if (position != helper.b) {
            helper.b = position;
            // Range of nearby indices around the current 30-item slot
            int bucketStart = (position / 30) * 30;
            IndexRange range = com.bumptech.glide.MiscUtils.S(Math.max(bucketStart - 100, 0), bucketStart + 130);
            ((b1_2)helper.a).setValue(range);
        }
        ((W0_2)this.viewPager).K(positionOffsetPixels);
    }
}
