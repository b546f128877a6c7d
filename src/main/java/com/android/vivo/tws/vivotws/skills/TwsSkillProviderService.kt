package com.android.vivo.tws.vivotws.skills

import com.vivo.ai.gptlinksdk.cyrotia.NullBinder
import com.vivo.intentionkit.skill.AbsSkillProviderService
import com.vivo.intentionkit.skill.SkillProviderRegistryInitializer
import welbezo.aidl.WelbeZoRequest

/**
 * The skill provider service that the phone's assistant binds: it registers the skills of the
 * providers that the generated registry lists.
 */
class TwsSkillProviderService : AbsSkillProviderService() {

    // A skill answers through the call's callback, so the request has no remote side.
    override fun getSkillProvider(): WelbeZoRequest? {
        return NullBinder()
    }

    override fun initSkills() {
        for (clazz in SkillProviderRegistryInitializer().classes) {
            skills.putAll(clazz.getDeclaredConstructor().newInstance().skills)
        }
    }
}
