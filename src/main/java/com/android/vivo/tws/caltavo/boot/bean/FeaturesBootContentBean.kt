/*
 * Describes one step of a feature guide: its content type, its texts, and the state numbers and
 * actions used to move between steps. Equality and hashing use only the type, the texts and
 * bootState, so nextState, jumpToState, action and expectedOption can change without changing
 * equality.
 */
package com.android.vivo.tws.caltavo.boot.bean

import boot.BootContentType

/**
 * UI 导航状态与行为定义
 */
open class FeaturesBootContentBean(
    /**
     * 页面类型
     */
    val type: BootContentType?,
    /**
     * 标题
     */
    val title: String,
    /**
     * 描述文本
     */
    val desc: String,
    /**
     * 按钮文本
     */
    val buttonText: String
) {
    /**
     * 用户操作行为
     */
    enum class OptionType {
        STOP,
        CYCLE,
        NEXT,   // 下一步
        JUMP,
        LOAD
    }

    /**
     * -1 means no state has been assigned; nextState and jumpToState use the same default.
     */
    var bootState = -1
    /**
     * 默认跳转的下一个状态
     */
    var nextState = -1
    var jumpToState = -1
    /**
     * 用户实际触发的操作
     */
    var action: OptionType? = null

    /**
     * 期望用户触发的操作
     */
    var expectedOption: OptionType? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FeaturesBootContentBean) return false

        return type == other.type
                && title == other.title
                && desc == other.desc
                && buttonText == other.buttonText
                && bootState == other.bootState
    }

    override fun hashCode(): Int {
        // A null type adds 0, which matches equals treating two null types as equal.
        var result = type?.hashCode() ?: 0
        result = 31 * result + title.hashCode()
        result = 31 * result + desc.hashCode()
        result = 31 * result + buttonText.hashCode()
        result = 31 * result + bootState
        return result
    }

    override fun toString(): String {
        return "FeaturesBootContentBean(type=$type, title='$title', desc='$desc', buttonText='$buttonText', webpState=$bootState, nextState=$nextState, jumpToState=$jumpToState, action=$action, expectedOption=$expectedOption)"
    }


}
