package logmanager;

/** Told how an earbud log collection goes: the log switch, the download progress and the result. */
public interface EarphoneLogListener {
    void onLogSwitchStateChanged(int progress, int logSwitchState);

    void onProgress(int progress, long totalSize, long curSize, boolean done);

    void onResult(int progress, boolean success, int type);
}
