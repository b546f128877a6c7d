/*
 * Shows cached log-feedback records in a RecyclerView. The item count is the size of logs, and
 * each new holder inflates the record item layout. Binding fills four text sections from one
 * TwsLogCacheInfo and sets a click listener on the holder's divider view. The fourth section uses
 * one of two string resources, chosen by whether success equals 1.
 */
package app.ui.log

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.BaseRecyclerAdapter
import androidx.recyclerview.widget.BaseViewHolder
import app.handler2.MultiTypeHolder
import com.vivo.database.data.TwsLogCacheInfo
import common.AppContextHolder
import thirdapp.ItemClickListener
import logutil.TwsLogUtils

class LogFeedbackRecordAdapter : BaseRecyclerAdapter<BaseViewHolder>() {
    /**
     * Must be assigned before the adapter is first counted or bound; reading this lateinit earlier
     * throws UninitializedPropertyAccessException.
     */
    lateinit var logs: ArrayList<TwsLogCacheInfo>
    lateinit var listener : MultiTypeHolder
    override fun c(): Int {
        return logs.size
    }

    override fun o(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.log_feedback_record_item_layout, parent, false)
        return ItemHolder(view)
    }

    override fun m(holder: BaseViewHolder, position: Int) {
        // The cast holds because o only ever builds ItemHolder.
        val viewHolder = holder as ItemHolder
        val logCacheInfo: TwsLogCacheInfo = logs[position]
        TwsLogUtils.logDebug(TAG, "onBindViewHolder logCacheInfo: $logCacheInfo")
        // Every string is formatted through the application context with a field of the record as
        // its argument.
        viewHolder.sectionA.value.text =
        AppContextHolder.context.applicationContext
            .getString(R.string.vivo_log_feedback_record_item_desc_message, logCacheInfo.issueDescription)
        viewHolder.sectionB.value.text =
            AppContextHolder.context.applicationContext
                .getString(2131821170, logCacheInfo.logCode.toString())
        viewHolder.sectionC.value.text =
            AppContextHolder.context.applicationContext
                .getString(R.string.vivo_log_feedback_record_item_time_title, logCacheInfo.issueTime)
        var text =
            AppContextHolder.context.applicationContext.getString(2131821847, logCacheInfo.submitTime)
        // A null success or any value other than 1 keeps the first submit-time string; only 1
        // switches to the other resource.
        logCacheInfo.success?.let {
            if (it == 1) {
                text =
                    AppContextHolder.context.applicationContext.getString(2131821849, logCacheInfo.submitTime)
            }
        }
        viewHolder.sectionD.value.text = text
        // The listener gets the record, this adapter and the position at bind time.
        viewHolder.divider.setOnClickListener(
            ItemClickListener(logCacheInfo, this, position)
        )
    }

    companion object {
        private const val TAG = "LogFeedbackRecordAdapter"
    }
}
