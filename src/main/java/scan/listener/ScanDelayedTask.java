/*
 * Runs a dialog step for ScanActivity after the delay that ScanActivityObserver posts it with.
 * Action 0 shows the CaltaVo dialog for the stored device bean, and any other value shows the pair
 * dialog for the bean's model. The two branches match the observer's immediate paths, so a
 * deferred dialog looks the same as one shown at once.
 */
package scan.listener;

import com.android.vivo.tws.caltavo.bean.TwsCaltaVoDeviceBean;
import com.vivo.weldezo.scan.ScanActivity;

public final class ScanDelayedTask implements Runnable {

    public final TwsCaltaVoDeviceBean device;

    public final ScanActivity activity;

    public final int action;

    public ScanDelayedTask(ScanActivity scanActivity, TwsCaltaVoDeviceBean twsCaltaVoDeviceBean, int i) {
        this.action = i;
        this.activity = scanActivity;
        this.device = twsCaltaVoDeviceBean;
    }

    @Override
    public final void run() {
        int action = this.action;
        TwsCaltaVoDeviceBean deviceBean = this.device;
        ScanActivity activity = this.activity;
        switch (action) {
            case 0:
                String[] strArr = ScanActivity.REQUIRED_PERMISSIONS;
                activity.showCaltaVoDialog(deviceBean);
                return;
            default:
                String[] strArr2 = ScanActivity.REQUIRED_PERMISSIONS;
                deviceBean.getHoldType();
                deviceBean.getHoldSecond();
                activity.showPairDialog(deviceBean.getModel());
                return;
        }
    }
}
