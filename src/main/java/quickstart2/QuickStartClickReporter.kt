package quickstart2

import android.content.Context
import callback.MapCallback
import choice.EffectActionDispatcher
import quickstart.QuickStartBean

/**
 * Reports a quick start item click once the earbud information has come back: the item's label
 * goes in as the button name, next to the earbud fields in the map.
 */
class QuickStartClickReporter(val context: Context, val data: QuickStartBean) : MapCallback<Any?, Any?> {

    override fun invoke(p1: Any?): Any? = EffectActionDispatcher(7, data.label).invoke(p1)
}
