/*
 * Carries one trace event's data between callers and the trace tables, adding to the fields
 * inherited from DbRecord the three parameter maps, trace and session data, size, network limit,
 * version text and a start time. It is a plain holder: setters store references as given, with no
 * copying or validation.
 */
package com.vivo.vcodeimpl.db.trace;

import com.vivo.vcodeimpl.db.interf.DbRecord;
import com.vivo.vcodeimpl.utils.DeviceInfoUtil;

import f.Keep;

import java.util.Map;

@Keep
public class TraceDbEntity extends DbRecord {
    private Map<String, String> params;//普通参数params
    private Map<String, String> pierceParams;//携带参数params
    private Map<String, String> preParams;//预参数params
    /**
     * Starts as an empty string, so getTraceId returns "" rather than null until it is set.
     */
    private String traceId = "";
    private int netLimit;
    private String sid;
    private long size;
    private boolean setup;
    protected String versionInfo;// 版本号
    private String no;
    private String ms;
    private long startTime;//启动时间

    public TraceDbEntity() {
        // Each new entity gets a fresh rid from DeviceInfoUtil, while the other constructor takes
        // its rid from the caller unchanged.
        this.rid = DeviceInfoUtil.generateRid();// 为rid进行赋值
    }

    public TraceDbEntity(String rid) {
        this.rid = rid;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public Map<String, String> getPierceParams() {
        return pierceParams;
    }

    public Map<String, String> getPreParams() {
        return preParams;
    }

    public boolean hasPreParams() {
        // True whenever a map has been set, even an empty one; only null counts as absent.
        return null != preParams;
    }

    public void setNetLimit(int netLimit) {
        this.netLimit = netLimit;
    }

    public int getNetLimit() {
        return this.netLimit;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getSid() {
        return this.sid;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getSize() {
        return this.size;
    }

    @Override
    public String getType() {
        // Constant type tag "trace" identifying this kind of record.
        return "trace";
    }

    public void setSetup(boolean bool) {
        this.setup = bool;
    }

    public boolean isSetup() {
        return this.setup;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getNo() {
        return this.no;
    }

    public void setMs(String ms) {
        this.ms = ms;
    }

    public String getMs() {
        return this.ms;
    }

    public void setVersionInfo(String versionInfo) {
        this.versionInfo = versionInfo;
    }

    public String getVersionInfo() {
        return this.versionInfo;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public void setPierceParams(Map<String, String> pierceParams) {
        this.pierceParams = pierceParams;
    }

    public void setPreParams(Map<String, String> preParams) {
        this.preParams = preParams;
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * Both setstartTime and setStartTime write the same field, so either spelling has the same
     * effect.
     */
    public void setstartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public String toString() {
        // Leaves out versionInfo, startTime and rid, so those do not appear in logged output.
        return "TraceDbEntity{" +
                "params=" + params +
                ", pierceParams=" + pierceParams +
                ", preParams=" + preParams +
                ", traceId='" + traceId + '\'' +
                ", netLimit=" + netLimit +
                ", sid='" + sid + '\'' +
                ", size=" + size +
                ", setup=" + setup +
                ", no='" + no + '\'' +
                ", ms='" + ms + '\'' +
                ", id=" + id +
                ", eventId='" + eventId + '\'' +
                ", moduleId='" + moduleId + '\'' +
                ", eventTime=" + eventTime +
                '}';
    }
}
