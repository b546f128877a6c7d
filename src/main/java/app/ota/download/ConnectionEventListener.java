package app.ota.download;

import com.vivo.commonbase.bean.UpdateInfo;
import com.vivo.tws.bean.SimpleEarInfo;

/**
 * Hears how an earbud firmware download goes: start, progress in percent, failure (code 1 is a
 * hash mismatch) and success.
 */
public interface ConnectionEventListener {
    void notifyDownloadStart(SimpleEarInfo earInfo, UpdateInfo updateInfo);

    void notifyDownloadProgress(SimpleEarInfo earInfo, UpdateInfo updateInfo, int progress);

    void notifyDownloadFailed(SimpleEarInfo earInfo, UpdateInfo updateInfo, int code);

    void notifyDownloadSuccessful(SimpleEarInfo earInfo, UpdateInfo updateInfo);
}
