/*
 * Three message kinds, each with a fixed int code from 1 to 3 that getValue returns.
 */
package com.vivo.tws.command;

public enum CommandType {
    TYPE_REQUEST(1),
    TYPE_RESPONSE(2),
    TYPE_NOTIFICATION(3);

    int mValue;

    CommandType(int mValue){ this.mValue = mValue;}

    public final int getValue(){ return mValue; }
}
