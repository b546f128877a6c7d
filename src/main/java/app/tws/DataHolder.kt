/*
 * Keeps four untyped slots whose meaning is fixed by the chosen constructor, and every method
 * casts them to match that setup, so a call on a holder built another way throws
 * ClassCastException. With the Int constructor outside mode 8 it works as a data bus: register and
 * addSubscriber file each subscriber method under its vendor key in primary, ordered by priority,
 * and record those keys per subscriber in secondary so that unregister can undo them. post then
 * calls the methods filed under a packet's vendor and command. The Context constructors back the
 * seize island display and the process-wide instance, and the one-argument constructor backs an
 * animation-end callback that removes an ambient light node.
 */
package app.tws



import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.Typeface
import android.graphics.drawable.Icon
import android.os.Handler
import android.os.Looper
import android.util.SparseArray



import app.earbud3.VivoBluetoothUtils

import buslog.BusLog


import checks.Conditions

import com.android.vivo.tws.weldezo.service.VivoAdapterService
import com.vivo.service.earbud.notification.island.IslandManager
import com.vivo.systemlighteffect.ambientlight.AmbientLightEffect

import receiver.ReceiverUtils

import tws.transfer.TransferHandler

import databus.SubscriberMethod
import databus.SubscriberMethodFinder
import databus.Subscription


import ambient.AmbientEffectNode
import ambient.AnimationEndListener

import app.animation6.AnimationEntry
import app.animation6.AnimationGroup
import app.database.AnimationHost
import app.dongle2.EarUtils








import java.lang.reflect.InvocationTargetException
import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

import logging.EffectLog




import pool.ObjectPool


import app.dalvaria.ui.MultiRoleReceiver





class DataHolder : AnimationEndListener {
    /**
     * In the bus setup this is the map from event key to its priority-ordered subscriptions.
     * onAnimationEnd reads it as the effect node, and mode 13 stores the receiver here.
     */
    @JvmField
    var primary: Any? = null

    /**
     * In the bus setup this maps each subscriber to the event keys it was filed under.
     * onAnimationEnd reads it as the hide animation, and the Context constructors store a Handler
     * here.
     */
    @JvmField
    var secondary: Any? = null

    /**
     * recycleBitmaps reads this as a Triple whose second and third entries are bitmaps, and
     * onAnimationEnd reads it as an AnimationHost.
     */
    @JvmField
    var cache: Any? = null

    /**
     * Holds the Context for showSeizeIsland and the Context constructors, or the wrapped listener
     * in onAnimationEnd.
     */
    @JvmField
    var source: Any? = null

    /**
     * Sets only source. primary, secondary and cache must be assigned by the caller before
     * onAnimationEnd runs, or its casts fail.
     */
    constructor(o: Any?) {
        source = o
    }

    /**
     * The wrapped listener is notified first, and then the node's shape is taken off the effect.
     */
    override fun onAnimationEnd() {
        (source as AnimationEndListener).onAnimationEnd()
        val holder = cache as AnimationHost
        val ambientLightEffect = holder.owner as AmbientLightEffect
        val request = primary as AmbientEffectNode
        ambientLightEffect.removeChild(request.shape)
        val effectId = request.id
        val hideAnimation = secondary as AnimationEntry
        EffectLog.info("AmbientLightEffectImpl", "effectId:$effectId hideAnimation onAnimationEnd remove hideAnimation:${hideAnimation.hashCode()}")
        val ambientLightEffect2 = holder.owner as AmbientLightEffect
        // Finds the animation group filed under the node's id in the effect dispatcher's groups.
        // If no group exists, the hide animation is not removed from any list.
        val animationSet = (ambientLightEffect2.dispatcher.groups as HashMap<Any?, Any?>)[request.id] as AnimationGroup?
        if (animationSet != null) {
            animationSet.animations.remove(hideAnimation)
        }
    }

    /**
     * Rebuilds a Subscription for each of the subscriber's methods and looks for it under that
     * method's key. It returns true at the first match and false as soon as a key has no list, and
     * it keeps scanning while lists exist but lack the subscription. The nested lock re-enters the
     * same monitor.
     */
    fun isRegistered(subscriber: Any): Boolean {
        synchronized(this) {
            val subscriberClass: Class<*> = subscriber.javaClass
            val subscriberMethods = SubscriberMethodFinder.findSubscriberMethods(subscriberClass) as List<SubscriberMethod>
            synchronized(this) {
                val iterator = subscriberMethods.iterator()
                while (true) {
                    if (!iterator.hasNext()) {
                        return false
                    }
                    val method: SubscriberMethod = iterator.next()
                    BusLog.debug("DataBus", "subscribe ${EarUtils.toHex16(method.vendor)}, ${EarUtils.toHex16(method.cmd)}")
                    val eventKey = method.vendorKey
                    val subscription = Subscription(subscriber, method)
                    val copyOnWriteArrayList = (primary as ConcurrentHashMap<String, CopyOnWriteArrayList<Subscription>>)[eventKey]
                    if (copyOnWriteArrayList == null) {
                        return false
                    }
                    if (copyOnWriteArrayList.contains(subscription)) {
                        BusLog.info("DataBus", "isRegistered Subscriber ${subscriber.javaClass} already registered to event $eventKey")
                        return true
                    }
                }
            }
        }
    }

    fun showSeizeIsland(icon: Bitmap, secondIcon: Bitmap, type: Int, title: String?, content: String?) {
        // Each safe call yields null if the adapter service or its connection manager is absent,
        // so device may be null when its name is looked up.
        val device: BluetoothDevice? = VivoAdapterService.getInstance()?.earbudConnectionManager?.mConnectedDevice
        IslandManager.showSeizeIsland(source as Context, Icon.createWithBitmap(icon), Icon.createWithBitmap(secondIcon),
            VivoBluetoothUtils.getDeviceName(device), title, content, type)
    }

    fun recycleBitmaps() {
        // The method returns early when cache is null, which is also the state it leaves behind,
        // so a second call does nothing.
        val holder = cache as Triple<*, *, *>? ?: return
        val foregroundBitmap = holder.second
        // The isRecycled check skips a bitmap that was already recycled. A null entry, as in the
        // Triple(-1, null, null) set by mode 13, is skipped as well.
        if ((foregroundBitmap != null) && !(foregroundBitmap as Bitmap).isRecycled()) {
            ((cache as Triple<*, *, *>).second as Bitmap).recycle()
        }
        val bgBitmap = (cache as Triple<*, *, *>).third
        if ((bgBitmap != null) && !(bgBitmap as Bitmap).isRecycled()) {
            ((cache as Triple<*, *, *>).third as Bitmap).recycle()
        }
        cache = null
    }

    fun register(subscriber: Any) {
        val subscriberClass: Class<*> = subscriber.javaClass
        // Subscriber methods are looked up outside the lock, and only the filing into the shared
        // maps is serialized.
        val list = SubscriberMethodFinder.findSubscriberMethods(subscriberClass) as List<SubscriberMethod>
        synchronized(this) {
            val iterator = list.iterator()
            while (iterator.hasNext()) {
                val method: SubscriberMethod = iterator.next()
                BusLog.debug("DataBus", "subscribe ${EarUtils.toHex16(method.vendor)}, ${EarUtils.toHex16(method.cmd)}")
                addSubscriber(subscriber, method)
            }
        }
    }

    /**
     * Callers should hold the holder's lock, as register does, because the check for an existing
     * list and the put that follows are not atomic.
     */
    fun addSubscriber(subscriber: Any, eventMethod: SubscriberMethod) {
        val typesBySubscriber = secondary as ConcurrentHashMap<Any, MutableList<String>>
        val str = eventMethod.vendorKey
        val subscription = Subscription(subscriber, eventMethod)
        val subscriptionsByKey = primary as ConcurrentHashMap<String, CopyOnWriteArrayList<Subscription>>
        var copyOnWriteArrayList: CopyOnWriteArrayList<Subscription>? = subscriptionsByKey.get(str)
        if (copyOnWriteArrayList == null) {
            copyOnWriteArrayList = CopyOnWriteArrayList<Subscription>()
            subscriptionsByKey.put(str, copyOnWriteArrayList)
        } else if (copyOnWriteArrayList.contains(subscription)) {
            BusLog.info(
                "DataBus",
                "Subscriber ${subscriber.javaClass} already registered to event $str"
            )
            return
        }
        // keep subscriptions ordered by descending priority
        val size: Int = copyOnWriteArrayList.size
        var i: Int = 0
        // Example: with existing priorities 5, 3, 3, a new priority 4 stops at i=1 because 4>3. A
        // new priority 3 passes every index and reaches i==size, so it is appended, and equal
        // priorities keep their registration order.
        while (i <= size) {
            if (i == size || eventMethod.priority > copyOnWriteArrayList.get(i).subscriberMethod.priority) {
                copyOnWriteArrayList.add(i, subscription)
                break
            }
            i++
        }
        // The key is recorded only after the subscription has been inserted, which lets unregister
        // find every list that holds this subscriber.
        var list = typesBySubscriber[subscriber]
        if (list == null) {
            list = ArrayList()
            typesBySubscriber.put(subscriber, list)
        }
        list.add(str)
    }

    /**
     * Hands a received packet to each method subscribed to its vendor and command, highest priority
     * first.
     */
    fun post(packet: packet.Packet) {
        // The key is built as vendor id, ">", and command. A key with no subscriptions drops the
        // packet without any call.
        val subscriptions = (primary as ConcurrentHashMap<String, CopyOnWriteArrayList<Subscription>>)
            .get(packet.getVendorId().toString() + ">" + packet.getCommand()) ?: return
        for (subscription in subscriptions) {
            // Iterating a CopyOnWriteArrayList walks a snapshot, so unregistering during post does
            // not disturb this loop. An exception thrown by a subscriber method arrives wrapped in
            // InvocationTargetException and skips the remaining subscribers.
            subscription.subscriberMethod.method.invoke(subscription.subscriber, packet)
        }
    }

    @Synchronized
    fun unregister(subscriber: Any) {
        val list = (secondary as ConcurrentHashMap<Any, List<String>>).get(subscriber)
        if (list != null) {
            val iterator = list.iterator()
            while (iterator.hasNext()) {
                val subscribeEventList =
                    (primary as ConcurrentHashMap<String, MutableList<Subscription>>).get(iterator.next())
                if (subscribeEventList != null) {
                    // The list is walked backwards so that removeAt does not shift an element that
                    // has not been checked yet. Matching is by identity, not equality.
                    var i: Int = subscribeEventList.size - 1
                    while (i >= 0) {
                        val subscription = subscribeEventList.get(i)
                        if (subscription.subscriber === subscriber) {
                            subscribeEventList.removeAt(i)
                        }
                        i--
                    }
                }
            }
            (secondary as ConcurrentHashMap<Any, List<String>>).remove(subscriber)
        } else {
            BusLog.warn(
                "DataBus",
                "Subscriber to unregister was not registered before: ${subscriber.javaClass}"
            )
        }
    }

    /**
     * Mode 8 fills the slots with array-backed maps. Any other mode builds the bus maps that
     * register, post and unregister cast to.
     */
    constructor(mode: Int) {
        when (mode) {
            8 -> {
                source = androidx.collection.ArrayMap<Any?, Any?>(0)
                primary = SparseArray<Any?>()
                secondary = androidx.collection.LongSparseArray<Any?>()
                cache = androidx.collection.ArrayMap<Any?, Any?>(0)
            }
            else -> {
                primary = ConcurrentHashMap<Any, Any>()
                secondary = ConcurrentHashMap<Any, Any>()
                cache = ObjectPool(4)
                source = SubscriberMethodFinder()
            }
        }
    }

    /**
     * Mode 13 registers a receiver for the seize island action on the given context. Any other
     * mode pairs a HashMap with a main-looper Handler.
     */
    constructor(context: Context, mode: Int) {
        when (mode) {
            13 -> {
                // Leaves cache as a Triple with null bitmaps, so recycleBitmaps has nothing to
                // recycle until bitmaps are stored.
                cache = Triple(-1, null, null)
                secondary = Handler(TransferHandler(3, this))
                source = context
                // The seize island receiver (kind 25) works on this holder.
                val receiver = MultiRoleReceiver(25, this)
                primary = receiver
                val filter = IntentFilter()
                filter.addAction("com.vivo.tws.action.SEIZE_ISLAND")
                ReceiverUtils.register(context, receiver, filter, null, 2)
            }
            else -> {
                primary = HashMap<Any?, Any?>()
                secondary = Handler(Looper.getMainLooper())
                cache = androidx.core.widget.PostedTaskRunnable(29, this)
                source = context
            }
        }
    }

    constructor()

    companion object {

        @JvmField
        @Volatile
        var instance: DataHolder? = null

        // Uses double-checked locking: the volatile field lets the first null check skip the lock
        // once the holder exists. The holder is built from the application context, so it does not
        // retain the caller's Context, and mode 0 takes the else branch of the Context
        // constructor.
        @JvmStatic
        fun getInstance(context: Context): DataHolder {
            if (instance == null) {
                synchronized(DataHolder::class.java) {
                    if (instance == null) {
                        instance = DataHolder(context.applicationContext, 0)
                    }
                }
            }
            return instance!!
        }
    }
}
