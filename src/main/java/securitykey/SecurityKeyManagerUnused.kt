/*
 * Keeps the lists behind Compose's remember and forget callbacks in fields of Role1, fed by
 * addScope and drained by dispatchLifecycleEvents and abandonPendingStates. addScope either queues
 * a scope with its location and insert slot in three parallel lists or passes it straight to the
 * forgetting list through b. sortRecomposeScopes moves queued scopes whose slot is at or past a
 * given index into forgetting, ordered by slot from high to low. dispatchLifecycleEvents flushes
 * every queued scope, then walks forgetting from its last entry back and remembering from its
 * first. Entries it handles leave the abandoning set, so a later abandonPendingStates reaches only
 * the rest.
 */
package securitykey

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Path
import android.graphics.Rect
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Trace
import android.provider.Settings
import android.view.View
import android.view.animation.Interpolator
import android.view.animation.PathInterpolator
import androidx.collection.M_2
import androidx.collection.MutableIntList
import androidx.collection.a0_2
import androidx.compose.runtime.N0_2
import androidx.compose.runtime.O0_2
import androidx.compose.runtime.j_2
import bluetooth.ActionReceiver
import btaction.ActionHandler as BLEReceiver
import app.bluetooth3.BleScanClient
import app.bluetooth3.BluetoothAdapterHolder
import app.bluetooth3.SettingsStore
import callback.Callback
import com.torviria.core.utils.SystemStyleConfig
import com.torviria.core.utils.WidgetViewUtils
import com.torviria.widget.edittext.VEditText
import com.vivo.seckeysdk.utils.SDKCipherConfig
import com.vivo.vcode.Build
import com.vivo.vcode.Tracker
import com.vivo.vcode.TrackerConfig
import com.vivo.vcode.bean.ModuleInfo
import com.vivo.vcode.bean.SingleEvent
import receiver.ReceiverUtils as ReceiverCompat
import app.handler.ClickListenerHelper as MultiRoleHandler
import logutil.TwsLogUtils
import app.dalvaria.ui.MultiRoleReceiver
import ui.shape.RoundedStrokeDrawable
import ui.shape.RoundedViewState
import ui.shape.StrokeSpec
import ui.shape.ViewState
import app.spring.SpringInterpolator2 as SpringInterpolator
import vivo.util.VLog
import java.lang.reflect.Method

/**
 * Role 1 of SecurityKeyManager (Compose remember and forget bookkeeping): no file constructs it and
 * nothing calls its functions; they need classes the tree lacks. Kept out of the build (left-out).
 */
object SecurityKeyManagerUnused {
    private class Role1 {
        /**
         * Role 1. eventTransfer and auxiliary share one remembering list. singleEventMethod,
         * trackerEventMethod and handler are parallel lists: the same index holds a scope, its
         * location and its insert slot.
         */
        public constructor(abandoning: Set<*>) {
            // Marks which constructor built the object.
            variant = 1
            collectData = abandoning
            // The array holds 16 nulls when the list is created.
            val remembering = androidx.compose.runtime.collection.e_2(arrayOfNulls<O0_2>(16))
            eventTransfer = remembering
            auxiliary = remembering
            eventTransferClass = androidx.compose.runtime.collection.e_2(arrayOfNulls<Any>(16))
            trackerClass = androidx.compose.runtime.collection.e_2(arrayOfNulls<Callback>(16))
            singleEventMethod = ArrayList<Any?>()
            trackerEventMethod = MutableIntList()
            handler = MutableIntList()
        }


        public fun abandonPendingStates() {
            // The set given to the constructor must allow removal through its iterator, or
            // iterator.remove below throws UnsupportedOperationException.
            val abandoning = collectData as MutableSet<Any?>
            if (!abandoning.isEmpty()) {
                Trace.beginSection("Compose:abandons")
                try {
                    val iterator = abandoning.iterator()
                    while (iterator.hasNext()) {
                        val observer = iterator.next() as N0_2
                        // The entry leaves the set before c() runs, so it is gone even if c()
                        // throws.
                        iterator.remove()
                        observer.c()
                    }
                } finally {
                    // The section ends even when a call throws, so the trace's begin and end calls
                    // stay paired.
                    Trace.endSection()
                }
            }
        }


        public fun dispatchLifecycleEvents() {
            val remembering = eventTransfer as androidx.compose.runtime.collection.e_2<Any?>
            val abandoning = collectData as MutableSet<Any?>
            // Every slot is at least Int.MIN_VALUE, so every queued scope moves into forgetting
            // before forgetting is walked.
            sortRecomposeScopes(Int.MIN_VALUE)
            val forgetting = eventTransferClass as androidx.compose.runtime.collection.e_2<Any?>
            if (forgetting.c != 0) {
                Trace.beginSection("Compose:onForgotten")
                try {
                    // When releasing is null, every j_2 entry takes the entry.b() branch below.
                    val releasing: a0_2<Any?>? = singleEventClass as M_2<Any?>?
                    for (i in forgetting.c - 1 downTo 0) {
                        val entry = forgetting.a[i]
                        if (entry is O0_2) {
                            val wrapped = entry.a
                            // Removing the wrapped value here keeps abandonPendingStates from
                            // calling c() on it later.
                            abandoning.remove(wrapped)
                            wrapped.d()
                        }
                        // Not an else branch: an entry that is both an O0_2 and a j_2 goes through
                        // both steps.
                        if (entry is j_2) {
                            if (releasing != null && releasing.a(entry)) {
                                entry.a()
                            } else {
                                entry.b()
                            }
                        }
                    }
                } finally {
                    Trace.endSection()
                }
            }
            if (remembering.c != 0) {
                Trace.beginSection("Compose:onRemembered")
                try {
                    val content = remembering.a
                    val size = remembering.c
                    for (i in 0 until size) {
                        // Every entry of remembering is cast to O0_2; any other type throws
                        // ClassCastException.
                        val observer = (content[i] as O0_2).a
                        abandoning.remove(observer)
                        observer.b()
                    }
                } finally {
                    Trace.endSection()
                }
            }
        }


        public fun sortRecomposeScopes(insertIndex: Int) {
            val insertedSlots = handler as MutableIntList
            val insertedScopes = singleEventMethod as ArrayList<Any?>
            if (!insertedScopes.isEmpty()) {
                var movedScopes: MutableList<Any?>? = null
                var index = 0
                var movedScopeIndices: MutableIntList? = null
                var movedSlots: MutableIntList? = null
                while (index < insertedSlots.size) {
                    // The index is not advanced after a removal, because removeAt shifts the next
                    // entry into the same index.
                    if (insertIndex <= insertedSlots[index]) {
                        val scope = insertedScopes.removeAt(index)
                        val slot = insertedSlots.removeAt(index)
                        // All three lists drop the same index, so they stay the same length and
                        // aligned.
                        val scopeIndex = (trackerEventMethod as MutableIntList).removeAt(index)
                        // The moved lists are created only when the first scope matches, so a call
                        // that moves nothing allocates nothing.
                        if (movedScopes == null) {
                            movedScopes = mutableListOf(scope)
                            movedSlots = MutableIntList()
                            movedSlots.add(slot)
                            movedScopeIndices = MutableIntList()
                            movedScopeIndices.add(scopeIndex)
                            continue
                        }
                        movedScopes.add(scope)
                        movedSlots!!.add(slot)
                        movedScopeIndices!!.add(scopeIndex)
                        continue
                    }
                    index++
                }
                if (movedScopes != null) {
                    val scopeIndices = movedScopeIndices!!
                    val slots = movedSlots!!
                    val last = movedScopes.size - 1
                    for (i in 0 until last) {
                        for (j in i + 1 until movedScopes.size) {
                            val slotI = slots[i]
                            val slotJ = slots[j]
                            // Swaps so slots end high to low, with equal slots ordered by scope
                            // index from high to low. Example: slots [3, 7, 5] become [7, 3, 5] at
                            // i = 0, then [7, 5, 3] at i = 1.
                            if (slotI < slotJ || slotJ == slotI && scopeIndices[i] < scopeIndices[j]) {
                                val temp = movedScopes[i]
                                movedScopes[i] = movedScopes[j]
                                movedScopes[j] = temp
                                val tempScopeIndex = scopeIndices[i]
                                scopeIndices[i] = scopeIndices[j]
                                scopeIndices[j] = tempScopeIndex
                                val tempSlot = slots[i]
                                slots[i] = slots[j]
                                slots[j] = tempSlot
                            }
                        }
                    }
                    val forgetting = eventTransferClass as androidx.compose.runtime.collection.e_2<Any?>
                    // The sorted scopes are handed to forgetting through d, with forgetting's
                    // current c as the first argument.
                    forgetting.d(forgetting.c, movedScopes)
                }
            }
        }


        public fun addScope(index: Int, location: Int, scope: Any?, insertTime: Int) {
            // Queued scopes with a slot at or past index move to forgetting before this scope is
            // placed.
            sortRecomposeScopes(index)
            // Example: with index 10, insertTime 4 is queued, while -1 or 12 goes straight to
            // forgetting through b.
            if (insertTime >= 0 && insertTime < index) {
                (singleEventMethod as ArrayList<Any?>).add(scope)
                (trackerEventMethod as MutableIntList).add(location)
                (handler as MutableIntList).add(insertTime)
                // A queued scope is not added to forgetting now; a later sortRecomposeScopes moves
                // it there.
                return
            }
            (eventTransferClass as androidx.compose.runtime.collection.e_2<Any?>).b(scope)
        }
    }
}
