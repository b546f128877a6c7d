package app.bootstrap

import android.os.Bundle
import app.callback.MapCallback
import app.executor.UpgradeManager
import app.weldezo.ipc.ITwsCallback
import task.Task

class TimeoutTask(
    val task: Task,
    bundle: Bundle,
    val timeoutFun: MapCallback,
    val replyCallback: ITwsCallback?
) : Runnable {
    init {
        // fires timeoutFun if no result arrives within 3 seconds
        UpgradeManager.getInstance().postDelayed(this, 3000L)
    }

    /**
     * Passes itself, so timeoutFun can tell which task timed out. Constructing an instance
     * schedules this run.
     */
    override fun run() {
        timeoutFun.invoke(this)
    }
}
