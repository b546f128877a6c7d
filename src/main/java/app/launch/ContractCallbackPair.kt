/*
 * Pairs an ActivityResultContract with the callback that receives its output type.
 */
package app.launch

import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContract

class ContractCallbackPair<I, O>(
    val contract: ActivityResultContract<I, O>,
    val callback: ActivityResultCallback<O>
)
