/*
 * Pairs a fixed status and resource id with mutable progress and failure-reason values, and
 * renders them for logs.
 */
package com.vivo.tws.theme.repository.data;

import com.vivo.videoeditorsdk.superresolution.StringJoinUtils;

public class ApplyToneInfo {
    /**
     * Status codes are 0 for success, 1 for failed and 2 for progress. The constructor accepts any
     * int without checking it against these.
     */
    public static final int APPLY_TONE_STATUS_FAILED = 1;
    public static final int APPLY_TONE_STATUS_PROGRESS = 2;
    public static final int APPLY_TONE_STATUS_SUCCESS = 0;
    /**
     * Stays 0.0 until setProgress is called; reason likewise stays null until setReason is called.
     */
    private double progress;
    private String reason;
    private final int resId;
    private final int status;

    /**
     * status and resId are final, so reporting a new status requires a new instance.
     */
    public ApplyToneInfo(int status, int resId) {
        this.status = status;
        this.resId = resId;
    }

    public double getProgress() {
        return this.progress;
    }

    public String getReason() {
        return this.reason;
    }

    public int getResId() {
        return this.resId;
    }

    public int getStatus() {
        return this.status;
    }

    public void setProgress(double progress) {
        this.progress = progress;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("ApplyToneInfo{status=");
        builder.append(this.status);
        builder.append(", resId=");
        builder.append(this.resId);
        builder.append(", progress=");
        builder.append(this.progress);
        builder.append(", reason='");
        // A null reason is passed to StringJoinUtils.h just as a set one is.
        return StringJoinUtils.h(builder, this.reason, "'}");
    }
}
