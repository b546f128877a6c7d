package com.vivo.service.initial.components;

/**
 * 连接状态相关初始化组件
 */
public interface IConnectionStateInitialComponent extends IInitialComponent {
}
