package twsconfig;

import android.bluetooth.BluetoothDevice;

import com.google.gson.Gson;
import com.vivo.commonbase.bean.TwsConfig;
import com.vivo.tws.bean.EarbudStatus;

import app.zendedex.ZendeDexPresenter;
import logutil.TwsLogUtils;
import vipc.helper.ResponseCallback2;
import vipc.helper.VipcHelper2;

/**
 * Reply of a get_config_by_name request. Kind 11 belongs to the spatial-audio screen's presenter:
 * the config is parsed, then the earbud status is asked for, and a status that came from the
 * earbud itself goes to the presenter together with the config.
 */
public final class ConfigCallback implements ResponseCallback2 {
    public final int kind;
    public final Object target;

    public ConfigCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onResponse(String str) {
        ZendeDexPresenter presenter = (ZendeDexPresenter) this.target;
        TwsLogUtils.logDebug("ZendeDexPresenter", "GET_CONFIG_BY_NAME => onResponse:" + str);
        final TwsConfig.TwsConfigBean twsConfigBean;
        try {
            twsConfigBean = new Gson().fromJson(str, TwsConfig.TwsConfigBean.class);
        } catch (Exception e) {
            TwsLogUtils.logitWithThrowable("ZendeDexPresenter", "GET_CONFIG_BY_NAME", e);
            return;
        }
        // A null config stops the chain, so no ear info is made.
        if (twsConfigBean == null) {
            TwsLogUtils.logDebug("ZendeDexPresenter", "getTwsConfigInfo ==> twsConfigBean is null");
            return;
        }
        BluetoothDevice device = presenter.mBluetoothDevice;
        if (device == null) {
            TwsLogUtils.logDebug("ZendeDexPresenter", "getEarbudStatus ==> mBluetoothDevice is null");
            return;
        }
        VipcHelper2.requestAsync(VipcHelper2.createRequest("information_feature", "get_earbud_status", device.getAddress(), ""), result -> {
            if (result == null) {
                return;
            }
            try {
                EarbudStatus earbudStatus = new Gson().fromJson(result, EarbudStatus.class);
                // Only a status that the earbud itself reported is applied.
                if (earbudStatus != null && earbudStatus.getInfoFromEarBud()) {
                    presenter.onEarStatusChanged(earbudStatus, twsConfigBean);
                }
            } catch (Exception e) {
                TwsLogUtils.logError("ZendeDexPresenter", "parse earbudStatus error");
            }
        });
    }
}
