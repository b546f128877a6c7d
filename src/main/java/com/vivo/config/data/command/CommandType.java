/*
 * Three command kinds, each tied to a fixed int code from 1 to 3 returned by getValue.
 */
package com.vivo.config.data.command;

public enum CommandType {
    /** 请求类型的指令 */
    TYPE_REQUEST(1),
    /** 回复类型的指令 */
    TYPE_RESPONSE(2),
    /** 通知类型的指令 */
    TYPE_NOTIFICATION(3);

    int mValue;

    CommandType(int value) {
        mValue = value;
    }

    public final int getValue() {
        return mValue;
    }
}
