package com.vivo.ai.gptlinksdk.cyrotia.search

import java.util.concurrent.CountDownLatch

/**
 * Holds the raw result of a search and the latch that a waiting request blocks on, so a failed
 * search can clear the result and release the waiter.
 */
interface SearchResultHolder {
    var result: String?
    val latch: CountDownLatch?
}
