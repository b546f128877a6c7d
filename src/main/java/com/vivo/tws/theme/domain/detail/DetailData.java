/*
 * Holds the detail record for one theme, mapped by Gson: each private field is bound to a JSON key
 * by @SerializedName, and getters and setters expose it to other code. setShelfTime is the only
 * setter with logic; it turns a full timestamp into date-only text. Gson fills the fields directly
 * and bypasses that setter, so a parsed shelfTime keeps whatever text the JSON carries. toString
 * lists most fields for logging.
 */
package com.vivo.tws.theme.domain.detail;

import android.icu.text.SimpleDateFormat;
import android.text.TextUtils;

import androidx.activity.StringConcatHelpers;

import com.google.gson.annotations.SerializedName;

import logutil.TwsLogUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DetailData {
    /**
     * Null or empty input only logs a warning and keeps the previous shelfTime. Otherwise the text
     * must begin in the form yyyy-MM-dd HH:mm:ss. The stored result keeps only year, month and
     * day, joined by slashes, so the hour, minute and second are dropped.
     */
    public final void setShelfTime(String shelfTime) {
        if (TextUtils.isEmpty(shelfTime)) {
            TwsLogUtils.logWarning("DetailData", "setShelfTime: " + shelfTime);
            return;
        }
        // Locale.US makes parsing and the output digits independent of the device locale. Both
        // formatters are created on each call and never shared between calls.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
        try {
            // parse runs before format, so on a ParseException nothing is stored. The field keeps
            // its old value and the error is logged.
            this.shelfTime = simpleDateFormat2.format(simpleDateFormat.parse(shelfTime));
        } catch (ParseException e) {
            TwsLogUtils.logErrorWithThrowable("DetailData", "formatter.parse shelfTime", e);
        }
    }

    /**
     * applyType is not included in this output; null strings and lists print as null.
     */
    @Override
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("DetailData{resId=");
        stringBuilder.append(this.resId);
        stringBuilder.append(", previewUrl=");
        stringBuilder.append(this.previewUrl);
        stringBuilder.append(", title='");
        stringBuilder.append(this.title);
        stringBuilder.append("', size=");
        stringBuilder.append(this.size);
        stringBuilder.append(", shelfTime='");
        stringBuilder.append(this.shelfTime);
        stringBuilder.append("', description='");
        stringBuilder.append(this.description);
        stringBuilder.append("', haveRingtone=");
        stringBuilder.append(this.haveRingtone);
        stringBuilder.append(", resType=");
        stringBuilder.append(this.resType);
        stringBuilder.append(", ringtoneType=");
        stringBuilder.append(this.ringtoneType);
        stringBuilder.append(", ringtonePreviewPath='");
        stringBuilder.append(this.ringtonePreviewPath);
        stringBuilder.append("', ringtoneDescription='");
        stringBuilder.append(this.ringtoneDescription);
        stringBuilder.append("', downloaded=");
        stringBuilder.append(this.downloaded);
        stringBuilder.append(", applied=");
        stringBuilder.append(this.applied);
        stringBuilder.append(", needUpdate=");
        stringBuilder.append(this.needUpdate);
        stringBuilder.append(", ringtoneSize=");
        stringBuilder.append(this.ringtoneSize);
        stringBuilder.append(", defaultType=");
        return StringConcatHelpers.r(stringBuilder, this.defaultType, '}');
    }

    public final int getApplyType() {
        return this.applyType;
    }

    public final int getDefaultType() {
        return this.defaultType;
    }

    public final String getDescription() {
        return this.description;
    }

    /**
     * Returns the stored list itself as a raw List, so a caller's changes to it show up in this
     * object.
     */
    public final List getPreviewUrl() {
        return this.previewUrl;
    }

    public final int getResId() {
        return this.resId;
    }

    public final String getRingtoneDescription() {
        return this.ringtoneDescription;
    }

    public final String getRingtonePreviewPath() {
        return this.ringtonePreviewPath;
    }

    public final int getRingtoneType() {
        return this.ringtoneType;
    }

    public final String getShelfTime() {
        return this.shelfTime;
    }

    public final int getSize() {
        return this.size;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setApplied(boolean applied) {
        this.applied = applied;
    }

    public final void setApplyType(int applyType) {
        this.applyType = applyType;
    }

    public final void setDefaultType(int defaultType) {
        this.defaultType = defaultType;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    /**
     * Stored as an int flag rather than a boolean, matching the have_ringtone key.
     */
    public final void setHaveRingtone(int haveRingtone) {
        this.haveRingtone = haveRingtone;
    }

    public final void setNeedUpdate(boolean needUpdate) {
        this.needUpdate = needUpdate;
    }

    /**
     * Takes an ArrayList, while the field is declared as List<String>. Because the parameter is a
     * raw type, elements of any type pass the compiler.
     */
    public final void setPreviewUrl(ArrayList previewUrl) {
        this.previewUrl = previewUrl;
    }

    public final void setResId(int resId) {
        this.resId = resId;
    }

    public final void setResType(int resType) {
        this.resType = resType;
    }

    public final void setRingtoneDescription(String ringtoneDescription) {
        this.ringtoneDescription = ringtoneDescription;
    }

    public final void setRingtonePreviewPath(String ringtonePreviewPath) {
        this.ringtonePreviewPath = ringtonePreviewPath;
    }

    public final void setRingtoneSize(long ringtoneSize) {
        this.ringtoneSize = ringtoneSize;
    }

    public final void setRingtoneType(int ringtoneType) {
        this.ringtoneType = ringtoneType;
    }

    public final void setSize(int size) {
        this.size = size;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final boolean getApplied() {
        return this.applied;
    }

    public final boolean getDownloaded() {
        return this.downloaded;
    }

    public final boolean getNeedUpdate() {
        return this.needUpdate;
    }

    /**
     * Deprecated, but still read from the applied key and still readable and settable through
     * getApplied and setApplied.
     */
    @SerializedName("applied")
    @Deprecated
    private boolean applied;

    /**
     * Parsed from the snake_case key default_type; it is 0 when the key is missing.
     */
    @SerializedName("default_type")
    private int defaultType;

    @SerializedName("downloaded")
    private boolean downloaded;

    @SerializedName("description")
    private String description;

    @SerializedName("apply_type")
    private int applyType;

    @SerializedName("have_ringtone")
    private int haveRingtone;

    /**
     * Unlike most keys in this class, this one is camelCase, so the JSON must spell it exactly
     * needUpdate.
     */
    @SerializedName("needUpdate")
    private boolean needUpdate;

    /**
     * Mapped from res_id, an int that is 0 when the key is missing.
     */
    @SerializedName("res_id")
    private int resId;

    @SerializedName("res_type")
    private int resType;

    @SerializedName("ringtone_description")
    private String ringtoneDescription;

    @SerializedName("ringtone_preview_path")
    private String ringtonePreviewPath;

    /**
     * A long, unlike size, which is an int.
     */
    @SerializedName("ringtone_size")
    private long ringtoneSize;

    @SerializedName("ringtone_type")
    private int ringtoneType;

    /**
     * Holds the raw JSON text right after parsing, or the yyyy/MM/dd form once setShelfTime
     * succeeds.
     */
    @SerializedName("shelf_time")
    private String shelfTime;

    @SerializedName("size")
    private int size;

    @SerializedName("title")
    private String title;

    /**
     * Has no initializer, so it is null after parsing when preview_url is missing or null.
     */
    @SerializedName("preview_url")
    private List<String> previewUrl;
}
