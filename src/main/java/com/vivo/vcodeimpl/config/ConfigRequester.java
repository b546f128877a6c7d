/*
 * Fetches one module's configuration over HTTP and passes the result to ModuleConfigManager and
 * QualityEventReporter. requestConfig builds a ModuleConfigRequest whose callback handles both
 * outcomes, then executes it. Successful configs are stamped with the caller's version code before
 * they are handed over. Failures are logged, passed on and reported with a quality code chosen
 * from the error code.
 */
package com.vivo.vcodeimpl.config;

import com.vivo.vcode.bean.ModuleInfo;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.config.http.ModuleConfigRequest;
import com.vivo.vcodeimpl.event.quality.QualityEventReporter;
import com.vivo.vcodeimpl.http.HttpCallback;

import java.util.List;

public class ConfigRequester {
    private static final String TAG = RuleUtil.genTag("ConfigRequest");

    static public String getTag() {
        return TAG;
    }

    static public void requestConfig(final ModuleInfo mi) {
        LogUtil.d(TAG, "request config:" + mi.getModuleId());
        final String moduleId = mi.getModuleId();
        final ModuleConfigRequest configReq = new ModuleConfigRequest(moduleId, new HttpCallback<List<ModuleConfig>>() {
            @Override
            public void onSuccess(List<ModuleConfig> rsp) {
                LogUtil.i(TAG, moduleId + " get config success.");
                QualityEventReporter.getInstance().report(moduleId, 0);
                // A null or empty list is reported as success, and the manager is still called for
                // the requested module, with a null config.
                if (rsp == null || rsp.size() == 0) {
                    LogUtil.i(TAG, "config not update!");
                    ModuleConfigManager.getInstance().handleConfigResponse(moduleId, (com.vivo.vcodeimpl.config.ModuleConfig)null);
                } else {
                    for (ModuleConfig config : rsp) {
                        if (config != null) {
                            // Null entries are skipped. Each entry gets the requesting
                            // ModuleInfo's version code and is handed over under its own module
                            // id, which can differ from the requested one.
                            config.setVersionCode(mi.getVersionCode());
                            ModuleConfigManager.getInstance().handleConfigResponse(config.getModuleId(), config);
                        }
                    }
                }

            }

            @Override
            public void onFailure(int code, String msg) {
                LogUtil.w(TAG, moduleId + " get config fail " + code + ", " + msg);
                // The manager learns of the failure before the quality report is sent. The switch
                // maps the error code to a report code, e.g. 400 reports 2, 500 reports 1, and any
                // unlisted code reports 6.
                ModuleConfigManager.getInstance().handleConfigFailure(moduleId);
                switch(code) {
                    case 1:
                        QualityEventReporter.getInstance().report(moduleId, 5);
                        break;
                    case 400:
                        QualityEventReporter.getInstance().report(moduleId, 2);
                        break;
                    case 500:
                        QualityEventReporter.getInstance().report(moduleId, 1);
                        break;
                    case 501:
                        QualityEventReporter.getInstance().report(moduleId, 7);
                        break;
                    default:
                        QualityEventReporter.getInstance().report(moduleId, 6);
                }

            }
        });
        configReq.execute();
    }
}
