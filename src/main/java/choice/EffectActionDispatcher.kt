/*
 * Combines unrelated one-argument callbacks in one Function1: the mode fixed at construction picks
 * a branch in invoke, and owner is cast to whatever that branch needs. Mode 0 turns an audio
 * effect version into an ordered name-to-value map, built from string-array resources plus any
 * customized sound effects, and hands it to an EffectSettingCallback. Other modes update a binding
 * or adapter, report an event, signal a timeout, run a Function0, or render a collection element
 * or map entry as text. When mode and owner type do not match, the failure happens as a
 * ClassCastException in invoke, not at construction.
 */
package choice

import com.android.vivo.tws.weldezo.service.VivoAdapterService
import com.vivo.tws.feature.TwsQuickStartActivity
import com.vivo.tws.settings.log.view.UploadLogActivity
import com.vivo.tws.touch.quickstart.QuickStartAdapter
import com.vivo.tws.ui.databinding.ActivityCustomThemeDetailsBinding
import report.EventReporter
import appcontext.AppContextHolder
import customtheme.CustomTheme
import kotlin.jvm.internal.Lambda
import logutil.TwsLogUtils
import app.bootstrap.EarbudSettingsDispatcher
import app.bootstrap.TimeoutTask
import task.TaskResult
import theme.ui.BaseCustomThemeDetailsActivity
import app.customtheme.CustomThemeManager

// One-argument callback; the mode selects what the owner holds.
class EffectActionDispatcher(
    val mode: Int,
    val owner: Any?
) : Function1<Any?, Any?> {

    /**
     * Builds a mode 0 dispatcher. The service argument is not kept; only the callback becomes
     * owner.
     */
    constructor(service: AudioEffectService, callback: EffectSettingCallback) : this(0, callback)

    /**
     * Builds a mode 5 dispatcher, whose invoke calls the function and ignores p1. The function
     * must be a Lambda instance to pass the cast.
     */
    constructor(function: Function0<*>) : this(5, function as Lambda<*>)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        return when (mode) {
            0 -> {
                val callback = owner as EffectSettingCallback
                // p1 is the version delivered by getAudioEffectVersions. That includes -1 when the
                // model could not be resolved, which takes the else arrays.
                val featureVersion = p1 as Int
                try {
                    val resources = AppContextHolder.application.applicationContext.resources
                    var names: Array<String>
                    var values: Array<String>
                    // Each version selects two parallel string arrays, display names and their
                    // numeric values. Some pairs share one values array, as 2/10 and 3/11 do.
                    when (featureVersion) {
                        25 -> {
                            names = resources.getStringArray(2130903112)
                            values = resources.getStringArray(2130903113)
                        }
                        30 -> {
                            names = resources.getStringArray(2130903119)
                            values = resources.getStringArray(2130903120)
                        }
                        27 -> {
                            names = resources.getStringArray(2130903122)
                            values = resources.getStringArray(2130903123)
                        }
                        28 -> {
                            names = resources.getStringArray(2130903108)
                            values = resources.getStringArray(2130903109)
                        }
                        2, 10 -> {
                            names = resources.getStringArray(2130903117)
                            values = resources.getStringArray(2130903118)
                        }
                        3, 11 -> {
                            names = resources.getStringArray(2130903124)
                            values = resources.getStringArray(2130903118)
                        }
                        4, 12 -> {
                            names = resources.getStringArray(2130903110)
                            values = resources.getStringArray(2130903111)
                        }
                        5, 13 -> {
                            names = resources.getStringArray(2130903115)
                            values = resources.getStringArray(2130903116)
                        }
                        6, 14 -> {
                            names = resources.getStringArray(2130903121)
                            values = resources.getStringArray(2130903116)
                        }
                        else -> {
                            names = resources.getStringArray(2130903114)
                            values = resources.getStringArray(2130903125)
                        }
                    }
                    // Bit 3 decides whether custom effects are appended. Versions 10 to 14 and 25
                    // to 30 have it, as does -1 with every bit set, while 2 to 6 do not. So for 10
                    // the earbud's customizedSoundEffect list is added, and for 2 it is not.
                    if ((featureVersion and 8) == 8) {
                        val service = VivoAdapterService.getInstance()
                        val manager = service?.earbudSettingsManager
                        val settings = manager?.settings
                        TwsLogUtils.logDebug("DeepXAudioEffectService",
                            "initSupportAudioEffectMap\uff0ccustomizedSoundEffect: " + settings?.customizedSoundEffect)
                        val customizedSoundEffect = settings?.customizedSoundEffect
                        // Custom entries go after the resource entries, each taking its name from
                        // SoundEffect.name and its value from cmd, so they come last in the map.
                        if (!customizedSoundEffect.isNullOrEmpty()) {
                            val nameList = names.toMutableList()
                            val valueList = values.toMutableList()
                            val effects = settings?.customizedSoundEffect
                            for (effect in effects!!) {
                                nameList.add(effect.name)
                                valueList.add(effect.cmd.toString())
                            }
                            names = nameList.toTypedArray()
                            values = valueList.toTypedArray()
                        }
                    }
                    // Insertion order is kept, so entries come out in resource order followed by
                    // custom effects.
                    val map = LinkedHashMap<String, Int>()
                    // indexOf returns the first position of a name, so a repeated name keeps the
                    // first value. A value that is not an integer, or a names array longer than
                    // values, throws and falls to the empty-map path.
                    for (name in names) {
                        map[name] = values[names.indexOf(name)].toInt()
                    }
                    TwsLogUtils.logDebug("DeepXAudioEffectService",
                        "initSupportAudioEffectMap\uff0csupportAudioEffectMap: $map")
                    callback.invoke(p1, map)
                } catch (e: Exception) {
                    TwsLogUtils.logErrorWithThrowable("DeepXAudioEffectService",
                        "getSupportAudioEffectMap\uff0cexception: ", e)
                    callback.invoke(p1, emptyMap<String, Int>())
                }
                Unit
            }
            1 -> {
                val activity = owner as BaseCustomThemeDetailsActivity
                val data = p1 as CustomTheme
                val binding: ActivityCustomThemeDetailsBinding? = activity.binding
                // A null binding means the update is skipped without notice.
                binding?.setData(data)
                Unit
            }
            2 -> {
                val manager = owner as CustomThemeManager
                val position = p1 as Int
                val adapter = manager.listAdapter
                // Returns true unless an adapter exists and the item at position has view type 2.
                // A missing adapter also yields true.
                !(adapter != null && adapter.getItemViewType(position) == 2)
            }
            3 -> {
                val dispatcher = owner as EarbudSettingsDispatcher
                val task = p1 as TimeoutTask
                val feature = task.task
                TwsLogUtils.logWarning("EarbudSettingsDispatcher", "timeoutFun, feature=$feature")
                // Reports the timed-out feature back through the dispatcher with the timeout code.
                dispatcher.notifyResult(feature, TaskResult.CODE_TIMEOUT)
                Unit
            }
            4 -> {
                val activity = owner as UploadLogActivity
                val list = p1 as List<*>?
                val adapter = activity.fileAdapter
                // The list must not be null. It replaces the adapter's data wholesale, and the
                // whole list is redrawn.
                adapter.extra = list!!
                adapter.notifyDataSetChanged()
                Unit
            }
            5 -> {
                (owner as Function0<*>).invoke()
            }
            6 -> {
                val adapter = owner as QuickStartAdapter
                val params = p1 as HashMap<String, String>
                // Only the four gesture sources map to a from value of 1 to 4. Any other source
                // sends no event and leaves params untouched.
                val from = when (adapter.from) {
                    "double_click_left" -> "1"
                    "triple_press_right_ear" -> "4"
                    "triple_press_left_ear" -> "3"
                    "double_click_right" -> "2"
                    else -> null
                }
                if (from != null) {
                    params["from"] = from
                    EventReporter.reportEvent("A102|10228", params)
                }
                Unit
            }
            7 -> {
                val buttonName = owner as String
                val params = p1 as HashMap<String, String>
                // Writes into the caller's own map, so the btn_name entry stays there after
                // reporting.
                params["btn_name"] = buttonName
                EventReporter.reportEvent("A102|10229", params)
                Unit
            }
            8 -> {
                val activity = owner as TwsQuickStartActivity
                val list = p1 as List<*>?
                val adapter = activity.recyclerViewAdapter
                adapter.items = list!!
                adapter.notifyDataSetChanged()
                Unit
            }
            // Renders one collection element, writing a placeholder instead of recursing when the
            // element is the collection itself.
            9 -> if (p1 === owner as AbstractCollection<*>) "(this Collection)" else p1.toString()
            else -> {
                // Every mode from 10 up lands here. owner must be an AbstractMap and p1 an entry,
                // rendered as key=value with the self-reference placeholder on either side. An
                // entry a to 1 gives a=1.
                val map = owner as AbstractMap<*, *>
                val entry = p1 as Map.Entry<*, *>
                val builder = StringBuilder()
                val key = entry.key
                val keyPart = builder.append(if (key === map) "(this Map)" else key.toString()).append('=')
                val value = entry.value
                keyPart.append(if (value !== map) value.toString() else "(this Map)").toString()
            }
        }
    }
}
