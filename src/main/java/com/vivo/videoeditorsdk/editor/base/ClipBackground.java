/*
 * Background setting for a clip, holding a BackgroundMode and a colour int, and carried in a
 * Parcel as two ints. The mode may be null, and null survives the parcel round trip.
 */
package com.vivo.videoeditorsdk.editor.base;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 片段比例背景
 */
public class ClipBackground implements Parcelable {

    /**
     * 背景样式
     */
    public enum BackgroundMode {
        /**
         * 背景样式：无
         */
        None,
        /**
         * 背景样式：颜色
         */
        Color,
        /**
         * 背景样式：模糊
         */
        Blur
    }

    /**
     * 背景样式
     */
    private BackgroundMode backgroundMode;
    /**
     * 颜色
     */
    private int color;

    /**
     * The single-argument form sets the colour to Color.BLACK. The mode argument replaces the None
     * assigned first, so passing null leaves the mode null.
     */
    public ClipBackground(BackgroundMode backgroundMode) {
        this.backgroundMode = BackgroundMode.None;
        this.color = Color.BLACK;
        this.backgroundMode = backgroundMode;
    }

    /**
     * The colour is stored as passed, whatever the mode, so a Blur or None background can still
     * carry a colour value.
     */
    public ClipBackground(BackgroundMode backgroundMode, int color) {
        this.backgroundMode = BackgroundMode.None;
        this.backgroundMode = backgroundMode;
        this.color = color;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public BackgroundMode getBackgroundMode() {
        return backgroundMode;
    }

    public int getColor() {
        return color;
    }

    public void setBackgroundMode(BackgroundMode backgroundMode) {
        this.backgroundMode = backgroundMode;
    }

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public String toString() {
        return "ClipBackground{" +
                "backgroundMode=" + backgroundMode +
                ", color=" + color +
                '}';
    }

    /**
     * Writes two ints, the color and then the mode ordinal (-1 for null). The Parcel constructor
     * must read the same ints in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.color);
        // Storing the ordinal ties the parcel to the order of BackgroundMode's constants: with
        // None, Color and Blur, Blur is written as 2. Reordering the constants or inserting one
        // before another changes which mode an int reads back as.
        dest.writeInt(this.backgroundMode == null ? -1 : this.backgroundMode.ordinal());
    }

    /**
     * Reads the two ints that writeToParcel wrote.
     */
    public ClipBackground(Parcel in) {
        this.backgroundMode = BackgroundMode.Blur;
        this.color = Color.BLACK;
        this.color = in.readInt();
        int mode = in.readInt();
        // A value of -1 restores null, and any other value indexes values(), so an int outside 0
        // to 2 throws ArrayIndexOutOfBoundsException. The Blur and BLACK assigned above are always
        // overwritten by the parcel's values.
        this.backgroundMode = mode == -1 ? null : BackgroundMode.values()[mode];
    }

    /**
     * Android's Parcel uses this static CREATOR field to rebuild instances through the Parcel
     * constructor.
     */
    public static final Creator<ClipBackground> CREATOR = new Creator<ClipBackground>() {
        @Override
        public ClipBackground createFromParcel(Parcel source) {
            return new ClipBackground(source);
        }

        @Override
        public ClipBackground[] newArray(int size) {
            return new ClipBackground[size];
        }
    };
}
