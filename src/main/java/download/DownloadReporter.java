package download;

import com.vivo.commonbase.bean.DownloadingInfo;
import com.vivo.tws.bean.SimpleEarInfo;

/**
 * Reports a download's result together with the ear info of the device it was for.
 */
public interface DownloadReporter {
    void report(DownloadingInfo info, SimpleEarInfo earInfo);
}
