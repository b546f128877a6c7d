package com.vivo.conn.device.usb

/**
 * GAIA command access bound to the USB link; a new one is made on each successful connect.
 */
class GaiaRfcommApi(val manager: UsbCoroutineManager)
