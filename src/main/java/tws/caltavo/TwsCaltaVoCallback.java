/*
 * Declares three callbacks, each receiving a TwsCaltaVoDeviceBean, that implementers supply to
 * react to device view events.
 */
package tws.caltavo;

import com.android.vivo.tws.caltavo.bean.TwsCaltaVoDeviceBean;

public interface TwsCaltaVoCallback {

   void onFoundTwsNeedDismissView(TwsCaltaVoDeviceBean device);

   void onFoundTwsOptionView(TwsCaltaVoDeviceBean device);

   void onGoToFeaturesOrSettingsView(TwsCaltaVoDeviceBean device);
}
