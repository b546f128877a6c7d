/*
 * Reads one of several Parcelable types through a single Parcelable.Creator, choosing the type by
 * the integer a given at construction. createFromParcel and newArray switch on the same values 0
 * to 12, and every other value falls to AppInfoTable, so the two must stay aligned whenever a case
 * is added or renumbered. Some cases hand off to the type's own CREATOR or Parcel constructor,
 * while others read fields inline in a fixed order. The result is cast unchecked to T.
 */
package com.google.android.material.internal

import android.content.Intent
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.util.SparseBooleanArray
import android.util.SparseIntArray
import androidx.activity.result.ActivityResult
import androidx.activity.result.IntentSenderRequest
import androidx.media3.exoplayer.offline.DownloadRequest
import androidx.media3.exoplayer.scheduler.Requirements
import androidx.media3.extractor.metadata.dvbsi.AppInfoTable
import androidx.versionedparcelable.ParcelImpl
import com.vivo.config.data.command.TwsVipcPacket
import com.vivo.download.DownloadParam
import com.vivo.seckeysdk.platform.utils.VivoSecurityKeyResult
import com.vivo.tws.server.feature.fast_learning.RalleLixResponse
import com.galsanex.widget.VTimePicker.AbstractTimePickerDelegate.SavedState

/**
 * 多个 Parcelable 类型共用的 Creator，由 [a] 选择具体类型
 */
class SharedParcelableCreator<T>(
    @JvmField val a: Int
) : Parcelable.Creator<T> {


    override fun createFromParcel(parcel: Parcel): T {
        return when (a) {
            0 -> {
                // The parcel holds a count, then that many int keys, then that many booleans.
                // readIntArray and readBooleanArray expect the preallocated arrays to have exactly
                // the stored length.
                val length = parcel.readInt()
                val parcelableSparseBooleanArray: SparseBooleanArray =
                    ParcelableSparseBooleanArray(length)
                val readArray = IntArray(length)
                val readArray2 = BooleanArray(length)
                parcel.readIntArray(readArray)
                parcel.readBooleanArray(readArray2)
                // Pairs keys and values by index: keys [3, 7] with values [true, false] give
                // put(3, true) and put(7, false). A repeated key keeps the later value.
                for (i2 in 0 until length) {
                    parcelableSparseBooleanArray.put(readArray[i2], readArray2[i2])
                }
                parcelableSparseBooleanArray
            }
            1 -> {
                // Same layout as case 0, but the values are ints.
                val length = parcel.readInt()
                val parcelableSparseBooleanArray: SparseIntArray = ParcelableSparseIntArray(length)
                val readArray = IntArray(length)
                val readArray3 = IntArray(length)
                parcel.readIntArray(readArray)
                parcel.readIntArray(readArray3)
                for (i2 in 0 until length) {
                    parcelableSparseBooleanArray.put(readArray[i2], readArray3[i2])
                }
                parcelableSparseBooleanArray
            }
            2 -> {
                TwsVipcPacket(parcel)
            }
            3 -> {
                com.vivo.tws.command.TwsVipcPacket(
                    parcel
                )
            }
            4 -> {
                // Arguments are evaluated left to right, so the result code is read before the
                // flag int. A flag of 0 means no Intent follows.
                ActivityResult(
                    parcel.readInt(),
                    if (parcel.readInt() == 0) {
                        null
                    } else {
                        Intent.CREATOR.createFromParcel(parcel)
                    }
                )
            }
            5 -> {
                IntentSenderRequest.CREATOR.createFromParcel(parcel)
            }
            6 -> {
                SavedState(parcel)
            }
            7 -> {
                DownloadRequest.CREATOR.createFromParcel(parcel)
            }
            8 -> {
                // Reads downloadUri, storageUri, title, networkType, tag and extras in that order.
                // Each value read replaces the default assigned just above it.
                DownloadParam().apply {
                    downloadUri = null
                    storageUri = null
                    title = null
                    networkType = 2
                    extras = Bundle()
                    downloadUri = parcel.readString()
                    storageUri = parcel.readString()
                    title = parcel.readString()
                    networkType = parcel.readInt()
                    tag = parcel.readString()
                    extras = parcel.readBundle()
                }
            }
            9 -> {
                Requirements(parcel.readInt())
            }
            10 -> {
                VivoSecurityKeyResult(parcel)
            }
            11 -> {
                ParcelImpl.CREATOR.createFromParcel(parcel)
            }
            12 -> {
                RalleLixResponse(parcel)
            }
            else -> {
                // The string comes first in the parcel, even though the constructor takes the int
                // first. A null string makes !! throw.
                val value = parcel.readString()!!
                AppInfoTable(
                    parcel.readInt(),
                    value
                )
            }
        } as T
    }

    override fun newArray(size: Int): Array<T?> {
        // Each case must name the same class as the matching createFromParcel case, so the array
        // has the element type that callers expect.
        return when (a) {
            0 -> arrayOfNulls<ParcelableSparseBooleanArray>(size)
            1 -> arrayOfNulls<ParcelableSparseIntArray>(size)
            2 -> arrayOfNulls<TwsVipcPacket>(size)
            3 -> arrayOfNulls<com.vivo.tws.command.TwsVipcPacket>(size)
            4 -> arrayOfNulls<ActivityResult>(size)
            5 -> arrayOfNulls<IntentSenderRequest>(size)
            6 -> arrayOfNulls<SavedState>(size)
            7 -> arrayOfNulls<DownloadRequest>(size)
            8 -> arrayOfNulls<DownloadParam>(size)
            9 -> arrayOfNulls<Requirements>(size)
            10 -> arrayOfNulls<VivoSecurityKeyResult>(size)
            11 -> arrayOfNulls<ParcelImpl>(size)
            12 -> arrayOfNulls<RalleLixResponse>(size)
            else -> arrayOfNulls<AppInfoTable>(size)
        } as Array<T?>
    }
}
