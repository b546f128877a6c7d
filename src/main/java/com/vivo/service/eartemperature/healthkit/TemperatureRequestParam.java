/*
 * Parses a chart request string of the form mode,start,end,align,initLoad into typed fields for
 * TemperatureDataManager. If start is later than end the two are swapped and the request is
 * flagged as loading earlier data.
 */
package com.vivo.service.eartemperature.healthkit;

import logutil.TwsLogUtils;

public class TemperatureRequestParam {

    private static final String TAG = "TemperatureRequestParam";
    /**
     * Holds the day view only until the constructor replaces it with the first field.
     */
    private String modeType = "1";
    private long startTime;
    private long endTime;
    private long alignTime;
    private boolean isInitLoad;
    private boolean isLoadPre;

    public TemperatureRequestParam(String param) {
        String[] split = param.split(",");
        this.modeType = split[0];
        // A parse failure is logged and leaves the fields parsed after it at 0 or false; the mode
        // is read before the try, so it is set even then. E.g. "2,200,100,50,1" gives start 100,
        // end 200, and both initLoad and loadPre true.
        try {
            String st = split[1];
            String et = split[2];
            String at = split[3];
            String il = split[4];
            this.startTime = Long.parseLong(st);
            this.endTime = Long.parseLong(et);
            this.alignTime = Long.parseLong(at);
            this.isInitLoad = (Integer.parseInt(il) == 1);

            if (startTime > endTime) {
              long tmp = startTime;
              startTime = endTime;
              endTime = tmp;
              isLoadPre = true;
            }
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable(TAG, "TemperatureRequestParam", e);
        }
    }

    public long getAlignTime() {
        return alignTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getModeType() {
        return modeType;
    }

    public long getStartTime() {
        return startTime;
    }

    public boolean isInitLoad() {
        return isInitLoad;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("TemperatureRequestParam{");
        sb.append("modeType='").append(modeType);
        sb.append(", startTime=").append(startTime);
        sb.append(", endTime=").append(endTime);
        sb.append(", alignTime=").append(alignTime);
        sb.append(", isInitLoad=").append(isInitLoad);
        sb.append(", isLoadPre=").append(isLoadPre);
        sb.append('}');
        return sb.toString();
    }

    public boolean isLoadPre() {
        return isLoadPre;
    }
}
