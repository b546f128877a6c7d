package com.vivo.tws.settings.home.utils

import android.content.Context
import android.content.Intent
import android.provider.Settings

object BluetoothUtils {
    /**
     * Opens the system Bluetooth settings in a new task, so the screen stays when this process
     * ends.
     */
    @JvmStatic
    fun startBluetooth(context: Context) {
        val intent = Intent(Settings.ACTION_BLUETOOTH_SETTINGS)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
