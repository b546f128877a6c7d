/*
 * Supplies the server address and query string for a config update request. The query sends the
 * VAID in the imei field, vercode fixed at 0, device "tws_config", the language, the country, the
 * app versionCode as thirdVer, and onlyFull=1.
 */
package app.tws;

import android.content.Context;

import java.util.Arrays;
import java.util.Locale;

import app.compat.SystemPropertiesUtils;
import device.DeviceIdProvider;
import request.BaseRequest;
import app.util2.CommonUtils;

public final class PtsouRequest extends BaseRequest {
    @Override
    public final String getServerUrl() {
        return "https://update.example/api2.do";
    }

    @Override
    public final String buildQueryString() {
        Context context = (Context) this.context;
        String vaid = CommonUtils.getVaid(context);
        Integer vercode = 0;
        String valueOf = Locale.getDefault().toString();
        // The default locale string, such as "en_US", is sent as lang. Only when it is empty is
        // the system locale property used instead, with "unknow" as its default.
        return String.format("imei=%s&vercode=%s&device=%s&lang=%s&cy=%s&thirdVer=%s&onlyFull=1",
                Arrays.copyOf(new Object[]{vaid, vercode, "tws_config",
                valueOf == null || valueOf.length() == 0
                        ? SystemPropertiesUtils.getProperty("ro.product.locale.language", "unknow") : valueOf,
                SystemPropertiesUtils.getCountryCode(context),
                Integer.valueOf(DeviceIdProvider.getPackageInfo(context).versionCode)}, 6));
    }

    public PtsouRequest(Context context, int i) {
        super(context, i);
    }
}
