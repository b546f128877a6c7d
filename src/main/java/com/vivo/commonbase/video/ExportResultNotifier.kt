package com.vivo.commonbase.video

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

/**
 * Launched on the composer's scope when export ends. On error the callback gets a null path, so
 * a failed file is never reported as output.
 */
class ExportResultNotifier(
    private val isError: Boolean,
    private val composer: StickerVideoComposer,
    completion: Continuation<*>?
) : (CoroutineScope, Continuation<Unit>) -> Any? {

    override fun invoke(scope: CoroutineScope, continuation: Continuation<Unit>): Any? {
        if (!scope.isActive) return Unit
        if (isError) composer.outputPath = null
        composer.composeCallback?.onPlayStateChanged(composer.outputPath, isError)
        return Unit
    }
}
