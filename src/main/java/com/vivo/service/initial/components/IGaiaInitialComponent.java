package com.vivo.service.initial.components;

/**
 * Gaia协议相关初始化组件
 */
public interface IGaiaInitialComponent extends IInitialComponent {
}
