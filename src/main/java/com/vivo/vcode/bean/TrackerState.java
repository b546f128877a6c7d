/*
 * Mutable holder for a boolean flag, false by default, and a text string, with plain getters and
 * setters.
 */
package com.vivo.vcode.bean;

public class TrackerState {

    private boolean flag = false;
    private String text;

    public String getText() {
        return text;
    }


    public boolean isFlag() {
        return flag;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
