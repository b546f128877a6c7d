/*
 * Holds one feature row's views, looked up lazily by id, plus the feature the row currently shows
 * and a version watcher created with this holder.
 */
package earbud.feature

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util3.createUnsafeLazy
import com.vivo.commonbase.bean.EarbudFeatures
import com.vivo.tws.upgrade.preference.FeaturePreference

class FeatureViewHolder(val preference: FeaturePreference, view: View) : RecyclerView.ViewHolder(view) {
    val textView = createUnsafeLazy {view.findViewById<TextView>(R.id.edit_name)}
    val editTextLazy = createUnsafeLazy {view.findViewById<EditText>(R.id.edit_text)}
    var feature: EarbudFeatures.EarbudFeature? = null
    val textWatcher = FeatureVersionWatcher(this)


    /**
     * Throws if the inflated layout has no edit_text view, because the lazy value is forced
     * non-null.
     */
    val editText: EditText
        get() = editTextLazy.value!!
}
