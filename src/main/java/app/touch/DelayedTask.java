/*
 * The kind picks the action run on the owning touch fragment: kinds 0 and 1 refresh the ear
 * preference summaries, kind 2 clears the video background once playback is running, and any other
 * kind hands a SwitchRunnable to the UI thread.
 */
package app.touch;

import androidx.fragment.app.Fragment;

import app.menu.SwitchRunnable;

public final class DelayedTask implements Runnable {
    public final int kind;
    public final TouchOperationFragment owner;

    public DelayedTask(TouchOperationFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    public final void run() {
        switch (kind) {
            case 0 -> owner.liveUpdateEarPrefSummary();
            case 1 -> owner.liveUpdateEarPrefSummary();
            default -> {
                Fragment fragment = owner;
                // Skipped when the fragment is detached, because getActivity() is then null.
                if (fragment.getActivity() != null) {
                    fragment.getActivity().runOnUiThread(new SwitchRunnable(13, this));
                }
            }
            case 2 -> {
                TouchOperationFragment fragment = owner;
                if (fragment.videoPrepared && (fragment.videoView != null && fragment.videoView.isPlaying())) {
                    fragment.videoView.setBackgroundColor(0);
                }
            }
        }
    }
}
