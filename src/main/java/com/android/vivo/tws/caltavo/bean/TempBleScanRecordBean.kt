/*
 * Holds one BLE scan result: the device, its scan record and RSSI.
 */
package com.android.vivo.tws.caltavo.bean

import android.bluetooth.BluetoothDevice
import android.bluetooth.le.ScanRecord

class TempBleScanRecordBean(
    val device: BluetoothDevice?,
    val scan: ScanRecord?,
    val rssi: Int
)
