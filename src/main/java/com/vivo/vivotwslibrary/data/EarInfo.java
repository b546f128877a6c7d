/*
 * Holds one earbud pair's version strings, MAC addresses and model, plus a platform and a project
 * string, filled through a constructor or through setters. The three version fields start as "0"
 * and platform and project as empty, while the MACs and model stay null unless a constructor sets
 * them. getProject falls back to the model when no project is set, and toString prints the MACs
 * only through VOSManager.getAddressSuffix.
 */
package com.vivo.vivotwslibrary.data;

import android.text.TextUtils;

import com.vivo.tws.weldezo.twsutilslibrary.VOSManager;

/**
 * 耳机信息class
 * 用于做一些数据的统一以及缓存
 */
public class EarInfo {

    /**
     * Versions default to "0" so an object built with the no-argument constructor still has
     * non-null version text; a constructor or setter can still store null.
     */
    private String leftSw = "0";    //左耳机系统版本
    private String rightSw = "0";   //右耳机系统版本
    private String boxSw = "0";     //耳机盒系统版本
    private String leftMac;     //左耳机mac地址
    private String rightMac;    //右耳机mac地址
    private String earModel;    //耳机型号

    private String mPlatform = "";
    private String mProject = "";


    public EarInfo(){

    }

    /**
     * Leaves boxSw at its "0" default and platform and project empty.
     */
    public EarInfo(String leftSw,String rightSw,String leftMac,String rightMac,String earModel){
        this.leftSw = leftSw;
        this.rightSw= rightSw;
        this.leftMac = leftMac;
        this.rightMac = rightMac;
        this.earModel = earModel;

    }

    public EarInfo(String leftSw,String rightSw,String leftMac,String rightMac,String earModel,String boxSw){
        this.leftSw = leftSw;
        this.rightSw= rightSw;
        this.leftMac = leftMac;
        this.rightMac = rightMac;
        this.earModel = earModel;
        this.boxSw = boxSw;

    }

    public String getLeftSw() {
        return leftSw;
    }

    public void setLeftSw(String leftSw) {
        this.leftSw = leftSw;
    }

    public String getRightSw() {
        return rightSw;
    }

    public void setRightSw(String rightSw) {
        this.rightSw = rightSw;
    }

    public String getLeftMac() {
        return leftMac;
    }

    public void setLeftMac(String leftMac) {
        this.leftMac = leftMac;
    }

    public String getRightMac() {
        return rightMac;
    }

    public void setRightMac(String rightMac) {
        this.rightMac = rightMac;
    }

    public String getEarModel() {
        return earModel;
    }

    public void setEarModel(String earModel) {
        this.earModel = earModel;
    }


    public String getBoxSw() {
        return boxSw;
    }

    public void setBoxSw(String boxSw) {
        this.boxSw = boxSw;
    }

    public void setPlatform(String platform) {
        mPlatform = platform;
    }

    public void setProject(String project) {
        mProject = project;
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so an unset project falls back to earModel,
     * which may itself be null.
     */
    public String getProject() {
        if (TextUtils.isEmpty(mProject)) {
            return earModel;
        }
        return mProject;
    }

    @Override
    public String toString() {
        return "EarInfo{" +
                "leftSw='" + leftSw + '\'' +
                ", rightSw='" + rightSw + '\'' +
                ", earModel='" + earModel + '\'' +
                ", leftMac='" + VOSManager.getAddressSuffix(leftMac) + '\'' +
                ", rightMac='" + VOSManager.getAddressSuffix(rightMac) + '\'' +
                ", boxSw='" + boxSw + '\'' +
                ", mPlatform='" + mPlatform + '\'' +
                ", mProject='" + mProject + '\'' +
                '}';
    }
}
