package app.tabs.anim;

import com.android.vivo.tws.weldezo.earphonelog.FileUploadProgressWatcher;

/**
 * Branches of TabAdapterObserver for kinds no file constructs; they need classes the tree lacks.
 * Kept out of the build (left-out).
 */
final class TabAdapterObserverUnused {

    // TabAdapterObserver.a(), default branch (the earphone-log pager role of FileUploadProgressWatcher).
    public final void a() {
        switch (kind) {
            default:
                ((FileUploadProgressWatcher) target).updateSelectedFragment(true);
                return;
        }
    }
}
