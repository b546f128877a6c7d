package util

import android.view.View
import log.upload.UploadLogStateInfo

/**
 * Visibility of the views shown while the share code of the uploaded log is still being fetched:
 * visible until a code is there.
 */
fun UploadLogStateInfo?.shownLogCode(): Int =
    if (this != null && logCode.isNullOrEmpty()) View.VISIBLE else View.GONE

/** Visibility of the views that show the share code: visible once a code is there. */
fun UploadLogStateInfo?.hiddenLogCode(): Int =
    if (this != null && !logCode.isNullOrEmpty()) View.VISIBLE else View.GONE
