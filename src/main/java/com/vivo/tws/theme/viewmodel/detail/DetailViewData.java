package com.vivo.tws.theme.viewmodel.detail;

import com.vivo.commonbase.bean.DownloadingInfo;
import com.vivo.tws.theme.domain.apply.ThemeApplyInfo;
import com.vivo.tws.theme.domain.detail.DetailData;

public class DetailViewData {
    public ThemeApplyInfo mApplyInfo;
    /**
     * Detail and download info start non-null. mApplyInfo stays null until it is assigned.
     */
    public DetailData mDetailData = new DetailData();
    public DownloadingInfo mDownloadInfo = new DownloadingInfo();
    public boolean mDongleConnected;
    public int connectionState;
    /** State code of the preview player (0..5, 5 when playback completed). */
    public int playState;
    /** True when the earbuds' current theme tone is this theme's tone. */
    public boolean checkedTone;

    @Override
    public final String toString() {
        // connectionState is left out of the string.
        String result = new StringBuilder().append("DetailViewData{mDetailData=").append(this.mDetailData).append(", mDownloadInfo=").append(this.mDownloadInfo).append(", mApplyInfo=").append(this.mApplyInfo).append(", mDongleConnected=").append(this.mDongleConnected).append('}').toString();
        return result;
    }
}
