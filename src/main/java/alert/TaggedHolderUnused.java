package alert;

import android.view.View;

import androidx.collection.z_2;
import androidx.compose.animation.core.L_2;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.torviria.widget.sheet.VBottomSheetBehavior;
import com.vivo.tws.quickstart.QuickStartHelper;

import app.tws.DataHolder;

import playback.TrackInfo;

/**
 * Branches of TaggedHolder for kinds no file constructs; they need classes the tree lacks.
 * Kept out of the build (left-out).
 */
final class TaggedHolderUnused {
    public int kind;
    public int index;
    public Object target;

    // kind 14: the constructor, and the overrides of androidx.compose.animation.core.k0_2 (the
    // TaggedHolder implemented k0_2 for this kind).
    private void construct14(int i, androidx.compose.animation.core.u_2 u_2) {
        this.kind = 14;
        this.index = i;
        this.target = new DataHolder(new androidx.compose.animation.core.MediaLoadDetails(i, u_2));
    }

    private androidx.compose.animation.core.n_2 q(
            long j,
            androidx.compose.animation.core.n_2 initialValue,
            androidx.compose.animation.core.n_2 targetValue,
            androidx.compose.animation.core.n_2 initialVelocity) {
        return ((DataHolder) this.target).q(j, initialValue, targetValue, initialVelocity);
    }

    private androidx.compose.animation.core.n_2 v(
            long j,
            androidx.compose.animation.core.n_2 velocityOld,
            androidx.compose.animation.core.n_2 valueNew,
            androidx.compose.animation.core.n_2 velocityNew) {
        return ((DataHolder) this.target).v(j, velocityOld, valueNew, velocityNew);
    }

    // kind 5 (no file constructs it): the VBottomSheetBehavior constructor and the sheet methods
    // that read the behaviour's minified members.
    private void construct5(VBottomSheetBehavior vBottomSheetBehavior) {
        this.kind = 5;
        this.target = vBottomSheetBehavior;
    }

    /**
     * Computes a clamped sheet top from a proposed top i2 and drag step i3. At or above B(), only
     * a fraction of i3 is applied, and it shrinks further from B(). With B()=100, i2=60 and i3=20,
     * the divisor is 40/4+5=15 and the result is 40+20/15=41. The integer division drops small
     * steps entirely.
     */
    public int computeSheetTarget(View view, int i2, int i3) {
        VBottomSheetBehavior vBottomSheetBehavior = (VBottomSheetBehavior) this.target;
        int top = view.getTop();
        int expandedTop = vBottomSheetBehavior.B();
        int noOverScroll = 0;
        if (top <= expandedTop) {
            return QuickStartHelper.clampInt(
                    i3 / (Math.abs(vBottomSheetBehavior.B() - i2) / 4 + 5) + (i2 - i3),
                    vBottomSheetBehavior.B() - (vBottomSheetBehavior.f0 ? 35 : noOverScroll),
                    vBottomSheetBehavior.n ? vBottomSheetBehavior.C : vBottomSheetBehavior.m_3);
        }
        // Below the resting position m_3 (when n is false), the step is damped by 0.3*(1-d/350),
        // where d is the distance past m_3. With i3=100 and d=175 that is 15, and at d >= 350 it
        // is 0. Upper bounds are m_3+350 in this zone, m_3+35 above it, and C when n is set.
        if (!vBottomSheetBehavior.n) {
            if (view.getTop() >= vBottomSheetBehavior.m_3) {
                int base = i2 - i3;
                int overshoot = view.getTop() - vBottomSheetBehavior.m_3;
                float delta = i3;
                float distance = overshoot;
                // The drag is damped more the further the sheet is already past its resting position.
                float damped = 0.0F;
                if (distance == 0.0F) {
                    damped = delta * 0.3F;
                } else {
                    float abs = Math.abs(distance);
                    float limit = 350;
                    if (abs < limit) {
                        damped = (1.0F - Math.abs(distance) / limit) * delta * 0.3F;
                    }
                }
                return QuickStartHelper.clampInt(
                        base + (int) damped,
                        vBottomSheetBehavior.B() - (vBottomSheetBehavior.f0 ? 350 : noOverScroll),
                        vBottomSheetBehavior.m_3 + 350);
            }
            return QuickStartHelper.clampInt(
                    i2,
                    vBottomSheetBehavior.B() - (vBottomSheetBehavior.f0 ? 35 : noOverScroll),
                    vBottomSheetBehavior.m_3 + 35);
        }
        return QuickStartHelper.clampInt(
                i2,
                vBottomSheetBehavior.B() - (vBottomSheetBehavior.f0 ? 35 : noOverScroll),
                vBottomSheetBehavior.C);
    }

    public void updateSheetPosition(int i, View view) {
        VBottomSheetBehavior vBottomSheetBehavior = (VBottomSheetBehavior) this.target;
        vBottomSheetBehavior.y(i);
        // Above B(), the sheet is either moved to B() (when R is set) or stretched by relaying out
        // its bottom to C. Otherwise it moves to i unless h0 is set.
        if (i < vBottomSheetBehavior.B()) {
            if (vBottomSheetBehavior.R) {
                vBottomSheetBehavior.x(vBottomSheetBehavior.B(), view);
                return;
            }
            view.layout(view.getLeft(), view.getTop(), view.getRight(), vBottomSheetBehavior.C);
            return;
        }
        if (!vBottomSheetBehavior.h0) {
            vBottomSheetBehavior.x(i, view);
        }
    }

    // kind 13 (no file constructs it): the animation-state map of compose internals.
    private void construct13() {
                // index 300 and an empty map as target, which createAnimationState fills.
                this.index = 300;
                z_2 emptyMap = androidx.collection.n_2.a;
                this.target = new z_2();
    }

    public L_2 createAnimationState(Float f, int i) {
        L_2 l_2 = new L_2(f, androidx.compose.animation.core.v_2.a);
        ((z_2) this.target).h(i, l_2);
        return l_2;
    }

    // kind 22 (no file constructs it): the track list of a playback class the tree lacks.
    private void construct22(int i, TrackInfo[] tracks) {
        this.kind = 22;
        this.index = i;
        this.target = tracks;
    }

    // the touch callback of a Material BottomSheetBehavior target, which no constructor sets.
    public boolean onTouched(View view) {
        ((BottomSheetBehavior) this.target).y(this.index);
        return true;
    }
}
