/*
 * Holds five integer audio settings (a mode value, left and right volumes, an enhancement switch
 * and a background volume) as a mutable bean with plain getters and setters. The constructor and
 * reset() agree on the volumes (50) and the switch (1), but they set different modes.
 */
package com.vivo.commonbase.bean;

import androidx.activity.StringConcatHelpers;

public final class GarraRo {

    private int modeValue;

    private int leftVolume;

    private int rightVolume;

    private int enhancementSwitch;

    private int backgroundVolume;

    /**
     * New instances start with modeValue 1, while reset() uses 4.
     */
    public GarraRo() {
        this.modeValue = 1;
        this.leftVolume = 50;
        this.rightVolume = 50;
        this.enhancementSwitch = 1;
        this.backgroundVolume = 50;
    }

    public final int getBackgroundVolume() {
        return this.backgroundVolume;
    }

    public final int getEnhancementSwitch() {
        return this.enhancementSwitch;
    }

    public final int getLeftVolume() {
        return this.leftVolume;
    }

    public final int getModeValue() {
        return this.modeValue;
    }

    public final int getRightVolume() {
        return this.rightVolume;
    }

    /**
     * Restores the constructor's volume and switch defaults but sets modeValue to 4, not 1, so a
     * reset object and a freshly built one report different modes.
     */
    public final void reset() {
        this.modeValue = 4;
        this.leftVolume = 50;
        this.rightVolume = 50;
        this.backgroundVolume = 50;
        this.enhancementSwitch = 1;
    }

    /**
     * None of the setters check ranges: a value such as -1 or 150 is stored and returned
     * unchanged.
     */
    public final void setBackgroundVolume(int backgroundVolume) {
        this.backgroundVolume = backgroundVolume;
    }

    public final void setEnhancementSwitch(int enhancementSwitch) {
        this.enhancementSwitch = enhancementSwitch;
    }

    public final void setLeftVolume(int leftVolume) {
        this.leftVolume = leftVolume;
    }

    public final void setModeValue(int modeValue) {
        this.modeValue = modeValue;
    }

    public final void setRightVolume(int rightVolume) {
        this.rightVolume = rightVolume;
    }

    /**
     * Lists the fields in declaration order; the helper receives the builder, the last field and
     * the closing parenthesis to finish the text.
     */
    public String toString() {
        StringBuilder builder = new StringBuilder("GarraRo(modeValue=");
        builder.append(this.modeValue);
        builder.append(", leftVolume=");
        builder.append(this.leftVolume);
        builder.append(", rightVolume=");
        builder.append(this.rightVolume);
        builder.append(", enhancementSwitch=");
        builder.append(this.enhancementSwitch);
        builder.append(", backgroundVolume=");
        return StringConcatHelpers.r(builder, this.backgroundVolume, ')');
    }
}
