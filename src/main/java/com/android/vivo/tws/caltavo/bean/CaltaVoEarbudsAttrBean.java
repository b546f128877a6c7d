/*
 * Carries an earbud's minimum RSSI with its resource bean and resource path bean as plain getters
 * and setters without checks. An unset minimum RSSI reads as 0 and unset beans read as null.
 */
package com.android.vivo.tws.caltavo.bean;

import com.vivo.commonbase.bean.EarbudCaltaVo;
import com.vivo.commonbase.bean.ResBean;

public class CaltaVoEarbudsAttrBean {
    private int mMinRssi;
    private ResBean mResBean;
    private EarbudCaltaVo.ResPathBean mResPathBean;

    public int getMinRssi() {
        return mMinRssi;
    }

    public ResBean getResBean() {
        return mResBean;
    }

    public EarbudCaltaVo.ResPathBean getResPathBean() {
        return mResPathBean;
    }

    public void setMinRssi(int minRssi) {
        this.mMinRssi = minRssi;
    }

    public void setResBean(ResBean resBean) {
        this.mResBean = resBean;
    }

    public void setResPathBean(EarbudCaltaVo.ResPathBean resPathBean) {
        this.mResPathBean = resPathBean;
    }
}
