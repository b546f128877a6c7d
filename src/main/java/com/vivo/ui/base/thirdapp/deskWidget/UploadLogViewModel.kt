package com.vivo.ui.base.thirdapp.deskWidget

/**
 * Listening-mode buttons of the desktop widget, with the value their click report carries: the
 * mode number each button sets. TIPS is the tips button beside the mode tabs, reported after them.
 */
enum class UploadLogViewModel(val value: String) {
    STANDARD("1"),
    VOICE_ENHANCE("2"),
    LEAK_PROOF("3"),
    TIPS("4")
}
