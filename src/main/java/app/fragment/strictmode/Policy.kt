package app.fragment.strictmode

/**
 * Which fragment violations are checked and how they are handled; DEFAULT checks none.
 */
class Policy private constructor() {

    companion object {
        @JvmField
        val DEFAULT = Policy()
    }
}
