/*
 * Exception for a fragment being reused; its message names the fragment and the previous ID it
 * had.
 */
package app.fragment.strictmode

import androidx.fragment.app.Fragment

class FragmentReuseException(
    fragment: Fragment,
    private val previousFragmentId: String
) : FragmentViolationException(
    fragment,
    "Attempting to reuse fragment $fragment with previous ID $previousFragmentId"
)
