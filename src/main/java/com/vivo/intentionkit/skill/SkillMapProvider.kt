package com.vivo.intentionkit.skill

import app.biz.result.ApiResult

/**
 * Supplies the skills of a skill app; the providers are collected in a [ClassRegistry].
 */
interface SkillMapProvider {
    /** Each skill by name: it runs on the request's params (JSON) and answers with its result. */
    val skills: Map<String, (String?) -> ApiResult?>
}
