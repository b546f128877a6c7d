package com.vivo.vcode.xr;

import java.util.List;

/**
 * Set by an XR app to supply the module ids it reports under.
 */
public interface XrVCodeModuleFetcher {

    void fetchXrVcodeModuleIDs(ModuleIdCallBack callBack);

    interface ModuleIdCallBack {
        void success(boolean isSuccess, List<String> moduleIds);
    }
}
