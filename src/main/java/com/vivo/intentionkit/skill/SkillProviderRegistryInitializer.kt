/*
 * Builds the skill map provider registry on each invoke by loading a fixed class name through
 * reflection and calling its no-argument constructor.
 */
package com.vivo.intentionkit.skill

internal object SkillProviderRegistryInitializer : () -> ClassRegistry<SkillMapProvider> {
    override fun invoke(): ClassRegistry<SkillMapProvider> {
        return registerSkillMapProvider()
    }

    private fun registerSkillMapProvider(): ClassRegistry<SkillMapProvider> {
        // Throws if that class is missing, and nothing is cached between calls.
        val clazz: Class<*> =
            Class.forName("com.vivo.intentionkit.skill.ClassRegistry_SkillMapProvider")
        val provider = clazz.getDeclaredConstructor().newInstance() as ClassRegistry<SkillMapProvider>
        return provider
    }
}
