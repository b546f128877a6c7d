package com.vivo.service.initial.components;

/**
 * 初始化组件接口
 */
public interface IInitialComponent {
    /**
     *中止
     */
    void onTerminate();
}
