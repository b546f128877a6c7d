/*
 * Mutable holder of three strings, each defaulting to empty.
 */
package com.vivo.commonbase.tools

import annotation.Keep

@Keep
class TipDomainBean(
    var countryCodes: String = "",
    var tipDomainUrl: String = "",
    var apiBaseUrl: String = ""
)
