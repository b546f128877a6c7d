package com.vivo.tws.settings.touch

/**
 * The touch settings item lives in app.touch; this name points there.
 */
typealias TouchItem = app.touch.TouchItem
