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
     * Callbacks are matched by identity, so each CompatActionMode keeps a single wrapper. Wrappers
     * are added here but never removed.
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

    private fun DataHolder.getOrCacheItem(key: Any?): b_2 {
        val cached = cache as b_2?
        if (secondary === key && cached != null) {
            return cached
        }
        val l = primary as L_2<Any?, Any?>
        var v: Any? = l.g(key)
        // A missing key gets a fresh b_2 that copies a and b from the source template. It is
        // stored, so later lookups return the same instance.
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

    private fun DataHolder.getConfiguredValue(index: Int, mode: Int, variant: Int, defaultValue: Int): Int {
        // mode 0 takes secondary for variant 2 and primary otherwise; other modes take cache
        val table = (if (mode == 0) (if (variant == 2) secondary else primary) else cache) as SizeTable?
        if (table != null) {
            val value: Int
            // An index outside 0..3, a stored value of 0 or less, or a null table all fall back to
            // defaultValue.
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
        return (primary as ActionMode.Callback).onActionItemClicked(findOrCreateHelper(mode), MenuItemWrapper(source as Context, item as CompatMenuItem))
    }

    private fun DataHolder.onCreateActionMode(mode: CompatActionMode, menu: Menu): Boolean {
        val callback = primary as ActionMode.Callback
        val helper = findOrCreateHelper(mode)
        val wrappedMenus = cache as SimpleArrayMap<Menu, Menu>
        // Wrappers are cached per original menu, so repeated creates hand the callback the same
        // wrapped menu.
        var wrapped: Menu? = wrappedMenus.get(menu)
        if (wrapped == null) {
            wrapped = MenuWrapper(source as Context, menu as BaseMenu)
            wrappedMenus.put(menu, wrapped)
        }
        return callback.onCreateActionMode(helper, wrapped)
    }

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
        source = b_2()
        val emptyGroup: LongArray = Y_2.a
        primary = L_2<Any?, Any?>()
    }

    // constructor(typeface, metadataList): only ActionDispatcherUnused builds it.
    private fun DataHolder.constructorEmojiMetadata(typeface: Typeface, metadataList: EmojiMetadataList) {
        cache = typeface
        source = metadataList
        secondary = MetadataNode(1024)
        // field 6 of the metadata table is the vector of emoji entries
        val listOffset = metadataList.offset(6)
        val listLength: Int
        // An offset of 0 means the field is absent, so the length is 0. Otherwise the int at
        // vectorStart is an offset relative to itself, and the vector's length is the first int at
        // the target. For example, if vectorStart is 40 and holds 12, the length is read at 52.
        if (listOffset != 0) {
            val vectorStart = listOffset + metadataList.position
            val vectorPosition = (metadataList.buffer as ByteBuffer).getInt(vectorStart) + vectorStart
            listLength = (metadataList.buffer as ByteBuffer).getInt(vectorPosition)
        } else {
            listLength = 0
        }
        // Two chars are reserved per entry so that any code point fits as a surrogate pair at
        // index i * 2.
        primary = CharArray(listLength * 2)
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
            // An absent id field writes code point 0 into the entry's slot.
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
            // An entry with no codepoints is rejected before it reaches the tree.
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
            // The entry is inserted over its codepoint range 0..endLength - 1.
            root.put(entry, 0, endLength - 1)
        }
    }
}
