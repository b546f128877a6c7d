/*
 * Answers a query for multi-connection data with a one-row cursor whose columns are the requested
 * projection. process rejects a missing projection, then fillDataToCursor builds one value per
 * column from the earbud settings held by VivoAdapterService. Only the column
 * "multi_connection_data" can get a value, the device list of the settings' quabeTraData as JSON;
 * update takes no writes and returns -1.
 */
package com.vivo.provider.internal.dataprocess

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.MatrixCursor
import android.support.v4.media.session.EarbudHelpers
import android.text.TextUtils
import annotation2.Keep
import app.data.DataProcessor
import com.android.vivo.tws.weldezo.service.VivoAdapterService
import com.google.gson.Gson
import logutil.TwsLogUtils

@Keep
class EarphoneDataProcess : DataProcessor {
    companion object {
        const val TAG = "EarphoneDataProcess"
        const val MATCHERS = "/data"
    }

    override fun process(
        context: Context?,
        projection: Array<String>?,
        selectionArgs: Array<String>?
    ): Cursor? {
        // A null or empty projection returns null instead of a cursor, since the cursor needs
        // column names.
        if(projection.isNullOrEmpty()) {
            TwsLogUtils.logDebug(TAG, "process query is empty")
            return null
        }

        val cursor = MatrixCursor(projection)
        cursor.addRow(fillDataToCursor(context, selectionArgs, projection).toList())

        return cursor
    }

    override fun update(
        context: Context?,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<String>?
    ): Int {
        // Writing is not supported; every update returns -1.
        return -1
    }

    private fun fillDataToCursor(context: Context?, selectionArgs: Array<String>?, projection: Array<String>): Array<Any?> {
        TwsLogUtils.logDebug(TAG, "fillDataToCursor")

        // Each slot starts as "", so a missing service, any other column name, an empty device
        // list, a mismatched MAC or an exception all leave "" in that column.
        val subscribeDatas = Array<Any?>(projection.size) { "" }
        val service = VivoAdapterService.getInstance()
        if (service == null) {
            TwsLogUtils.logDebug(TAG, "fillDataToCursor service is null")
            return subscribeDatas
        }

        for (index in projection.indices) {
            if ("multi_connection_data" == projection[index]) {
                val settings = service.earbudSettingsManager?.settings
                try {
                    // Without selection arguments the devices are returned for whichever earphone
                    // the settings describe; with them, selectionArgs[0] is the MAC that must
                    // match the settings' attr mac.
                    if(selectionArgs.isNullOrEmpty()) {
                        if (settings?.quabeTraData?.devices?.isNotEmpty() == true) {
                            subscribeDatas[index] = Gson().toJson(settings?.quabeTraData?.devices)
                        }
                    } else {
                        val currentDeviceMac = selectionArgs[0]
                        // Only a non-null attr whose mac differs skips the column; a null settings
                        // or null attr goes to the else branch, where a null settings still leaves
                        // "".
                        if (settings != null && settings.getAttr() != null && !TextUtils.equals(settings.getAttr().mac, currentDeviceMac)) {
                            TwsLogUtils.logDebug(TAG, "fillDataToCursor setting.attr is null or not this earphone,${EarbudHelpers.I(settings.getAttr()?.mac)} - ${EarbudHelpers.I(currentDeviceMac)}")
                        } else {
                            if (settings?.quabeTraData?.devices?.isNotEmpty() == true) {
                                subscribeDatas[index] = Gson().toJson(settings?.quabeTraData?.devices)
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Failures in the settings or in Gson are logged and leave the column as ""
                    // instead of failing the query.
                    TwsLogUtils.logErrorWithThrowable(TAG, "fillDataToCursor error: ", e)
                }
            }
        }
        return subscribeDatas
    }

}
