package com.vivo.videoeditorsdk.layer;

/**
 * 可以异步 seek 的图层, seek 完成时回调 listener
 */
public interface AsyncSeekItem {
    interface OnSeekCompleteListener {
        void onSeekComplete(AsyncSeekItem item);
    }

    int seekToAsync(int ptsMs, OnSeekCompleteListener listener);

    void updateSeekPosition(int ptsMs);
}
