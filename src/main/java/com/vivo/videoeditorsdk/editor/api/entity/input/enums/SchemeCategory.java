package com.vivo.videoeditorsdk.editor.api.entity.input.enums;

/**
 * 片段推荐方案分类
 */
public enum SchemeCategory {
    /**
     * 开头
     */
    BEGIN,
    /**
     * 结尾
     */
    END,
    /**
     * 片段转场
     */
    TRANSITION,
    /**
     * 智能方案
     */
    SCHEME
}
