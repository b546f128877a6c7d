package androidx.lifecycle

import app.closeable.CoroutineContextHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * The coroutine scope of a view model, like viewModelScope: made on first use, runs on the main
 * thread, and is cancelled when the view model is cleared.
 */
object ViewModelScopeProvider {
    private const val JOB_KEY = "androidx.lifecycle.ViewModelCoroutineScope.JOB_KEY"

    @JvmStatic
    fun h(viewModel: ViewModel): CoroutineContextHolder = synchronized(viewModel) {
        viewModel.getCloseable<CoroutineContextHolder>(JOB_KEY)
            ?: CoroutineContextHolder(SupervisorJob() + Dispatchers.Main.immediate).also {
                viewModel.addCloseable(JOB_KEY, it)
            }
    }
}
