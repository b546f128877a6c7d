/*
 * Message object for theme tone events: the command string is fixed at construction, and state,
 * data, resId and status are filled through setters. The constants are the command names it can
 * carry.
 */
package com.vivo.tws.bean;

public class ThemeToneNotification {
    /**
     * 查询主题音状态
     */
    public static final String THEME_TONE_QUERY = "theme_tone_query";
    /**
     * 查询主题音状态
     */
    public static final String THEME_TONE_QUERY_FLASH = "theme_tone_query_flash";
    /**
     * 应用主题音状态
     */
    public static final String THEME_TONE_APPLY_STATE = "theme_tone_apply_state";
    /**
     * 应用主题音进度
     */
    public static final String THEME_TONE_APPLY_PROGRESS = "theme_tone_apply_progress";
    /**
     * 应用主题音成功
     */
    public static final String THEME_TONE_APPLY_SUCCESS = "theme_tone_apply_success";
    /**
     * 应用主题音失败
     */
    public static final String THEME_TONE_APPLY_FAILED = "theme_tone_apply_failed";
    /**
     * Final and set only in the constructor; there is no setter, so a different command needs a
     * new object.
     */
    private final String command;
    /**
     * Unset fields keep Java defaults: data stays null and the ints stay 0, which toString prints
     * as they are.
     */
    private String data;
    private int state;
    private int resId;
    private int status;

    public ThemeToneNotification(String command) {
        this.command = command;
    }

    public String getCommand() {
        return command;
    }

    public String getData() {
        return data;
    }

    public int getResId() {
        return resId;
    }

    public int getState() {
        return state;
    }

    public int getStatus() {
        return status;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("ThemeToneNotification{");
        sb.append("command='").append(command).append('\'');
        sb.append(", state=").append(state);
        sb.append(", data='").append(data).append('\'');
        sb.append(", resId=").append(resId);
        sb.append(", status=").append(status);
        sb.append('}');
        return sb.toString();
    }
}
