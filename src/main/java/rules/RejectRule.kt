package rules

import descriptor.CheckTarget

/** A rule a target must pass; description says what a failing target lacks. */
interface RejectRule {
    val description: String

    fun check(target: CheckTarget): Boolean
}
