/*
 * Supplies a random integer offset by 65536 whenever it is invoked as an Int callback.
 */
package app.launch

import functions.Callback
import random.RandomSupport

object RandomPortSupplier : Callback<Int> {
    // 返回 [65536, Int.MAX_VALUE] 范围内的随机整数
    override operator fun invoke(): Int {
        return RandomSupport.nextInt(2147418112) + 65536
    }
}
