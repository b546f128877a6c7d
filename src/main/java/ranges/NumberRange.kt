package ranges

/** A range of Ints from first to last by step, written as Kotlin writes its progressions. */
class NumberRange(val first: Int, val last: Int, val step: Int) {

    override fun toString(): String =
        if (step > 0) {
            if (step == 1) "$first..$last" else "$first..$last step $step"
        } else {
            "$first downTo $last step ${-step}"
        }
}
