/*
 * Orders ResListBean entries by a priority taken from the device name, highest first. tws_config
 * gets Integer.MAX_VALUE, model_<n> gets n and anything else gets 0, so tws_config sorts before
 * model_5, and model_5 before model_2.
 */
package app.update2;

import android.text.TextUtils;

import com.vivo.commonbase.bean.ResListBean;

import java.util.Comparator;

public final class DeviceNameComparator implements Comparator<ResListBean.DataBean> {

    @Override
    public int compare(ResListBean.DataBean bean1, ResListBean.DataBean bean2) {
        String name1 =bean1.getDeviceName();
        String name2 =bean2.getDeviceName();
        int p1 = "tws_config".equals(name1) ? Integer.MAX_VALUE : 0;
        int p2 = "tws_config".equals(name2) ? Integer.MAX_VALUE : 0;
        try {
            if (!TextUtils.isEmpty(name1) && name1.contains("model_")) {
                // A name whose part after the first underscore is not a number keeps its earlier
                // priority, because the exception is swallowed.
                p1 = Integer.parseInt(name1.split("_")[1]);
            }
            if (!TextUtils.isEmpty(name2) && name2.contains("model_")) {
                p2 = Integer.parseInt(name2.split("_")[1]);
            }
        } catch (Exception ignored) {

        }
        return p2 - p1;
    }
}
