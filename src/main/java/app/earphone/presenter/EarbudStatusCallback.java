/*
 * Handles the earbud status reply by filling model, ear features and earbud info on the shared
 * bean and running the shared PresenterTask. It then chains a config request keyed by the product
 * key and the model. That config reply reaches ConfigResponseCallback with kind 0, which runs the
 * same task again, so one status fetch can count twice toward the presenter's completion counter.
 */
package app.earphone.presenter;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.vivo.tws.bean.EarbudStatus;

import earphonebean.EarphoneSetBean;
import logutil.TwsLogUtils;
import vipc.helper.ResponseCallback2;
import vipc.helper.VipcHelper2;

public final class EarbudStatusCallback implements ResponseCallback2 {
    public final Gson gson;
    public final EarphoneSetPresenter presenter;
    public final String productKey;
    public final PresenterTask task;

    public EarbudStatusCallback(EarphoneSetPresenter presenter, Gson gson, PresenterTask task, String productKey) {
        this.presenter = presenter;
        this.gson = gson;
        this.task = task;
        this.productKey = productKey;
    }

    @Override
    public final void onResponse(String str) {
        EarphoneSetPresenter presenter = this.presenter;
        EarphoneSetBean bean = presenter.earphoneSetBean;
        TwsLogUtils.logDebug("EarphoneSetPresenter", "fetchServerData GET_EARBUD_STATUS " + str);
        if (!TextUtils.isEmpty(str)) {
            Gson gson = this.gson;
            EarbudStatus earbudStatus = gson.fromJson(str, EarbudStatus.class);
            if (earbudStatus != null) {
                // The model is stored on the bean and also turned into a string for the config
                // request below.
                String valueOf = String.valueOf(bean.model = earbudStatus.getAttr().getModel());
                bean.earFeatures = earbudStatus.getEarFeatures();
                bean.infoFromEarBud = earbudStatus.getInfoFromEarBud();
                bean.earbudStatus = earbudStatus;
                PresenterTask task = this.task;
                // The task runs before the config request is sent, so this fetch counts even if
                // the config reply never arrives.
                task.run();
                VipcHelper2.requestAsync(VipcHelper2.createRequest("config_feature", "get_config_by_model", this.productKey, valueOf), new ConfigResponseCallback(presenter, gson, task, 0));
            }
        }
    }
}
