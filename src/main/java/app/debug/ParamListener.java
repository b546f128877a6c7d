package app.debug;

/**
 * 调试参数接收者的回调接口。
 */
public interface ParamListener {
    /** 参数成功应用后调用 */
    void onParamChanged(String key, String value);

    /** 事件回调 */
    void onEvent(int eventType, Object... data);
}
