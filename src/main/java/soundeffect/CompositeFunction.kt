package soundeffect

import com.vivo.commonbase.deepx.SoundEffect
import coro.dispatch.c_2
import coro.dispatch.e_2
import coro.dispatch.f_2
import coro.dispatch.g_2
import coro.dispatch.i_2
import coro.dispatch.j_2
import sd.n_2

val SortedSoundEffectFunction: n_2 =
    object : n_2 {
        override fun invoke(p1: Any?, p2: Any?): Any? {
            val effect = p1 as SoundEffect
            val other = p2 as SoundEffect
            // A negative result puts effect before other, so sorting is by id ascending.
            return (effect.id - other.id).toInt()
        }

    }

val DebugFunction: n_2 =
    object : n_2 {
        override fun invoke(p1: Any?, p2: Any?): Any? {
            val acc = p1 as String
            val element = p2 as g_2
            return when {
                // The first element starts the text without a separator, e.g. a then b gives "a,
                // b".
                acc.isEmpty() -> element.toString()
                else -> "$acc, $element"
            }
        }
    }

val FoldFunction: n_2 =
    object : n_2 {
        override fun invoke(p1: Any?, p2: Any?): Any? {
            val acc = p1 as i_2
            val element = p2 as g_2
            // 将元素并入上下文
            var combined: i_2 = element
            // Any entry with the same key is taken out first, so element replaces it rather than
            // appearing twice.
            val removed = acc.c(element.key)
            // If acc held nothing else, element is returned on its own.
            if (removed !== j_2.a) {
                // When the rest holds an e_2.a entry, it is placed first, ahead of element and the
                // remaining entries.
                val interceptor = removed.t(e_2.a) as f_2?
                combined = if (interceptor == null) {
                    c_2(element, removed)
                } else {
                    val left = removed.c(e_2.a)
                    // Only the e_2.a entry was left, so it is paired with element alone.
                    if (left === j_2.a) {
                        c_2(interceptor, element)
                    } else {
                        c_2(interceptor, c_2(element, left))
                    }
                }
            }
            return combined
        }
    }
