/*
 * Holds one theme apply's state in public mutable fields and renders them as text for logs.
 */
package com.vivo.tws.theme.domain.apply;

import androidx.activity.StringConcatHelpers;

public class ThemeApplyInfo {

    public int applyStatus;

    public int applyType;

    /**
     * Stored as a double, so toString prints it in Java's default double form, such as 0.5 or
     * 100.0.
     */
    public double progress;

    public int popupResult;

    public int ringtoneResult;

    public int resId;

    @Override
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("ThemeApplyInfo{applyStatus=");
        stringBuilder.append(this.applyStatus);
        // Fixed text that no field backs, so every output shows 'null' for applyFailReason.
        stringBuilder.append(", applyFailReason='null'");
        stringBuilder.append(", applyType=");
        stringBuilder.append(this.applyType);
        stringBuilder.append(", progress=");
        stringBuilder.append(this.progress);
        stringBuilder.append(", popupResult=");
        stringBuilder.append(this.popupResult);
        stringBuilder.append(", ringtoneResult=");
        stringBuilder.append(this.ringtoneResult);
        stringBuilder.append(", resId=");
        return StringConcatHelpers.r(stringBuilder, this.resId, '}');
    }
}
