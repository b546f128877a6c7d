package com.vivo.videoeditorsdk.editor.api.entity.input.enums;

/**
 * 特效类型
 */
public enum EffectCategory {
    /**
     * 运动组件
     */
    MOTION_EFFECT,

    /**
     * 南京组件
     */
    NANJING_EFFECT,

    /**
     * 复杂组件
     */
    AE_JSON_EFFECT,

    /**
     * 无特效
     */
    NONE
}
