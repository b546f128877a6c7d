package com.android.vivo.tws.vivotws.skills

import app.biz.result.ApiResult
import com.vivo.ai.gptlinksdk.gson.GsonHelper
import com.vivo.intentionkit.skill.SkillMapProvider

/**
 * The earbud skills: each reads its entities from the request's params and performs.
 */
class TwsSkillMapProvider : SkillMapProvider {
    override val skills: Map<String, (String?) -> ApiResult?> = mapOf(
        "switchNoise" to { params -> GsonHelper.createGson().fromJson(params, NoiseSkillImpl::class.java).perform() }
    )
}
