package version

import app.earbud3.EarUtils

/** An earbud firmware version as "vA.B.C". */
fun Int.formatEarVersion(): String = EarUtils.formatEarVersion(this)

/** A charging box firmware version as "A.B.C". */
fun Int.formatBoxVersion(): String = EarUtils.formatBoxVersion(this)
