/*
 * Animation-done callback that swaps a single pair battery view for one of the four positioned
 * child views of a FourPositionBatteryView. Every branch follows the same order: hide pairView and
 * restore its alpha, make the chosen child visible, set that child's orientation, push fixed
 * battery levels, reset the container, then fade the child in. kind selects the child and
 * orientation: 0 left with 1, 1 top with 2, 2 right with 3, any other value bottom with 0.
 * pairView may be null, but fourPositionView is dereferenced unchecked and must be set.
 */
package app.delegate;

import android.view.View;

import com.vivo.commonbase.view.FourPositionBatteryView;
import com.vivo.commonbase.view.PairBatteryHorizontalAndVerticalView;

import app.compat.AnimationCallback;
import app.compat.AnimationUtils2;

public final class PositionClickListener implements AnimationCallback {
    /**
     * Branch selector; values outside 0 to 2 fall to the bottom-view branch rather than being
     * rejected.
     */
    public final int kind;
    /**
     * View being replaced; every branch null-checks it before use.
     */
    public final PairBatteryHorizontalAndVerticalView pairView;
    public final FourPositionBatteryView fourPositionView;

    public PositionClickListener(PairBatteryHorizontalAndVerticalView pairBatteryHorizontalAndVerticalView, FourPositionBatteryView fourPositionBatteryView, int i) {
        this.kind = i;
        this.pairView = pairBatteryHorizontalAndVerticalView;
        this.fourPositionView = fourPositionBatteryView;
    }

    @Override // app.compat.AnimationCallback
    public final void onAnimationDone(View view) {
        switch (this.kind) {
            case 0:
                int i = FourPositionBatteryView.DEFAULT_VALUE;
                PairBatteryHorizontalAndVerticalView pairBatteryHorizontalAndVerticalView = this.pairView;
                if (pairBatteryHorizontalAndVerticalView != null) {
                    // 8 is View.GONE; hiding comes before the alpha reset, so the restored full
                    // opacity is not seen until the view is shown again.
                    pairBatteryHorizontalAndVerticalView.setVisibility(8);
                }
                if (pairBatteryHorizontalAndVerticalView != null) {
                    // Alpha goes back to 1.0 so a later setVisibility(VISIBLE) shows the view
                    // opaque instead of at whatever alpha it was left at.
                    pairBatteryHorizontalAndVerticalView.setAlpha(1.0f);
                }
                FourPositionBatteryView fourPositionBatteryView = this.fourPositionView;
                // The getter is called again for each step rather than cached in a local; a null
                // child skips the visibility and orientation steps.
                PairBatteryHorizontalAndVerticalView pairBatteryHorizontalAndVerticalView2 = fourPositionBatteryView.getLeftView();
                if (pairBatteryHorizontalAndVerticalView2 != null) {
                    // 0 is View.VISIBLE, set before the fade-in that ends the branch.
                    pairBatteryHorizontalAndVerticalView2.setVisibility(0);
                }
                PairBatteryHorizontalAndVerticalView pairBatteryHorizontalAndVerticalView3 = fourPositionBatteryView.getLeftView();
                if (pairBatteryHorizontalAndVerticalView3 != null) {
                    pairBatteryHorizontalAndVerticalView3.setOrientation(1);
                }
                // The same fixed levels (100, 100, 100, 0) are pushed in every branch, always
                // followed by resetBatteryView, so the order is update then reset.
                fourPositionBatteryView.updateBatteryLevel(100, 100, 100, 0);
                fourPositionBatteryView.resetBatteryView();
                // Null completion callback: nothing chains after the fade.
                AnimationUtils2.fadeIn(fourPositionBatteryView.getLeftView(), null);
                return;
            case 1:
                int i2 = FourPositionBatteryView.DEFAULT_VALUE;
                PairBatteryHorizontalAndVerticalView pairBatteryHorizontalAndVerticalView4 = this.pairView;
                if (pairBatteryHorizontalAndVerticalView4 != null) {
                    pairBatteryHorizontalAndVerticalView4.setVisibility(8);
                }
                if (pairBatteryHorizontalAndVerticalView4 != null) {
                    pairBatteryHorizontalAndVerticalView4.setAlpha(1.0f);
                }
                FourPositionBatteryView fourPositionBatteryView2 = this.fourPositionView;
                // Same sequence as kind 0, applied to the top child with orientation 2.
                PairBatteryHorizontalAndVerticalView pairBatteryHorizontalAndVerticalView5 = fourPositionBatteryView2.getTopView();
                if (pairBatteryHorizontalAndVerticalView5 != null) {
                    pairBatteryHorizontalAndVerticalView5.setVisibility(0);
                }
                PairBatteryHorizontalAndVerticalView pairBatteryHorizontalAndVerticalView6 = fourPositionBatteryView2.getTopView();
                if (pairBatteryHorizontalAndVerticalView6 != null) {
                    pairBatteryHorizontalAndVerticalView6.setOrientation(2);
                }
                fourPositionBatteryView2.updateBatteryLevel(100, 100, 100, 0);
                fourPositionBatteryView2.resetBatteryView();
                AnimationUtils2.fadeIn(fourPositionBatteryView2.getTopView(), null);
                return;
            case 2:
                int i3 = FourPositionBatteryView.DEFAULT_VALUE;
                PairBatteryHorizontalAndVerticalView pairBatteryHorizontalAndVerticalView7 = this.pairView;
                if (pairBatteryHorizontalAndVerticalView7 != null) {
                    pairBatteryHorizontalAndVerticalView7.setVisibility(8);
                }
                if (pairBatteryHorizontalAndVerticalView7 != null) {
                    pairBatteryHorizontalAndVerticalView7.setAlpha(1.0f);
                }
                FourPositionBatteryView fourPositionBatteryView3 = this.fourPositionView;
                // Same sequence, applied to the right child with orientation 3.
                PairBatteryHorizontalAndVerticalView pairBatteryHorizontalAndVerticalView8 = fourPositionBatteryView3.getRightView();
                if (pairBatteryHorizontalAndVerticalView8 != null) {
                    pairBatteryHorizontalAndVerticalView8.setVisibility(0);
                }
                PairBatteryHorizontalAndVerticalView pairBatteryHorizontalAndVerticalView9 = fourPositionBatteryView3.getRightView();
                if (pairBatteryHorizontalAndVerticalView9 != null) {
                    pairBatteryHorizontalAndVerticalView9.setOrientation(3);
                }
                fourPositionBatteryView3.updateBatteryLevel(100, 100, 100, 0);
                fourPositionBatteryView3.resetBatteryView();
                AnimationUtils2.fadeIn(fourPositionBatteryView3.getRightView(), null);
                return;
            default:
                int i4 = FourPositionBatteryView.DEFAULT_VALUE;
                PairBatteryHorizontalAndVerticalView pairBatteryHorizontalAndVerticalView10 = this.pairView;
                if (pairBatteryHorizontalAndVerticalView10 != null) {
                    pairBatteryHorizontalAndVerticalView10.setVisibility(8);
                }
                if (pairBatteryHorizontalAndVerticalView10 != null) {
                    pairBatteryHorizontalAndVerticalView10.setAlpha(1.0f);
                }
                FourPositionBatteryView fourPositionBatteryView4 = this.fourPositionView;
                // Default branch: the bottom child with orientation 0, reached by kind 3 and by
                // any other unlisted value.
                PairBatteryHorizontalAndVerticalView pairBatteryHorizontalAndVerticalView11 = fourPositionBatteryView4.getBottomView();
                if (pairBatteryHorizontalAndVerticalView11 != null) {
                    pairBatteryHorizontalAndVerticalView11.setVisibility(0);
                }
                PairBatteryHorizontalAndVerticalView pairBatteryHorizontalAndVerticalView12 = fourPositionBatteryView4.getBottomView();
                if (pairBatteryHorizontalAndVerticalView12 != null) {
                    pairBatteryHorizontalAndVerticalView12.setOrientation(0);
                }
                fourPositionBatteryView4.updateBatteryLevel(100, 100, 100, 0);
                fourPositionBatteryView4.resetBatteryView();
                AnimationUtils2.fadeIn(fourPositionBatteryView4.getBottomView(), null);
                return;
        }
    }
}
