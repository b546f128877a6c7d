/*
 * Private helpers for multi-value maps, text spans, colors and annotations. The map helpers work
 * on an L_2 whose entries are either a bare value or an M_2: addValue wraps a second, different
 * value together with the first in a new M_2, and the two remove helpers take values back out. The
 * span helpers set spans over start..end of a Spannable only when they are given a value. The
 * color helpers turn resource colors into hex strings or Long values.
 */
package device2

import android.content.Context
import android.content.res.Resources
import android.os.LocaleList
import android.text.Spannable
import android.text.style.ForegroundColorSpan
import android.text.style.LocaleSpan
import androidx.collection.L_2
import androidx.collection.M_2
import androidx.collection.Y_2
import androidx.compose.runtime.t_2
import androidx.compose.ui.graphics.s_2
import androidx.compose.ui.platform.a0_2
import app.compat.ViewUtils
import holder.AppContextHolder
import kotlin.collections.m_2
import kotlin.collections.q_2
import kotlin.reflect.jvm.internal.impl.descriptors.annotations.i_2
import kotlin.reflect.jvm.internal.impl.descriptors.annotations.j_2
import rescompat.ColorResolver
import rescompat.TypedValueCache
import textlocale.SpanLocales
import java.util.Locale

// Functions of TwsUtils that no file calls; they need classes the tree lacks.
// Kept out of the build (left-out).
object TwsUtilsUnused {
    private fun removeValue(map: L_2, key: Any?, value: Any?): Boolean {
        // A key with a null value, or with no value, returns false before anything is changed.
        val current = map.g(key) ?: return false
        if (current is M_2) {
            val removed = current.l(value)
            // The key is dropped only when l reported a removal and b is then true, so a set that
            // keeps other entries stays under its key.
            if (removed && current.b()) {
                map.j(key)
            }
            return removed
        }
        // A bare value is compared with equals here, while removeValueFromAll compares it by
        // identity.
        if (current == value) {
            map.j(key)
            return true
        }
        return false
    }

    private fun removeValueFromAll(map: L_2, value: Any?) {
        val metadata = map.a
        val lastIndex = metadata.size - 2
        if (lastIndex >= 0) {
            var group = 0
            while (true) {
                var slot = metadata[group]
                // 每组 8 个槽位，跳过全部为空的组
                if (((slot.inv() shl 7) and slot and -9187201950435737472L) != -9187201950435737472L) {
                    // Gives 7 for the last group and 8 for every other one. For example, with
                    // lastIndex 2, group 2 gives 0.inv() = -1, whose top bit yields 1 and a count
                    // of 7. Group 0 gives (-2).inv() = 1, which yields 0 and a count of 8.
                    val count = 8 - ((group - lastIndex).inv() ushr 31)
                    for (j in 0 until count) {
                        // Only a slot whose low byte has its top bit clear is visited. Shifting by
                        // 8 at the end of each step brings the next slot's byte down.
                        if ((slot and 0xffL) < 128L) {
                            // Turns the group and the position within it into the flat index,
                            // group * 8 + j.
                            val index = (group shl 3) + j
                            val key = map.b[index]
                            val current = map.c[index]
                            val shouldRemove: Boolean
                            if (current is M_2) {
                                // The result of l is ignored, and b alone decides whether the
                                // entry at this index goes.
                                current.l(value)
                                shouldRemove = current.b()
                            } else {
                                shouldRemove = current === value
                            }
                            if (shouldRemove) {
                                map.k(index)
                            }
                        }
                        slot = slot shr 8
                    }
                    // A group shorter than 8 is the last one, so the scan ends here.
                    if (count != 8) {
                        return
                    }
                }
                if (group == lastIndex) {
                    return
                }
                group++
            }
        }
    }

    private fun setColorSpan(spannable: Spannable, color: Long, start: Int, end: Int) {
        // 16L 表示未指定颜色
        if (color != 16L) {
            spannable.setSpan(ForegroundColorSpan(s_2.s(color)), start, end, 33)
        }
    }

    private fun addValue(map: L_2, key: Any?, value: Any?) {
        val index = map.f(key)
        val inserting = index < 0
        val existing: Any? = if (inserting) {
            null
        } else {
            map.c[index]
        }
        var newValue = value
        // A missing or null value is replaced by the new value as it is.
        if (existing != null) {
            if (existing is M_2) {
                existing.d(value)
                newValue = existing
            } else if (existing !== value) {
                val set = M_2()
                set.d(existing)
                set.d(value)
                newValue = set
            } else {
                newValue = existing
            }
        }
        if (inserting) {
            // A negative index from f marks a new key, and its inverse is the slot to fill. For
            // example, -4 gives 3.
            val insertIndex = index.inv()
            map.b[insertIndex] = key
            map.c[insertIndex] = newValue
            return
        }
        map.c[index] = newValue
    }

    private fun setLocaleSpan(spannable: Spannable, localeList: SpanLocales?, start: Int, end: Int) {
        // With a null list, no span is set.
        if (localeList != null) {
            val list = ArrayList<Locale>(q_2.o0(localeList, 10))
            for (item in localeList.locales) {
                // The locales keep their order when they are copied into the platform LocaleList.
                list.add(item.javaLocale)
            }
            val locales = list.toTypedArray()
            spannable.setSpan(LocaleSpan(LocaleList(*locales)), start, end, 33)
        }
    }

    private fun getColorHexList(): List<*> {
        val applicationContext = AppContextHolder.appContext.applicationContext
        val first = ViewUtils.toHexColorString(applicationContext.getColor(2131100784))
        val second = ViewUtils.toHexColorString(applicationContext.getColor(2131100780))
        // 深色模式下交换前两个颜色
        val leading = if ((applicationContext.resources.configuration.uiMode and 0x30) == 32) {
            arrayOf(second, first)
        } else {
            arrayOf(first, second)
        }
        val rest = arrayOf(
            ViewUtils.toHexColorString(applicationContext.getColor(2131100782)),
            ViewUtils.toHexColorString(applicationContext.getColor(2131100785)),
            ViewUtils.toHexColorString(applicationContext.getColor(2131100781)),
            ViewUtils.toHexColorString(applicationContext.getColor(2131100779)),
            ViewUtils.toHexColorString(applicationContext.getColor(2131100783))
        )
        // The two leading colors come first, followed by the five fixed ones, for seven strings in
        // all.
        return m_2.J0(leading + rest)
    }

    private fun loadColorResource(id: Int, composer: t_2): Long {
        // The theme is taken from the Context read from the composer, while the Resources come
        // separately from EarbudHelpers.U.
        val context = composer.k(a0_2.b) as Context
        val resources: Resources = android.support.v4.media.session.EarbudHelpers.U(composer)
        val theme = context.theme
        val typedValueCache = TypedValueCache.cache
        return s_2.b(ColorResolver.resolve(resources, id, theme))
    }

    private fun mergeAnnotations(first: i_2, second: i_2): i_2 {
        // When one side is empty, the other is returned unwrapped. When both are empty, second is
        // returned.
        if (first.isEmpty()) {
            return second
        }
        if (second.isEmpty()) {
            return first
        }
        return j_2(arrayOf(first, second))
    }

    private fun createMutableMap(): L_2 {
        val emptyGroup = Y_2.a
        return L_2()
    }
}
