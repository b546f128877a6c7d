/*
 * Runs a delayed step on a ZendeDexFragment chosen by the action code: code 0 animates the root
 * content height, and any other code switches the shown item to position. The position field
 * serves as the item index for the default step but as the starting height for code 0.
 */
package app.spatial;

import android.animation.ObjectAnimator;
import android.view.View;

import common.LogHelper;
import app.util3.ViewHeightUpdater;

public final class DelayedRunnable implements Runnable {
    public final int action;
    public final ZendeDexFragment fragment;
    public final int position;

    public DelayedRunnable(ZendeDexFragment fragment, int position, int action) {
        this.action = action;
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public final void run() {
        switch (action) {
            default: {
                ZendeDexFragment fragment = this.fragment;
                int position = this.position;

                fragment.updateDescription(position, true);
                fragment.hideContainer(true);
                fragment.loadAnimation(position, true);
                return;
            }

            case 0: {
                int beginHeight = this.position;
                int[] heights = new int[2];

                ZendeDexFragment fragment = this.fragment;
                View scrollContentLayout = fragment.scrollContentLayout;
                int endHeight;
                // The height is measured when this runs, not when it is posted, so the target is
                // the scroll content's height at that moment.
                endHeight = scrollContentLayout.getHeight();
                LogHelper.logInt(endHeight, "updateDescTitle ==> endHeight :", "ZendeDexFragment");
                View rootContentView = fragment.rootContentView;

                heights[0] = beginHeight;
                heights[1] = endHeight;

                ObjectAnimator objectAnimator;
                objectAnimator = ObjectAnimator.ofInt(rootContentView, "height", heights);
                objectAnimator.setDuration(300L);
                objectAnimator.addUpdateListener(new ViewHeightUpdater(2, rootContentView));
                objectAnimator.start();
                // Step 2 of ActionRunnable fades in the description title 100 ms after the 300 ms
                // height animation starts, so the two overlap.
                fragment.uiHandler.postDelayed(new ActionRunnable(fragment, 2), 100L);
                return;
            }
        }
    }
}
