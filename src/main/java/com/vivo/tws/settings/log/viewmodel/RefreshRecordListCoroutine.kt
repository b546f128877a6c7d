/*
 * Shows either the empty-list icon and text or the record list, depending on whether records is
 * empty. It then gives the records to the adapter and redraws every row.
 */
package com.vivo.tws.settings.log.viewmodel

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.torviria.widget.recyclerview.VRecyclerView
import app.ui.log.LogFeedbackRecordAdapter

suspend fun refreshRecordList(viewModel: LogFeedbackRecordViewModel, icNoRecord: ImageView, tvNoRecord: TextView,
                              recyclerView: VRecyclerView, adapter: LogFeedbackRecordAdapter) {
    if (viewModel.records.isEmpty()) {
        icNoRecord.visibility = View.VISIBLE
        tvNoRecord.visibility = View.VISIBLE
        recyclerView.visibility = View.GONE
    } else {
        icNoRecord.visibility = View.GONE
        tvNoRecord.visibility = View.GONE
        recyclerView.visibility = View.VISIBLE
    }
    // The adapter takes the records even when they are empty, so the old rows are cleared too.
    adapter.logs = viewModel.records
    adapter.notifyDataSetChanged()
}
