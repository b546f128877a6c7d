package app.compat;

import com.vivo.commonbase.bean.ResBean;

/**
 * Receives update check and download events; each call carries a what code and a message.
 */
public interface UpdateDownloadCallback {
    void notifyCheckedSuccess(ResBean res, int what, String msg);

    void notifyDownloadFinished(boolean success, int what, String msg);

    void notifyDownloadNetNotOnline(int what, String msg);

    void notifyDownloadPrograssChanged(float progress, int what, String msg);
}
