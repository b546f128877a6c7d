/*
 * Tracks pending settings requests, mapping each Task to the TimeoutTask created for it.
 * notifyResult, while holding a lock on the task, sends the result code and an empty data string
 * to that entry's reply callback. It then removes the entry from the executor's task map, clears
 * its active flag and forgets the task. clearAll does the same removal for every pending entry but
 * sends no reply.
 */
package app.bootstrap

import android.os.Bundle
import app.concurrent.TaskExecutor
import choice.EffectActionDispatcher
import logutil.TwsLogUtils
import task.Task
import task.TaskResult
import java.util.concurrent.ConcurrentHashMap

/**
 * 蓝牙耳机设置消息分发器
 */
class EarbudSettingsDispatcher {

    val pendingTasks = ConcurrentHashMap<Task, TimeoutTask>()
    val timer = EffectActionDispatcher(3, this)

    /**
     * 通知结果
     */
    fun notifyResult(task: Task, result: TaskResult?) {
        // Locking on the task object means two results for the same task run one after another, so
        // the second finds no entry and sends no reply.
        synchronized(task) {
            val timeoutTask = pendingTasks[task]
            if (timeoutTask != null) {
                val resultData = Bundle()
                TwsLogUtils.logWarning(
                    TAG, "notifyResult: task=${timeoutTask.task}, code=$result, result="
                )
                // The code is sent under the key "code", and "data" is always an empty string
                // here.
                resultData.putInt("code", result!!.code)
                resultData.putString("data", "")
                timeoutTask.replyCallback?.onEvent(resultData)
                val removed = TaskExecutor.getInstance().stateHolder.taskMap.remove(timeoutTask)
                if (removed != null) {
                    removed.active.set(false)
                }
            }
            if (pendingTasks.containsKey(task)) {
                pendingTasks.remove(task)
            }
        }
    }

    /**
     * 清除所有待处理的任务
     */
    fun clearAll() {
        // No reply callback is invoked here, so callers still waiting get no result for the
        // cleared tasks.
        if (pendingTasks.isNotEmpty()) {
            val values: Iterator<TimeoutTask> = pendingTasks.values.iterator()
            while (values.hasNext()) {
                val removed = TaskExecutor.getInstance().stateHolder.taskMap.remove(
                    values.next()
                )
                if (removed != null) {
                    removed.active.set(false)
                }
            }
            pendingTasks.clear()
        }
    }

    companion object {
        private const val TAG = "EarbudSettingsDispatcher"
    }
}
