/*
 * Base for asynchronous checks that produce a ResListBean; its static isValidZip accepts a zip
 * only when url, md5 and len are all non-null and non-empty, and it logs the result.
 */
package app.update2;

import android.os.AsyncTask;

import com.vivo.commonbase.bean.ResListBean;

import log.LogHelper;

public abstract class ResListCheckTask extends AsyncTask<String, Void, ResListBean> {

    public static final int DEFAULT_VALUE = 0;

    public static boolean isValidZip(ResListBean.Zip zip) {
        boolean ret = ((zip != null) && (zip.getUrl() != null) && (zip.getMd5() != null) && (zip.getLen() != null)
                && !zip.getUrl().equalsIgnoreCase("") && !zip.getLen().equalsIgnoreCase("")
                && !zip.getMd5().equalsIgnoreCase(""));
        LogHelper.logWarning("isValidZip ret:", "CheckResListTask", ret);
        return ret;
    }
}
