/*
 * Runnable that, when constructed, schedules itself on the shared executor to run after 3000 ms
 * and then hands itself to timeoutFun; the bundle argument is not stored.
 */
package app.bootstrap

import android.os.Bundle
import app.concurrent.TaskExecutor
import app.weldezo.ipc.ITwsCallback
import task.Task

class TimeoutTask(
    val task: Task,
    bundle: Bundle,
    val timeoutFun: Function1<Any?, Any?>,
    val replyCallback: ITwsCallback?
) : Runnable {
    init {
        // fires timeoutFun if no result arrives within 3 seconds
        TaskExecutor.getInstance().executeDelayed(this, 3000L)
    }

    override fun run() {
        timeoutFun.invoke(this)
    }
}
