/*
 * Reports connection status for one Bluetooth address as a one-row integer cursor in projection
 * order. process requires a projection and a non-empty selectionArgs[0]; fillSettingToCursor asks
 * the bleHelper of VivoAdapterService for the earbud status at that address. Only
 * "earphone_connect_state" gets a real value: 1 when the earbud sends its info, 0 when it does
 * not. Other columns hold -1, or -3 when not connected, and update returns -1.
 */
package com.vivo.provider.internal.dataprocess

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.MatrixCursor
import android.text.TextUtils
import annotation2.Keep
import app.data.DataProcessor
import com.android.vivo.tws.weldezo.service.VivoAdapterService
import logutil.TwsLogUtils
import java.util.Arrays

@Keep
class EarphoneStatusProcess : DataProcessor {
    companion object {
        const val TAG = "EarphoneStatusProcess"
        const val MATCHERS = "/status"
    }

    override fun process(
        context: Context?,
        projection: Array<String>?,
        selectionArgs: Array<String>?
    ): Cursor? {
        if (projection.isNullOrEmpty()) {
            TwsLogUtils.logDebug(TAG, "process query is empty")
            return null
        }
        if (selectionArgs.isNullOrEmpty() || selectionArgs[0].isEmpty()) {
            TwsLogUtils.logDebug(TAG, "process args is empty")
            return null
        }
        val address = selectionArgs[0]
        if (TextUtils.isEmpty(address)) {
            TwsLogUtils.logDebug(TAG, "no bluetooth address.")
            return null
        }

        val cursor = MatrixCursor(projection)
        cursor.addRow(fillSettingToCursor(context, address, projection).toList())

        return cursor
    }

    override fun update(
        context: Context?,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<String>?
    ): Int {
        return -1
    }

    private fun fillSettingToCursor(context: Context?, address: String, projection: Array<String>): IntArray {
        val settingDatas = IntArray(projection.size)
        val service = VivoAdapterService.getInstance()
        Arrays.fill(settingDatas, 0, settingDatas.size, -1)
        if (service == null) {
            Arrays.fill(settingDatas, 0, settingDatas.size, -1)
            TwsLogUtils.logDebug("EarphoneSettingProcess", "fillSettingToCursor service is null")
            return settingDatas
        }
        val earbudStatus = service.bleHelper?.getEarbudStatusByAddress(address)
        // When not connected every column becomes -3, but earphone_connect_state is set to 0 so a
        // caller asking for it gets a plain disconnected answer; indexOf finds only the first
        // match, so a repeated column keeps -3 in later slots.
        if (earbudStatus == null || !earbudStatus.infoFromEarBud) {
            Arrays.fill(settingDatas, 0, settingDatas.size, -3)
            projection.indexOf("earphone_connect_state").also {
                if(it != -1) {
                    settingDatas[it] = 0
                }
            }
            TwsLogUtils.logDebug("EarphoneSettingProcess", "device must connected.")
            return settingDatas
        }

        // infoFromEarBud is true here, so earphone_connect_state is 1 and other names keep -1.
        for (index in projection.indices) {
            when(projection[index]) {
                "earphone_connect_state" ->
                    settingDatas[index] = if (earbudStatus.infoFromEarBud) {1} else {0}
            }
        }

        return settingDatas
    }
}
