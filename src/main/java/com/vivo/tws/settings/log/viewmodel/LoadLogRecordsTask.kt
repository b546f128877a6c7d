/*
 * Reads all stored log records if the database exists and appends them to the view model's
 * records, in reverse of the order the DAO returns. A missing database or a database error is
 * logged and adds nothing. The list views are then refreshed on the main thread, whether or not
 * any records were added.
 */
package com.vivo.tws.settings.log.viewmodel

import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.viewModelScope
import com.torviria.widget.recyclerview.VRecyclerView
import app.database.schema.TypedDelegate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logutil.TwsLogUtils
import app.ui.log.LogFeedbackRecordAdapter

internal fun loadLogRecordsTask(
    viewModel: LogFeedbackRecordViewModel,
    icNoRecord: ImageView,
    tvNoRecord: TextView,
    recyclerView: VRecyclerView,
    adapter: LogFeedbackRecordAdapter
) {
    val cursor = if (TypedDelegate.getInstance().hasDatabase()) {
        try {
            TypedDelegate.getInstance().getTwsLogDao()?.getAll()
        } catch (e: Exception) {
            TwsLogUtils.logErrorWithThrowable("RoomApi", "LOG.getAll: database error", e)
            null
        }
    } else {
        TwsLogUtils.logWarning("RoomApi", "LOG.getAll: not init")
        null
    }
    // Records are appended to the existing list, which is not cleared here.
    cursor?.asReversed()?.forEach { viewModel.records.add(it!!) }
    viewModel.viewModelScope.launch(Dispatchers.Main) {
        refreshRecordList(
            viewModel,
            icNoRecord,
            tvNoRecord,
            recyclerView,
            adapter
        )
    }
}
