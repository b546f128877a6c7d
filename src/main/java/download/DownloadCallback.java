package download;

import com.vivo.commonbase.bean.DownloadingInfo;

/**
 * Told how far a download has got, as a fraction from 0 to 1.
 */
public interface DownloadCallback {

    void onProgressChanged(DownloadingInfo info, float progress);
}
