/*
 * Mutable result of loading SleepData records. It holds the list, a timestamp and the flags
 * isInitLoad, isLoadPre and isNoMoreData. All of these are set in one constructor and can be read
 * or replaced afterwards through getters and setters.
 */
package com.vivo.commonbase.temperature;

import androidx.activity.StringConcatHelpers;

import java.util.List;

public class ResponseData {
    private List<SleepData> mDataList;
    private boolean isInitLoad;
    private boolean isLoadPre;
    private boolean isNoMoreData;
    private long timestamp;

    /**
     * The parameter order differs from the field order, so check positions at call sites. The list
     * reference is stored as given, so the caller's later changes to it show here.
     */
    public ResponseData(boolean isInitLoad, long timestamp, List<SleepData> dataList, boolean isNoMoreData,
            boolean isLoadPre) {
        this.isInitLoad = isInitLoad;
        this.timestamp = timestamp;
        this.mDataList = dataList;
        this.isNoMoreData = isNoMoreData;
        this.isLoadPre = isLoadPre;
    }

    public List<SleepData> getDataList() {
        return this.mDataList;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public boolean isInitLoad() {
        return this.isInitLoad;
    }

    public boolean isLoadPre() {
        return this.isLoadPre;
    }

    public boolean isNoMoreData() {
        return this.isNoMoreData;
    }

    public void setDataList(List<SleepData> dataList) {
        this.mDataList = dataList;
    }

    public void setInitLoad(boolean isInitLoad) {
        this.isInitLoad = isInitLoad;
    }

    public void setLoadPre(boolean isLoadPre) {
        this.isLoadPre = isLoadPre;
    }

    public void setNoMoreData(boolean isNoMoreData) {
        this.isNoMoreData = isNoMoreData;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * The list prints through its own toString, which formats each element with
     * SleepData.toString.
     */
    public String toString() {
        StringBuilder builder = new StringBuilder("ResponseData{isInitLoad=");
        builder.append(this.isInitLoad);
        builder.append(", timestamp=");
        builder.append(this.timestamp);
        builder.append(", mDataList=");
        builder.append(this.mDataList);
        builder.append(", isNoMoreData=");
        builder.append(this.isNoMoreData);
        builder.append(", isLoadPre=");
        return StringConcatHelpers.u(builder, this.isLoadPre, '}');
    }
}
