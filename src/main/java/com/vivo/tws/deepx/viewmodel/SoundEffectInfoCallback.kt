/*
 * Reports a use of the edited effect once earbud information arrives. The type is effectType read
 * as a number, or 1 when it is missing or not numeric. Mode 3 reports id "0" and an empty name;
 * other modes report the effect's cmd and name.
 */
package com.vivo.tws.deepx.viewmodel

import com.vivo.tws.bean.SimpleEarInfo
import app.earbud3.EarUtils

/**
 * 获取耳机信息成功回调
 * 
 * 用于上报增强音效使用情况
 */
class SoundEffectInfoCallback(
    private val viewModel: CustomizedSoundEffectViewModel,
    private val mode: Int
) : (SimpleEarInfo) -> Unit {
    override fun invoke(info: SimpleEarInfo) {
        val type = viewModel.effectType?.toIntOrNull() ?: 1
        val id = if (mode == 3) {
            "0"
        } else {
            viewModel.soundEffect!!.cmd.toString()
        }
        val name = if (mode == 3) {
            ""
        } else {
            viewModel.soundEffect!!.name
        }
        EarUtils.reportDeepXSound(type, info, id, name)
    }
}
