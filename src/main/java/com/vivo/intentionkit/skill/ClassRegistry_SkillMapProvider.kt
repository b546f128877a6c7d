package com.vivo.intentionkit.skill

import com.android.vivo.tws.vivotws.skills.TwsSkillMapProvider

/**
 * The skill app's registry of its skill map providers, found by name by
 * SkillProviderRegistryInitializer.
 */
class ClassRegistry_SkillMapProvider : ClassRegistry<SkillMapProvider> {
    override val classes: List<Class<out SkillMapProvider>> = listOf(TwsSkillMapProvider::class.java)
}
