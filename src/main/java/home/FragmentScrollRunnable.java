/*
 * Runs one of two deferred actions on a HomeFragment: kind 0 fades its container, and any other
 * kind scrolls its list to the last item.
 */
package home;

import androidx.recyclerview.widget.RecyclerView;

import app.compat.AnimationUtils2;
import logutil.TwsLogUtils;

public final class FragmentScrollRunnable implements Runnable {

    public final int kind;
    public final HomeFragment homeFragment;

    public FragmentScrollRunnable(HomeFragment homeFragment, int kind) {
        this.kind = kind;
        this.homeFragment = homeFragment;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        HomeFragment homeFragment = this.homeFragment;
        switch (kind) {
            case 0:
                // Kind 4 reaches the default branch of HomeMenuCallback.onAnimationDone, which
                // fades scrollLayout when this animation ends.
                AnimationUtils2.animateAlpha(homeFragment.container, new HomeMenuCallback(homeFragment, 4), 0.0f, 0.0f, 30L);
                return;
            default:
                RecyclerView.Adapter adapter = homeFragment.recyclerView.getAdapter();
                // Skips the scroll if the activity is gone or finishing or the list is empty; with
                // 5 items it scrolls to position 4.
                if (homeFragment.getActivity() != null && !homeFragment.getActivity().isFinishing() && adapter != null && adapter.getItemCount() > 0) {
                    TwsLogUtils.logInfo("HomeFragment", "getItemCount:" + adapter.getItemCount());
                    homeFragment.recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                    return;
                }
        }
    }
}
