package coroutine

import kotlinx.coroutines.CoroutineScope

/**
 * The scope a manager runs its coroutines in (the owner builds it, e.g. SupervisorJob + Main).
 */
typealias ManagerScope = CoroutineScope
