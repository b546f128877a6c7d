package app.schedule

import app.core2.DispatchHolder
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ScheduledExecutorService

/**
 * The process-wide scheduled pool is the kind 7 DispatchHolder: primary is the two-thread
 * scheduler, secondary the map of pending tasks that finalize deactivates.
 */
typealias ScheduledTaskRunner = DispatchHolder

val ScheduledTaskRunner.mScheduleExecutor: ScheduledExecutorService
    get() = primary as ScheduledExecutorService

val ScheduledTaskRunner.executor: ScheduledExecutorService
    get() = primary as ScheduledExecutorService

@Suppress("UNCHECKED_CAST")
val ScheduledTaskRunner.tasks: ConcurrentHashMap<Any, Any>
    get() = secondary as ConcurrentHashMap<Any, Any>
