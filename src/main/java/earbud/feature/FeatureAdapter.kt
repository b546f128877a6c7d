/*
 * Shows an earbud feature list in which each row pairs a name with an editable version number.
 * Rows are inflated into FeatureViewHolder. On bind, the adapter sets the holder's feature,
 * refreshes the edit text and picks a label from the feature id. The label is a string resource
 * when one is mapped, and otherwise a literal or the id itself.
 */
package earbud.feature

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vivo.commonbase.bean.EarbudFeatures
import com.vivo.tws.upgrade.preference.FeaturePreference

class FeatureAdapter(val preference: FeaturePreference) : RecyclerView.Adapter<FeatureViewHolder>() {

    /**
     * Entries may be null, and a null entry binds as id 0 and version 0.
     */
    val features = ArrayList<EarbudFeatures.EarbudFeature?>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeatureViewHolder {
        val view = LayoutInflater.from(preference.context).inflate(R.layout.item_feature_pair, parent, false)
        return FeatureViewHolder(preference, view)
    }

    override fun getItemCount() = features.size

    override fun onBindViewHolder(holder: FeatureViewHolder, position: Int) {
        val item = features[position]
        holder.feature = item
        val editText = holder.editText
        // The watcher is detached before setText so that filling in a recycled row's version does
        // not fire it as a user edit, then it is reattached.
        editText.removeTextChangedListener(holder.textWatcher)
        // Re-enabled on every bind because a recycled row may have been disabled by id 29.
        editText.isEnabled = true
        editText.setText("${item?.version ?: 0}")
        editText.addTextChangedListener(holder.textWatcher)
        val id = item?.id ?: 0
        var itemName = "$id"
        var itemNameId = 0
        // Ids with no branch, such as 0 or 8, keep the numeric id as the label, so id 8 shows "8".
        when (id) {
            1 -> itemNameId = R.string.music_mode_soundfield
            2 -> itemNameId = 2131821352
            3 -> itemNameId = R.string.music_mode
            4 -> itemNameId = R.string.call
            5 -> itemNameId = R.string.noise_cancellation_experience
            6 -> itemNameId = R.string.wear_detect
            7 -> itemNameId = R.string.natural_voice
            9 -> itemNameId = R.string.application_setting
            10 -> itemNameId = R.string.search_location
            11 -> itemNameId = R.string.smart_control
            12 -> itemNameId = R.string.in_ear_detect
            13 -> itemNameId = R.string.adjust_volume_by_sliding_on_the_earbud
            14 -> itemNameId = R.string.low_latency_audio_title_v2
            15 -> itemName = "HI_FI"
            16 -> itemNameId = 2131821352
            17 -> itemNameId = R.string.one_drag_two
            18 -> itemNameId = R.string.wear_detection
            19 -> itemNameId = R.string.common
            20 -> itemName = "LDAC"
            21 -> itemNameId = R.string.low_latency_audio_title
            22 -> itemNameId = R.string.long_pair
            23 -> itemNameId = 2131821351
            24 -> itemNameId = 2131821079
            25 -> itemNameId = R.string.noise_reduction_intensity_setting
            26 -> itemNameId = R.string.key_function_set
            27 -> itemNameId = 2131822095
            28 -> itemName = "LHDC"
            29 -> {
                itemName = "IOS_SPATIAL_AUDIO"
                editText.isEnabled = false
            }
        }
        // Zero means no resource was chosen, so literal names such as "LDAC" are kept.
        if (itemNameId != 0) {
            itemName = holder.preference.context.getString(itemNameId)
        }
        val textView = holder.textView.value as TextView
        textView.text = itemName
    }
}
