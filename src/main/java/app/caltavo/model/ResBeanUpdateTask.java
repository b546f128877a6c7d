/*
 * Applies a resource download update for one earbud model to the checking manager when run as a
 * Runnable. It first fills the resource bean into the per-model attribute map. It then updates the
 * shown device bean only when its model matches, dropping updates that would not change the UI.
 * Accepted progress is stored on the bean and pushed into the state machine as SOURCE_NETWORK.
 */
package app.caltavo.model;

import com.android.vivo.tws.caltavo.bean.CaltaVoEarbudsAttrBean;
import com.android.vivo.tws.caltavo.manager.ConnectSource;
import com.android.vivo.tws.caltavo.manager.TwsCaltaVoCheckingManager;
import com.android.vivo.tws.caltavo.utils.CaltaVoBitmapUtils;
import com.android.vivo.tws.caltavo.utils.TwsCaltaVoUtils;
import com.vivo.commonbase.bean.EarbudCaltaVo;
import com.vivo.commonbase.bean.ResBean;

import java.util.Map;

import logging.LogHelper;
import logutil.TwsLogUtils;

public final class ResBeanUpdateTask implements Runnable {
    public final int modelId;
    public final ResBean resBean;
    public final float progress;
    public final TwsCaltaVoModel pairModel;

    public ResBeanUpdateTask(TwsCaltaVoModel pairModel, int modelId, ResBean resBean, float progress) {
        this.modelId = modelId;
        this.resBean = resBean;
        this.progress = progress;
        this.pairModel = pairModel;
    }

    @Override
    public final void run() {
        TwsCaltaVoCheckingManager checkingManager = this.pairModel.checkingManager;
        // Without a checking manager the update is dropped.
        if (checkingManager != null) {
            int modelId = this.modelId;
            ResBean resBean = this.resBean;
            float progress = this.progress;
            if (checkingManager.twsDeviceRssiMap != null) {
                CaltaVoEarbudsAttrBean caltaVoEarbudsAttrBean = (CaltaVoEarbudsAttrBean) checkingManager.twsDeviceRssiMap.get(modelId);
                // An existing resource bean in the map is never replaced.
                if (caltaVoEarbudsAttrBean != null && caltaVoEarbudsAttrBean.getResBean() == null) {
                    caltaVoEarbudsAttrBean.setResBean(resBean);
                }
            }
            // An update for any model other than the one shown stops here, after the map has been
            // filled.
            if (checkingManager.twsCaltaVoDeviceBean == null || checkingManager.twsCaltaVoDeviceBean.getModel() != modelId) {
                LogHelper.logValue(modelId, "mTwsCaltaVoDeviceBean == null || mTwsCaltaVoDeviceBean.getModel() != ", "TwsCaltaVoCheckingManager");
                return;
            }
            // A first resource bean is stored and the update continues; once the bean has one, a
            // further non-null bean at progress 0 is ignored.
            if (checkingManager.twsCaltaVoDeviceBean.getResBean() == null) {
                checkingManager.twsCaltaVoDeviceBean.setResBean(resBean);
            } else if (resBean != null && progress == 0.0f) {
                TwsLogUtils.logInfo("TwsCaltaVoCheckingManager", "onMelriLiaBeanUpdate not need update UI");
                return;
            }
            // Progress above 1 takes the finished path. The online bitmap name is copied if one is
            // configured and the bean already has a name bean; otherwise a resource path is taken
            // from the map for this model.
            if (progress > 1.0f) {
                EarbudCaltaVo.BitmapNameBean bitmapNameBean = CaltaVoBitmapUtils.loadBitmapsNameBean(checkingManager.twsConfig, checkingManager.twsCaltaVoDeviceBean.getModel(), checkingManager.twsCaltaVoDeviceBean.getDeviceType(), true);
                if (bitmapNameBean != null && bitmapNameBean.getBitmapOnlineName() != null && !bitmapNameBean.getBitmapOnlineName().isEmpty() && checkingManager.twsCaltaVoDeviceBean.getBitmapNameBean() != null) {
                    checkingManager.twsCaltaVoDeviceBean.getBitmapNameBean().setBitmapOnlineName(bitmapNameBean.getBitmapOnlineName());
                } else {
                    checkingManager.twsCaltaVoDeviceBean.setResPathBean(TwsCaltaVoUtils.getValidResPathBean(checkingManager.twsDeviceRssiMap, checkingManager.twsCaltaVoDeviceBean.getModel()));
                }
            } else if (progress > 0.0f && (checkingManager.twsCaltaVoDeviceBean.getResDownloadPrograss() == -1.0f || checkingManager.twsCaltaVoDeviceBean.getResDownloadPrograss() == -2.0f)) {
                return;
            }
            checkingManager.twsCaltaVoDeviceBean.setResDownloadPrograss(progress);
            checkingManager.updateStateMachine(checkingManager.twsCaltaVoDeviceBean, ConnectSource.SOURCE_NETWORK);
        }
    }
}
