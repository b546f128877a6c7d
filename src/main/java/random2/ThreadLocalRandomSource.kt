/*
 * Supplies RandomSource callers with each thread's own ThreadLocalRandom instance.
 */
package random2

import java.util.Random
import java.util.concurrent.ThreadLocalRandom
import random.RandomSource

class ThreadLocalRandomSource : RandomSource() {
    /**
     * current() returns the calling thread's generator, so threads never share one Random.
     */
    override fun getRandom(): Random = ThreadLocalRandom.current()
}
