/*
 * Refreshes a fixed adapter position whenever the observed CustomTheme changes, ignoring the new
 * value.
 */
package theme.ui

import androidx.lifecycle.Observer
import customtheme.CustomTheme

class ValueObserver(val index: Int, val target: CustomThemeListAdapter) :
    Observer<CustomTheme> {
    override fun onChanged(t: CustomTheme) {
        target.refreshItem(index)
    }

}
