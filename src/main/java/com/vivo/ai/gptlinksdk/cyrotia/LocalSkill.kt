package com.vivo.ai.gptlinksdk.cyrotia

import android.content.Context
import android.os.Bundle
import skill.SkillCallback

/**
 * A skill answered inside this app. The result goes back through the callback.
 */
interface LocalSkill {
    fun execute(context: Context?, param: Bundle, callback: SkillCallback?)
}
