package app.launch

import contract.ActivityResultContract

/**
 * Keeps a contract together with the callback that receives its output type O.
 */
class ContractCallbackPair<I, O>(
    val contract: ActivityResultContract<I, O>,
    val callback: ActivityResultCallback<O>
)
