/*
 * Handles a config-only update check. A response holding a single ResBean is cleaned, parsed and
 * validated step by step, and each failed step logs and stops. The result is wrapped in a DataBean
 * named tws_config and passed to the inherited downloadConfig with the stored config version. It
 * loads the storage summary only for that version and never calls addToStorage, so no model
 * resources are chosen.
 */
package app.tws;

import android.content.Context;
import android.os.BaseBundle;

import com.vivo.commonbase.bean.ResBean;
import com.vivo.commonbase.bean.ResListBean;

import app.common.StorageSummary;
import logutil.TwsLogUtils;
import app.update2.CheckConfigUpdateTask;

public final class ResListUpdateChecker extends ResListTaskHandler {
    public ResListUpdateChecker(DataHolder dataHolder, Context context) {
        super(dataHolder, context);
    }

    @Override
    public final void handleResponse(ResultHolder resultHolder) {
        StorageSummary loadStorageSummary = loadStorageSummary();
        BaseBundle baseBundle = resultHolder.bundle;
        int i = baseBundle.getInt("code", -1);
        BaseBundle baseBundle2 = resultHolder.bundle;
        if (i != 0) {
            TwsLogUtils.logDebug("AutoCheckComponent", baseBundle2.getString("tag") + "||CheckUpdateRunnable failed, code: " + baseBundle2.getInt("code", -1));
            return;
        }
        String str;
        try {
            // A cleaning error is logged, and parsing then goes on with an empty string.
            str = CheckConfigUpdateTask.cleanJson(baseBundle2.getString("response"));
        } catch (Exception e) {
            TwsLogUtils.logWarning("AutoCheckComponent", "onChanged, config error " + e.getMessage());
            str = "";
        }
        TwsLogUtils.logDebug("AutoCheckComponent", baseBundle2.getString("tag") + "||CheckUpdateRunnable success, response: " + str);
        ResBean e2 = CheckConfigUpdateTask.parseResBean(str);
        if (e2 == null) {
            TwsLogUtils.logWarning("AutoCheckComponent", "onChanged, config resolveResInfo to nothing");
            return;
        }
        int retcode = e2.getRetcode();
        if (retcode != 0) {
            TwsLogUtils.logWarning("AutoCheckComponent", baseBundle2.getString("tag") + ", retcode=" + retcode);
            return;
        }
        if (!CheckConfigUpdateTask.isValidResBean(e2)) {
            TwsLogUtils.logWarning("AutoCheckComponent", "onChanged, config resBean not valid");
            return;
        }
        ResListBean.Zip zip = e2.getData().getZip();
        if (!CheckConfigUpdateTask.isValidZip(zip)) {
            TwsLogUtils.logWarning("AutoCheckComponent", "onChanged, config zipInfo not valid");
            return;
        }
        String url = zip.getUrl();
        int lastIndexOf = url.lastIndexOf("/");
        // A URL with no slash is dropped without a log. Otherwise the file name keeps its leading
        // slash, as in "/cfg.json", the same form the parent's handleResponse passes.
        if (lastIndexOf != -1) {
            String substring = url.substring(lastIndexOf);
            TwsLogUtils.logDebug("AutoCheckComponent", "config process fileName: " + substring);
            // The fields are copied into a DataBean because downloadConfig reads the zip URL,
            // vercode and device name from one, which lets both handlers share it.
            ResListBean.DataBean dataBean = new ResListBean.DataBean();
            dataBean.setDeviceName("tws_config");
            dataBean.setVercode(e2.getData().getVercode());
            dataBean.setVersion(e2.getData().getVersion());
            dataBean.setZip(e2.getData().getZip());
            dataBean.setIcon(e2.getData().getIcon());
            downloadConfig(loadStorageSummary.configVersion, e2.getRedirect(), dataBean, zip, substring);
        }
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        handleResponse((ResultHolder) obj);
    }
}
