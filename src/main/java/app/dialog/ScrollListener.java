package app.dialog;

/**
 * 自定义滚动监听器接口。
 *
 * 用于在弹窗内容区域滚动时通知相关组件。
 * 注意：所有方法除 onScrollEnabled 和 onScrollChanged 外均为默认空实现。
 */
public interface ScrollListener {

    /**
     * 滚动监听器附加回调。
     */
    default void onAttached(){}

    /**
     * 滚动监听器分离回调。
     */
    default void onDetached(){}

    /**
     * 滚动监听器重置回调。
     */
    default void onReset(){}

    /**
     * 滚动启用/禁用状态变化回调。
     *
     * @param enable true 表示可以滚动，false 表示禁止滚动
     */
    void onScrollEnabled(boolean enable);

    /**
     * 滚动位置变化回调。
     */
    void onScrollChanged();
}
