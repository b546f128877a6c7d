package soundeffect

import com.vivo.commonbase.deepx.SoundEffect
import kotlin.coroutines.CoroutineContext
import sd.TwoArgFunction

val SortedSoundEffectFunction: TwoArgFunction =
    object : TwoArgFunction {
        override fun invoke(p1: Any?, p2: Any?): Any? {
            val effect = p1 as SoundEffect
            val other = p2 as SoundEffect
            // A negative result puts effect before other, so sorting is by id ascending.
            return (effect.id - other.id).toInt()
        }

    }

val DebugFunction: TwoArgFunction =
    object : TwoArgFunction {
        override fun invoke(p1: Any?, p2: Any?): Any? {
            val acc = p1 as String
            val element = p2 as CoroutineContext.Element
            return when {
                // The first element starts the text without a separator, e.g. a then b gives "a,
                // b".
                acc.isEmpty() -> element.toString()
                else -> "$acc, $element"
            }
        }
    }

val FoldFunction: TwoArgFunction =
    object : TwoArgFunction {
        override fun invoke(p1: Any?, p2: Any?): Any? {
            val acc = p1 as CoroutineContext
            val element = p2 as CoroutineContext.Element
            // 将元素并入上下文: an entry with the same key is replaced by element, and an
            // interceptor stays first, as the standard context sum does.
            return acc + element
        }
    }
