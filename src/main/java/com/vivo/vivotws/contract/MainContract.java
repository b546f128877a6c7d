/*
 * Pairs a View and a Presenter for an update check. The presenter requests UpdateInfo for an
 * EarInfo and downloads an upgrade log from a URL into a given directory and file path. The view
 * then gets the log text, the UpdateInfo on success, or an error call.
 */
package com.vivo.vivotws.contract;

import com.vivo.vivotwslibrary.data.EarInfo;
import com.vivo.vivotwslibrary.data.UpdateInfo;

public interface MainContract {
    interface View extends IView{

        void showUpgradeLog(String result);

        void showRequestSuccess(UpdateInfo result);

        void showRequestError();
    }

    interface Presenter{
        void requestData(EarInfo earInfo);

        void downloadUpgradeLog(String urlString,String dirPath,String filePath);
    }
}
