package com.android.vivo.tws.vivotws.skills

import app.biz.result.ApiResult
import com.android.vivo.tws.weldezo.skills.BatterySkillImpl
import com.android.vivo.tws.weldezo.skills.NoiseSkillShortcut
import com.android.vivo.tws.weldezo.skills.TWSEarphoneFuncValueEntityQuery
import com.android.vivo.tws.weldezo.skills.TWSEarphonesEntityQuery
import com.vivo.ai.gptlinksdk.gson.GsonHelper
import com.vivo.intentionkit.skill.SkillMapProvider

/**
 * The earbud skills: each reads its entities from the request's params and performs. The noise
 * shortcut's slots are filled from their entity queries: the connected earphones, then the noise
 * modes of the earphone whose id the params give.
 */
class TwsSkillMapProvider : SkillMapProvider {
    override val skills: Map<String, (String?) -> ApiResult?> = mapOf(
        "switchNoise" to { params -> GsonHelper.createGson().fromJson(params, NoiseSkillImpl::class.java).perform() },
        "battery" to { _ -> BatterySkillImpl().perform() },
        "noiseShortcut" to { params -> GsonHelper.createGson().fromJson(params, NoiseSkillShortcut::class.java).perform() },
        "earphones" to { _ -> TWSEarphonesEntityQuery().getAllEntities() },
        "noiseModes" to { params -> TWSEarphoneFuncValueEntityQuery().getEntitiesForIdentifiers(params) }
    )
}
