/*
 * Extension functions that read DataHolder's four untyped slots (source, primary, secondary,
 * cache) in different ways. They cover action-mode callback wrapping, a one-entry lookup cache
 * over a map, a size-table lookup and a class-data lookup. They also cover building an emoji
 * metadata index, component-by-component vector animation math, and synchronous event posting.
 * Each function casts the slots itself, so the holder must already hold the matching types or the
 * cast throws ClassCastException.
 */
package app.tws

import actionmode.ActionModeWrapper
import actionmode.CompatActionMode
import adapters.CaseAdapter
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.Typeface
import android.graphics.drawable.Icon
import android.os.Handler
import android.os.Looper
import android.util.SparseArray
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import androidx.collection.L_2
import androidx.collection.SimpleArrayMap
import androidx.collection.Y_2
import androidx.compose.animation.core.l0_2
import androidx.compose.animation.core.n_2
import androidx.compose.animation.core.o_2
import androidx.compose.animation.core.x_2
import androidx.compose.foundation.lazy.layout.b_2
import animation.AnimationSet
import animation.HideAnimation
import bluetooth.DeviceNames
import buslog.BusLog
import busexceptions.SubscriberExceptionEvent
import checks.Conditions
import com.android.vivo.tws.weldezo.service.VivoAdapterService
import com.vivo.service.earbud.notification.island.IslandManager
import com.vivo.systemlighteffect.ambientlight.AmbientLightEffect
import receiver.ReceiverUtils
import databus.PostConfig
import databus.SubscriberMethod
import databus.SubscriberMethodFinder
import databus.Subscription
import descriptor.ClassKey
import ambient.AnimationEndListener
import effectanim.EffectRequest
import effectbase.EffectBase
import effects.EffectController
import emoji.EmojiEntry
import emoji.MetadataNode
import emojidata.EmojiMetadataList
import events.BusEvent
import handler.HandlerCallback
import java.lang.reflect.InvocationTargetException
import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import logging.EffectLog
import menu.BaseMenu
import menu.MenuItemWrapper
import menu.MenuWrapper
import menuitem.CompatMenuItem
import names.NameTable
import pool.ObjectPool
import proto.ClassMessage
import app.dalvaria.ui.MultiRoleReceiver
import sizes.SizeTable
import text.TextFormat
import versions.BinaryVersionInfo
import kotlin.reflect.jvm.internal.impl.descriptors.K_2
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.e_2
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.f_2
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.k_2

// Branches of DataHolder for kinds no file constructs; they need classes the tree lacks. Kept out of the build (left-out).
// The action-mode callback wrapper of the bundled app-compat library (findOrCreateHelper, onActionItemClicked,
// onCreateActionMode), the item cache of a bundled lazy layout (getOrCacheItem, kind 6), the size table lookup
// (getConfiguredValue) and the class-data finder of the bundled reflection library (o): no file calls them or
// builds a holder for them. Written as extensions of DataHolder so the bodies stand unchanged.
object DataHolderUnused {
    /**
     * Scans the wrapper list in secondary by identity (===), skipping null entries, and returns
     * the wrapper already built for this callback. Only on a miss does it create one with source
     * as the Context and append it, so repeated calls for one mode share a single wrapper.
     */
    private fun DataHolder.findOrCreateHelper(callback: CompatActionMode): ActionModeWrapper {
        val list = secondary as ArrayList<ActionModeWrapper?>
        val size: Int = list.size
        for (i in 0 until size) {
            val helper = list[i]
            if (helper != null && helper.wrapped === callback) {
                return helper
            }
        }
        val created = ActionModeWrapper(source as Context, callback)
        list.add(created)
        return created
    }

    /**
     * One-entry memo: when key is the same object as the last key kept in secondary and cache
     * holds a result, the map is skipped. Identity is used, so an equal but distinct key still
     * goes through primary.
     */
    private fun DataHolder.getOrCacheItem(key: Any?): b_2 {
        val cached = cache as b_2?
        if (secondary === key && cached != null) {
            return cached
        }
        val l = primary as L_2<Any?, Any?>
        var v: Any? = l.g(key)
        // On a miss, a fresh b_2 takes fields a and b from the template in source and is stored
        // under key, so later lookups for that key return this same object.
        if (v == null) {
            val template = source as b_2
            val result2 = b_2()
            result2.a = template.a
            result2.b = template.b
            l.l(key, result2)
            v = result2
        }
        val result = v as b_2
        secondary = key
        cache = result
        return result
    }

    /**
     * Example: index 2, mode 0, variant 2 reads secondary.values[2]; if that is 5 it returns 5,
     * but 0 or a negative value returns defaultValue. A null table also returns defaultValue.
     */
    private fun DataHolder.getConfiguredValue(index: Int, mode: Int, variant: Int, defaultValue: Int): Int {
        // mode 0 takes secondary for variant 2 and primary otherwise; other modes take cache
        val table = (if (mode == 0) (if (variant == 2) secondary else primary) else cache) as SizeTable?
        if (table != null) {
            val value: Int
            // Only indices 0 to 3 are read; any other index counts as 0 and falls through to
            // defaultValue instead of overrunning the array.
            if (index >= 0 && index <= 3) {
                value = (table.values as IntArray)[index]
            } else {
                value = 0
            }
            if (value > 0) {
                return value
            }
        }
        return defaultValue
    }

    private fun DataHolder.onActionItemClicked(mode: CompatActionMode, item: MenuItem): Boolean {
        // The mode wrapper is reused through findOrCreateHelper, while the menu item gets a new
        // MenuItemWrapper on each click.
        return (primary as ActionMode.Callback).onActionItemClicked(findOrCreateHelper(mode), MenuItemWrapper(source as Context, item as CompatMenuItem))
    }

    /**
     * The callback sees the same menu wrapper each time, because wrappers are cached in the map
     * held in cache, keyed by the raw menu.
     */
    private fun DataHolder.onCreateActionMode(mode: CompatActionMode, menu: Menu): Boolean {
        val callback = primary as ActionMode.Callback
        val helper = findOrCreateHelper(mode)
        val wrappedMenus = cache as SimpleArrayMap<Menu, Menu>
        var wrapped: Menu? = wrappedMenus.get(menu)
        if (wrapped == null) {
            wrapped = MenuWrapper(source as Context, menu as BaseMenu)
            wrappedMenus.put(menu, wrapped)
        }
        return callback.onCreateActionMode(helper, wrapped)
    }

    /**
     * Returns null when source has no class message for classId. Otherwise it builds the class
     * data from the name table in primary, the version in secondary and the constant K_2.K. Before
     * that it invokes the k_2 in cache with classId and ignores its return value.
     */
    private fun DataHolder.o(classId: ClassKey): e_2? {
        val classProto = (source as LinkedHashMap<Any?, Any?>)[classId] as ClassMessage?
        if (classProto != null) {
            val nameTable = primary as NameTable
            val version = secondary as BinaryVersionInfo
            (cache as k_2).invoke(classId)
            val sourceElement: kotlin.reflect.jvm.internal.impl.descriptors.L_2 = K_2.K
            return e_2(nameTable, classProto, version, sourceElement)
        }
        return null
    }


    // Mode 6 of constructor(mode).
    private fun DataHolder.constructorMode6() {
        // Fills what getOrCacheItem reads: source becomes the template copied into each new entry,
        // and primary an empty map; secondary and cache are not touched here.
        source = b_2()
        val emptyGroup: LongArray = Y_2.a
        primary = L_2<Any?, Any?>()
    }

    // constructor(typeface, metadataList): only ActionDispatcherUnused builds it.
    private fun DataHolder.constructorEmojiMetadata(typeface: Typeface, metadataList: EmojiMetadataList) {
        // Slots after this constructor: cache the typeface, source the metadata table, secondary
        // the root node, and primary a char array of codepoints.
        cache = typeface
        source = metadataList
        secondary = MetadataNode(1024)
        // field 6 of the metadata table is the vector of emoji entries
        val listOffset = metadataList.offset(6)
        // A present field resolves through a relative pointer. Example: offset 8 at position 100
        // reads the int at 108, say 20; the vector then starts at 128, and the int there is its
        // length. An absent field (offset 0) gives length 0.
        val listLength: Int
        if (listOffset != 0) {
            val vectorStart = listOffset + metadataList.position
            val vectorPosition = (metadataList.buffer as ByteBuffer).getInt(vectorStart) + vectorStart
            listLength = (metadataList.buffer as ByteBuffer).getInt(vectorPosition)
        } else {
            listLength = 0
        }
        // Two chars per entry, because entry i is written at index i*2 and Character.toChars can
        // need a surrogate pair; 10 entries give 20 chars.
        primary = CharArray(listLength * 2)
        // Reads the same field 6 vector again, so count always equals listLength and the loop
        // stays inside the char array.
        val countOffset = metadataList.offset(6)
        val count: Int
        if (countOffset != 0) {
            val vectorStart = countOffset + metadataList.position
            val vectorPosition = (metadataList.buffer as ByteBuffer).getInt(vectorStart) + vectorStart
            count = (metadataList.buffer as ByteBuffer).getInt(vectorPosition)
        } else {
            count = 0
        }
        for (i in 0 until count) {
            val entry = EmojiEntry(this, i)
            val item = entry.item()
            val idOffset = item.offset(4)
            // The int at field 4 of the entry (0 when absent) is written at i*2. A code point
            // below 0x10000 fills one char and leaves the second one unchanged. Character.toChars
            // throws IllegalArgumentException for an invalid code point.
            Character.toChars(if (idOffset != 0) (item.buffer as ByteBuffer).getInt(idOffset + item.position) else 0, primary as CharArray, i * 2)
            val lengthItem = entry.item()
            val lengthOffset = lengthItem.offset(16)
            val codepointsLength: Int
            if (lengthOffset != 0) {
                val vectorStart = lengthOffset + lengthItem.position
                val vectorPosition = (lengthItem.buffer as ByteBuffer).getInt(vectorStart) + vectorStart
                codepointsLength = (lengthItem.buffer as ByteBuffer).getInt(vectorPosition)
            } else {
                codepointsLength = 0
            }
            // The length of the field 16 vector must be above zero; it is passed to
            // Conditions.checkArgument with that message.
            Conditions.checkArgument("invalid metadata codepoint length", codepointsLength > 0)
            val root = secondary as MetadataNode
            val endItem = entry.item()
            val endOffset = endItem.offset(16)
            val endLength: Int
            if (endOffset != 0) {
                val vectorStart = endOffset + endItem.position
                val vectorPosition = (endItem.buffer as ByteBuffer).getInt(vectorStart) + vectorStart
                endLength = (endItem.buffer as ByteBuffer).getInt(vectorPosition)
            } else {
                endLength = 0
            }
            // The same field 16 length is read a third time and passed as the end index. For
            // example, a length of 3 stores the entry under the range 0 to 2 in the root node.
            root.put(entry, 0, endLength - 1)
        }
    }

    // The vectorized animation spec (getDurationNanos c, getEndVelocity m, getVelocityFromNanos q,
    // getValueFromNanos v) over the bundled animation library's vectors: only alert.TaggedHolder kind 14
    // reaches it, and no file builds that kind.
    private fun DataHolder.c(vector: n_2, vector2: n_2, vector3: n_2): Long {
        // Takes the largest result of each component's e over matching components of the three
        // vectors. Because max starts at 0, zero components or only negative results give 0.
        val b: Int = vector.b()
        var max: Long = 0
        for (i in 0 until b) {
            max = maxOf(max, (source as o_2).get(i).e(vector.a(i), vector2.a(i), vector3.a(i)))
        }
        return max
    }

    /**
     * The result vector is allocated once from friction.c() into cache and refilled in place. Each
     * call overwrites the vector returned by the previous call, so a caller keeping older values
     * must copy them.
     */
    private fun DataHolder.m(velocityVector: n_2, target: n_2, friction: n_2): n_2 {
        if (cache == null) {
            cache = friction.c()
        }
        val vector = cache as n_2
        val i: Int = vector.b()
        for (i2 in 0 until i) {
            val vector2 = cache as n_2
            vector2.e(i2, (source as o_2).get(i2).d(velocityVector.a(i2), target.a(i2), friction.a(i2)))
        }
        val vector3 = cache as n_2
        return vector3
    }

    private fun DataHolder.q(
        durationNanos: Long,
        velocityVector: n_2,
        target: n_2,
        friction: n_2
    ): n_2 {
        // Same in-place pattern as m, but in secondary and filled through each component's c with
        // durationNanos.
        if (secondary == null) {
            secondary = friction.c()
        }
        val vector = secondary as n_2
        val i: Int = vector.b()
        for (i2 in 0 until i) {
            val vector2 = secondary as n_2
            vector2.e(i2, (source as o_2).get(i2).c(velocityVector.a(i2), target.a(i2), friction.a(i2), durationNanos))
        }
        val vector3 = secondary as n_2
        return vector3
    }

    private fun DataHolder.v(
        durationNanos: Long,
        velocityVector: n_2,
        target: n_2,
        friction: n_2
    ): n_2 {
        // Same pattern in primary, but allocated from velocityVector rather than friction and
        // filled through each component's i.
        if (primary == null) {
            primary = velocityVector.c()
        }
        val b = primary as n_2
        val i: Int = b.b()
        for (i2 in 0 until i) {
            val b2 = primary as n_2
            b2.e(i2, (source as o_2).get(i2).i(velocityVector.a(i2), target.a(i2), friction.a(i2), durationNanos))
        }
        val b3 = primary as n_2
        return b3
    }

    // constructor(animationSpec): no file builds it; it hands the spec's animations to constructor(o).
    private fun constructorAnimationSpec(animationSpec: x_2) = DataHolder(CaseAdapter(13, animationSpec))

    // post(event, config): no file calls it.
    private fun DataHolder.post(event: BusEvent?, config: PostConfig?) {
        // Start time for the cost figure logged after dispatch.
        val currentTimeMillis = System.currentTimeMillis()
        val list: CopyOnWriteArrayList<Subscription>?
        synchronized(this@post) { list = (primary as ConcurrentHashMap<String, CopyOnWriteArrayList<Subscription>>).get(if (event == null) "" else "${event.type()}>${event.subType()}") }
        // The subscriber list comes from primary under the key "type>subType", or "" for a null
        // event, and is read while holding the holder's lock. A missing or empty list dispatches
        // nothing and logs nothing.
        if (list != null && !list.isEmpty()) {
            for (subEntry in list) {
                val method: SubscriberMethod = subEntry.subscriberMethod
                val subscriber = subEntry.subscriber
                // Only thread mode ordinal 0 is handled, by invoking on the calling thread. Any
                // other mode throws IllegalStateException and skips the remaining subscribers.
                if (method.threadMode.ordinal != 0) {
                    throw IllegalStateException("Unknown thread mode: " + method.threadMode)
                }
                try {
                    method.method.invoke(subscriber, event)
                } catch (error: InvocationTargetException) {
                    // When a subscriber throws, the failure is logged and the loop moves on to the
                    // next subscriber. If the event is itself a SubscriberExceptionEvent, the
                    // original event, subscriber and throwable are also logged, and nothing is
                    // posted again.
                    val cause = error.cause
                    if ((event as Any?) is SubscriberExceptionEvent) {
                        BusLog.error("DataBus", "SubscriberExceptionEvent subscriber ${subscriber.javaClass} threw an exception", cause)
                        val subscriberExceptionEvent = (event as Any?) as SubscriberExceptionEvent
                        BusLog.error("DataBus", "Initial event " + subscriberExceptionEvent.causingEvent + " caused exception in " + subscriberExceptionEvent.causingSubscriber, subscriberExceptionEvent.throwable)
                        continue
                    }
                    BusLog.error("DataBus", "Could not dispatch event: ${event!!.javaClass} to subscribing class ${subscriber.javaClass}", cause)
                } catch (error: IllegalAccessException) {
                    // An IllegalAccessException ends the whole post as IllegalStateException.
                    throw IllegalStateException("Unexpected exception", error)
                }
            }
            // Logged once after every subscriber has run, with the elapsed milliseconds.
            BusLog.info("DataBus", "post event ${TextFormat.describe(event!!.type())}>${TextFormat.describe(event.subType())}, cost ${System.currentTimeMillis() - currentTimeMillis} ms")
        }
    }
}
