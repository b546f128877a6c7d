/*
 * Plain data holder for two integer durations, one added at the beginning and one at the end, with
 * getters, setters and a toString that prints the end value before the beginning value.
 */
package com.vivo.videoeditorsdk.editor.base.effect.bean;

public class CustomEffectBean {

    private int begin_add_duration;
    private int end_add_duration;

    public int getBegin_add_duration() {
        return begin_add_duration;
    }

    public int getEnd_add_duration() {
        return end_add_duration;
    }

    public void setBegin_add_duration(int begin_add_duration) {
        this.begin_add_duration = begin_add_duration;
    }

    public void setEnd_add_duration(int end_add_duration) {
        this.end_add_duration = end_add_duration;
    }

    @Override
    public String toString() {
        return "CustomEffectBean{" +
                "end_add_duration=" + end_add_duration +
                ", begin_add_duration=" + begin_add_duration +
                '}';
    }
}
