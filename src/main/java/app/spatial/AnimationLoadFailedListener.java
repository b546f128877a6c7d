/*
 * Failure callback for loading an online Lottie animation: it logs the failure and falls back to
 * the fragment's local animation.
 */
package app.spatial;

import com.airbnb.lottie.LottieListener;

import logutil.TwsLogUtils;

public final class AnimationLoadFailedListener implements LottieListener {
    public final int index;
    public final boolean flag;
    public final ZendeDexFragment fragment;

    public AnimationLoadFailedListener(final ZendeDexFragment fragment, final int index, final boolean flag) {
        this.index = index;
        this.flag = flag;
        this.fragment = fragment;
    }

    @Override
    public final void onResult(final Object o) {
        TwsLogUtils.logError("ZendeDexFragment", "loadOnlineAnimationFile onFailure, loadLocalAnimationFile");
        // The index and flag captured at construction are passed on, and the failure value itself
        // is ignored.
        this.fragment.loadAnimationRes(this.index, this.flag);
    }
}
