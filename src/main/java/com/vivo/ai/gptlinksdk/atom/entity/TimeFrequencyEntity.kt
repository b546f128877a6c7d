/*
 * Describes how often something repeats, with a list of weekdays that starts empty.
 */
package com.vivo.ai.gptlinksdk.atom.entity

import com.vivo.ai.gptlinksdk.atom.base.Entity

import annotation2.Keep

@Keep
class TimeFrequencyEntity(
    val frequency: FrequencyType
) : Entity() {

    var weeks: Array<WeekType> = arrayOf()

    override fun validate(): Boolean {
        // Only EVERY_WEEK needs at least one weekday. For example, EVERY_WEEK with no weeks fails,
        // while EVERY_DAY with no weeks passes.
        return frequency != FrequencyType.EVERY_WEEK || weeks.isNotEmpty()
    }

    enum class FrequencyType {
        ONCE,
        EVERY_DAY,
        EVERY_WEEK,
        EVERY_MONTH,
        EVERY_YEAR,
        WEEKDAYS,
        WEEKENDS,
        BIG_SMALL_WEEK,
        SMALL_BIG_WEEK,
    }

    enum class WeekType {
        MONDAY,
        TUESDAY,
        WEDNESDAY,
        THURSDAY,
        FRIDAY,
        SATURDAY,
        SUNDAY,
    }
}
