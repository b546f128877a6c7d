package stubs

import java.util.concurrent.ConcurrentHashMap

/**
 * The dispatchers the service stub keeps for its callers, by key; created on first use and
 * emptied when the stub's callbacks are released.
 */
object StubRegistry {

    @JvmField
    val dispatcher: Lazy<MutableMap<String, Any>> = lazy { ConcurrentHashMap<String, Any>() }
}
