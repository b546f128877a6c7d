/*
 * Event carrying a raw byte payload and a file name, with a start time, an optional module id and
 * parameter map, and an rid set after construction.
 */
package com.vivo.vcode.bean;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.StringUtil;

import annotation2.Keep;

import java.util.Map;

/**
 * com.vivo.vcode.bean.DataEvent
 * 数据事件
 */
@Keep
public class DataEvent extends BaseEvent {
    private String mRid;
    private byte[] mData;
    private long mStartTime;
    private String mFileName;

    /**
     * The start time here is always the current clock, and params start null.
     */
    public DataEvent(String moduleId, String eventId, String fileName, byte[] data) {
        mModuleId = moduleId;
        mEventId = eventId;
        mStartTime = System.currentTimeMillis();
        mFileName = fileName;
        // The array is kept by reference, not copied.
        mData = data;
        mParams = null;
    }

    //  组件级上报需要指定moduleid
    public DataEvent(String moduleId, String eventId, String fileName, byte[] data, Map<String, String> params) {
        this(moduleId, eventId, fileName, data);
        mParams = params;
    }

    public DataEvent(String moduleId, String eventId, long startTime, String fileName, byte[] data) {
        mModuleId = moduleId;
        mEventId = eventId;
        // A start time that RuleUtil rejects is replaced by the current time instead of failing.
        if (RuleUtil.isLegalStartTime(startTime)) {
            mStartTime = startTime;
        } else {
            mStartTime = System.currentTimeMillis();
        }
        mFileName = fileName;
        mData = data;
        mParams = null;
    }

    public DataEvent(String moduleId, String eventId, long starttime, String fileName, byte[] data,Map<String, String> params) {
        this(moduleId,eventId,starttime,fileName,data);
        mParams = params;

    }

    /**
     * The module id is null here, and the current time still passes through the legality check in
     * the delegate constructor.
     */
    public DataEvent(String eventId, String fileName, byte[] data) {
        this(null, eventId, System.currentTimeMillis(), fileName, data);
    }

    public byte[] getData() {
        return mData;
    }

    public String getFileName() {
        return mFileName;
    }

    public String getRid() {
        return mRid;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public void setData(byte[] data) {
        mData = data;
    }

    public void setFileName(String fileName) {
        mFileName = fileName;
    }

    public void setRid(String rid) {
        mRid = rid;
    }



    public void setStartTime(long startTime) {
        mStartTime = startTime;
    }

    @Override
    public String toString() {
        // Logs the payload length, not its bytes; a null payload shows as size 0.
        return StringUtil.concat("dataEvent[eventId:", mEventId, " fileName:", mFileName, ", size", (mData != null ? mData.length : 0), "]");
    }
}
