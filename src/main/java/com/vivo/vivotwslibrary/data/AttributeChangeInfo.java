/*
 * Holds an int message code and an untyped payload, both set only in the constructor.
 */
package com.vivo.vivotwslibrary.data;

public class AttributeChangeInfo {

    private int msg;
    private Object obj;

    public AttributeChangeInfo(int msg, Object obj) {
        this.msg = msg;
        this.obj = obj;
    }

    public int getMsg() {
        return msg;
    }

    public Object getObj() {
        return obj;
    }
}
