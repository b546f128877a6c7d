// Stand-in for the phone's health service kit (a separate health app reached through its SDK),
// which is not on the class path.
package com.vivo.healthservice.kit;

/** Outcome of one call: code 0 is success, negative codes are failures. */
public class CallResult<T> {
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_DATA_TYPE_NOT_EXIST = -124;
    public static final int CODE_PERMISSION_NOT_MATCH = -125;
    public static final int CODE_NOT_LOGIN = -127;

    private final int code;
    private final String msg;
    private final T data;

    public CallResult(int code, String msg, T data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        return code == CODE_SUCCESS;
    }

    @Override
    public String toString() {
        return "CallResult{code=" + code + ", msg=" + msg + ", data=" + data + "}";
    }
}
