/*
 * Runnable that decodes the theme background picture for the helper's current resource and stores
 * it on the helper's bitmap bean, creating the bean if needed. It then calls onPreBitmapLoaded on
 * every non-null listener, each cast to CaltaVoViewModel. Listeners are notified even when no path
 * was found.
 */
package com.android.vivo.tws.caltavo.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.android.vivo.tws.caltavo.bean.CaltaVoBitmapBean;
import com.bumptech.glide.DisplayUtils;
import com.vivo.commonbase.bean.EarbudCaltaVo;

import util.CommonUtils;
import app.msg.CaltaVoViewModel;

import java.util.Iterator;

public final class ThemeBitmapLoadTask implements Runnable {
    public final OnlineBitmapHelper helper;

    public ThemeBitmapLoadTask(OnlineBitmapHelper helper) {
        this.helper = helper;
    }

    @Override
    public void run() {
        EarbudCaltaVo.ResPathBean.ResPathWithShaBean resPathBean = CaltaVoViewUtils.getCurrentResPath(this.helper.caltaVoUI);
        int resType = CaltaVoViewUtils.getResType(this.helper.caltaVoUI);
        // An initial view state below 50 counts as a first connection.
        boolean isFirstConnected = this.helper.caltaVoUI.isInitViewState() < 50;
        if (resPathBean != null && !TextUtils.isEmpty(resPathBean.getResPath())) {
            String resPath = null;
            // Resource type 0 and first connections use the plain picture path, and all other
            // cases use the reconnect path. Example: resType 1 with view state 60 takes the
            // reconnect path.
            if (resType == 0) {
                resPath = resPathBean.getResPicPath();
            } else if (isFirstConnected) {
                resPath = resPathBean.getResPicPath();
            } else {
                resPath = resPathBean.getResPicPathReconnect();
            }

            if (!TextUtils.isEmpty(resPath)) {
                // Decodes with a target size of 360 by 350 passed through dpToPxSystem, and the
                // result is stored without a null check.
                Bitmap themeBitmap = CommonUtils.decodeSampledBitmap(DisplayUtils.dpToPxSystem(360.0F), DisplayUtils.dpToPxSystem(350.0F), resPath);
                if (this.helper.bitmapBean == null) {
                    this.helper.bitmapBean = new CaltaVoBitmapBean();
                }

                this.helper.bitmapBean.setThemeBGBitmap(themeBitmap);
            }
        }

        if (this.helper.listeners != null) {
            Iterator<?> iterator = this.helper.listeners.iterator();

            while (iterator.hasNext()) {
                AnimationListener listener;
                if ((listener = (AnimationListener) iterator.next()) != null) {
                    ((CaltaVoViewModel) listener).onPreBitmapLoaded(this.helper);
                }
            }
        }
    }
}
