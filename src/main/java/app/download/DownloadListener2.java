package app.download;

/**
 * 封装 DownloadListener.
 */
public abstract class DownloadListener2 {

    /**
     * Download id whose row addListener2 observes and uses as the observer key.
     */
    public long id;

    /**
     * Pass the id returned by enqueue2 so the right row is watched.
     */
    public DownloadListener2(long mId) {
        this.id = mId;
    }

    /**
     * 下载开始之前被调用
     */
    public void onStart() {

    }

    /**
     * 下载过程发生变化时被调用
     *
     * @param currentBytes 下载的大小
     * @param totalBytes   总共的大小
     */
    public void onProgress(long currentBytes, long totalBytes) {

    }

    @Override
    public String toString() {
        return "SimpleDownloadListener{mId=" + id + '}';
    }

    /**
     * 下载完成之后被调用
     *
     * @param info      下载信息
     * @param errorCode 错误码
     */
    public abstract void onComplete(DownloadInfo2 info, int errorCode);

    /**
     * 下载失败，返回对应错误码和原因。
     *
     * @param info     下载信息
     * @param response 反馈信息
     */
    public abstract void onFailed(DownloadInfo2 info, int response);
}
