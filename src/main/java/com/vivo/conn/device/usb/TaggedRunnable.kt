package com.vivo.conn.device.usb

/** The task-id runnable under the name some callers use (task 3 shows a sticker toast). */
typealias TaggedRunnable = DispatchRunnable
