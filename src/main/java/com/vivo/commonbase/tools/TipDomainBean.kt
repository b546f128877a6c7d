package com.vivo.commonbase.tools

import annotation.KeepClass

/**
 * Every property has a default, so Kotlin also generates a no-argument constructor.
 */
@KeepClass
class TipDomainBean(
    var countryCodes: String = "",
    var tipDomainUrl: String = "",
    var apiBaseUrl: String = ""
)
