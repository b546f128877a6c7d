package com.vivo.tws.settings.home.widget

/**
 * Event ids the listening mode control reports with its earbud information.
 */
object EarReportConstants {
    object Event {
        /**
         * The listening mode control's click event. The mode tabs send it with their mode as
         * btn_name; the more button sends it with no parameters.
         */
        const val LISTEN_MOR_CLICK: String = "A102|10277"
    }
}
