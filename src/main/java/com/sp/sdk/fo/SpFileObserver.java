package com.sp.sdk.fo;

import android.os.FileObserver;

import com.sp.sdk.SuperCaller;
import com.sp.sdk.SuperSdk;

/**
 * Monitors changes to a file or directory.
 * See the documentation of android.os.FileObserver for more details.
 */
public abstract class SpFileObserver implements ISpFileObserver {

    public final String __path_;
    public final int __mask_;

    private boolean runOnSps = false;
    private LocalFileObserver mObserver = null;
    private Object mRemoteImpl = null;

    /**
     * Instantiates a new SpFileObserver for the given file or directory. If the
     * path is a directory, then children of the directory will be monitored
     * but not subdirectories of those children.
     *
     * @param path Either a file or directory to monitor.
     * @param mask The masks to monitor. A bitwise OR of the FileObserver.* constants
     *             for which events should be broadcast.
     */
    public SpFileObserver(String path, int mask) {
        this.__path_ = path;
        this.__mask_ = mask;

        // The mode is fixed here. Afterwards exactly one of mObserver or mRemoteImpl is set, and
        // every method branches on runOnSps to pick it.
        runOnSps = SuperSdk.getInstance().isRunOnSuperProcess();
        if (!runOnSps) {
            mObserver = new LocalFileObserver(path, mask);
        } else {
            mRemoteImpl = SuperCaller.getInstance().getInstanceObject("com.vivo.file.SpFileObserverImpl");
            registerToRemote();
        }
    }

    /**
     * Each remote call passes this as its single Object argument, so the remote side knows which
     * observer to act on.
     */
    private void finalizeToRemote() {
        SuperCaller.getInstance().invokeInstanceMethod(mRemoteImpl, "finalize", new Class[]{Object.class}, this);
    }

    private void registerToRemote() {
        SuperCaller.getInstance().invokeInstanceMethod(mRemoteImpl, "register", new Class[]{Object.class}, this);
    }

    private void startWatchingToRemote() {
        SuperCaller.getInstance().invokeInstanceMethod(mRemoteImpl, "startWatching", new Class[]{Object.class}, this);
    }

    private void stopWatchingToRemote() {
        SuperCaller.getInstance().invokeInstanceMethod(mRemoteImpl, "stopWatching", new Class[]{Object.class}, this);
    }

    /**
     * May run from the garbage collector or be called directly. Either way it ends local watching,
     * or tells the remote side to finalize this observer.
     */
    @Override
    public void finalize() {
        if (!runOnSps) {
            mObserver.stopWatching();
        } else {
            finalizeToRemote();
        }
    }

    /**
     * Start watching for events. The monitored file or directory must exist at
     * this time, or else no events will be reported (even if it appears later).
     * If monitoring is already started, this call has no effect.
     */
    @Override
    public void startWatching() {
        if (!runOnSps) {
            mObserver.startWatching();
        } else {
            startWatchingToRemote();
        }
    }

    /**
     * Stop watching for events. Some events may be in process, so events may
     * continue to be reported even after this method completes. If monitoring
     * is already stopped, this call has no effect.
     */
    @Override
    public void stopWatching() {
        if (!runOnSps) {
            mObserver.stopWatching();
        } else {
            stopWatchingToRemote();
        }
    }

    /**
     * Called when a watched file or directory is changed. Clients implement
     * this method to receive file system events.
     *
     * @param event  the event type, a bit mask of the FileObserver.* constants.
     *               <code>FileObserver.CLOSE_WRITE</code>, for example.
     * @param name   The path of the file or directory that triggered the event,
     *               relative to the path of the FileObserver's watch target.
     */
    @Override
    public abstract void onEvent(int event, String name);

    /**
     * Non-static, so it holds a reference to the outer observer and forwards every event to its
     * onEvent.
     */
    public class LocalFileObserver extends FileObserver {
        public LocalFileObserver(String path, int mask) {
            super(path, mask);
        }

        @Override
        public void onEvent(int event, String path) {
            SpFileObserver.this.onEvent(event, path);
        }
    }
}
