/*
 * Gson-mapped snapshot of one upgrade step: stage text, an UpdateInfo, a numeric state and event,
 * an option string and an upgrade mode, with plain getters, setters and a toString.
 */
package com.vivo.tws.bean;

import com.google.gson.annotations.SerializedName;
import com.vivo.commonbase.bean.UpdateInfo;

public class OtaState {
    // 升级阶段状态
    @SerializedName("stage")
    private String stage;

    // 更新信息
    @SerializedName("update_info")
    private UpdateInfo updateInfo;

    /**
     * state and event are boxed Integer, so they stay null when unset or absent from parsed JSON;
     * unboxing either into an int without a null check throws NullPointerException.
     */
    @SerializedName("state")
    private Integer state;

    @SerializedName("event")
    private Integer event;

    @SerializedName("option")
    private String option;

    /**
     * upgradeMode is a primitive int, so it reads 0 when never set, unlike state and event.
     */
    @SerializedName("upgradeMode")
    private int upgradeMode;

    @Override
    public String toString() {
        return "OtaState{" +
                "stage='" + stage + '\'' +
                ", updateInfo=" + updateInfo +
                ", state=" + state +
                ", event=" + event +
                ", option='" + option + '\'' +
                ", upgradeMode=" + upgradeMode +
                '}';
    }

    public String getStage() {
        return stage;
    }

    public void setStage(String stage) {
        this.stage = stage;
    }

    public UpdateInfo getUpdateInfo() {
        return updateInfo;
    }

    public void setUpdateInfo(UpdateInfo updateInfo) {
        this.updateInfo = updateInfo;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public Integer getEvent() {
        return event;
    }

    public void setEvent(Integer event) {
        this.event = event;
    }

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public int getUpgradeMode() {
        return upgradeMode;
    }

    public void setUpgradeMode(int mode) {
        this.upgradeMode = mode;
    }
}
