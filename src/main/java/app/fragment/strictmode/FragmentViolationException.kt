/*
 * Base for strict-mode violation exceptions; it keeps the offending fragment alongside the
 * RuntimeException message.
 */
package app.fragment.strictmode

import androidx.fragment.app.Fragment

abstract class FragmentViolationException(
    val fragment: Fragment,
    message: String
) : RuntimeException(message)
