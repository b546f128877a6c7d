package earbud.feature

import android.text.Editable
import android.text.TextWatcher

/**
 * Writes the number typed into a feature row back into the bound feature's version. Text that is
 * not a number leaves the version as it was.
 */
class FeatureVersionWatcher(val holder: FeatureViewHolder) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        val version = s?.toString()?.trim()?.toIntOrNull() ?: return
        holder.feature?.version = version
    }
}
