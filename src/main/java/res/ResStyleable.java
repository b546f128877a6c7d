package res;

import com.vivo.weldezo.R;

public abstract class ResStyleable {
    /**
     * Attributes of WifiAutoDownloadView; the constants below are their indices.
     */
    public static final int[] WifiAutoDownloadView = {R.attr.desc, R.attr.status};
    public static final int WifiAutoDownloadView_desc = 0;
    public static final int WifiAutoDownloadView_status = 1;
}
