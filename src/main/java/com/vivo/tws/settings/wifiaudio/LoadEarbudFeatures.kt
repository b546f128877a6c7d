/*
 * Reads the stored earbud features for the usecase's device address on the IO dispatcher, converts
 * them, and stores them in usecase.earFeatures. When the DAO or the stored row is missing,
 * earFeatures is set to null, which overwrites any earlier value.
 */
package com.vivo.tws.settings.wifiaudio

import com.vivo.database.data.DbTwsEarFeatures
import app.database.schema.TypedDelegate
import app.earbud3.EarbudFeaturesHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoadEarbudFeatures(
    private val usecase: WlanAudioUsecase,
) {

    suspend fun run() {
        usecase.earFeatures = withContext(Dispatchers.IO) {
            val it: DbTwsEarFeatures? =
                TypedDelegate.getInstance().getTwsConfigDao()?.getEarFeatures(usecase.device.address)
            if (it != null) {
                EarbudFeaturesHelper.convertToEarbudFeatures(it)
            } else {
                null
            }
        }
    }
}
