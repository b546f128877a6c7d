package app.tws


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

import androidx.compose.animation.core.l0_2
import androidx.compose.animation.core.n_2
import androidx.compose.animation.core.o_2
import androidx.compose.animation.core.x_2

import animation.AnimationSet
import animation.HideAnimation

import app.earbud3.VivoBluetoothUtils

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


import ambient.AnimationEndListener
import effectanim.EffectRequest

import effectbase.EffectBase

import effects.EffectController



import events.BusEvent

import handler.HandlerCallback


import java.lang.reflect.InvocationTargetException
import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

import logging.EffectLog




import pool.ObjectPool


import app.dalvaria.ui.MultiRoleReceiver


import text.TextFormat



class DataHolder : l0_2, AnimationEndListener {
    @JvmField
    var primary: Any? = null

    @JvmField
    var secondary: Any? = null

    @JvmField
    var cache: Any? = null

    @JvmField
    var source: Any? = null

    constructor(o: Any?) {
        source = o
    }

    /**
     * The delegate runs first. Then the effect's target is released and this hide animation is
     * dropped from the set registered under the effectId. A missing set is skipped.
     */
    override fun onAnimationEnd() {
        (source as AnimationEndListener).onAnimationEnd()
        val holder = cache as Triple<*, *, *>
        val ambientLightEffect: EffectController = holder.third as AmbientLightEffect
        val request = primary as EffectRequest
        ambientLightEffect.release(request.target)
        val effectId = request.effectId
        val hideAnimation = secondary as HideAnimation
        EffectLog.info("AmbientLightEffectImpl", "effectId:$effectId hideAnimation onAnimationEnd remove hideAnimation:${hideAnimation.hashCode()}")
        val ambientLightEffect2: EffectBase = holder.third as AmbientLightEffect
        val animationSet = (ambientLightEffect2.registry.animationsByEffect as HashMap<Any?, Any?>)[request.effectId] as AnimationSet?
        if (animationSet != null) {
            animationSet.animations.remove(hideAnimation)
        }
    }

    /**
     * Returns the largest per-component value, or 0 when vector.b() is 0.
     */
    override fun c(vector: n_2, vector2: n_2, vector3: n_2): Long {
        val b: Int = vector.b()
        var max: Long = 0
        for (i in 0 until b) {
            max = maxOf(max, (source as o_2).get(i).e(vector.a(i), vector2.a(i), vector3.a(i)))
        }
        return max
    }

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
                    BusLog.debug("DataBus", "subscribe ${TextFormat.describe(method.type)}, ${TextFormat.describe(method.subType)}")
                    val eventKey = method.eventKey
                    val subscription = Subscription(subscriber, method)
                    // Returns true at the first method whose subscription is already listed under
                    // its key.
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
        val device: BluetoothDevice? = VivoAdapterService.getInstance()?.earbudConnectionManager?.mConnectedDevice
        IslandManager.showSeizeIsland(source as Context, Icon.createWithBitmap(icon), Icon.createWithBitmap(secondIcon),
            VivoBluetoothUtils.getDeviceName(device), title, content, type)
    }

    fun post(event: BusEvent?, config: PostConfig?) {
        val currentTimeMillis = System.currentTimeMillis()
        val list: CopyOnWriteArrayList<Subscription>?
        synchronized(this@DataHolder) { list = (primary as ConcurrentHashMap<String, CopyOnWriteArrayList<Subscription>>).get(if (event == null) "" else "${event.type()}>${event.subType()}") }
        if (list != null && !list.isEmpty()) {
            for (subEntry in list) {
                val method: SubscriberMethod = subEntry.subscriberMethod
                val subscriber = subEntry.subscriber
                // Only the first thread mode is dispatched, inline on the posting thread. Any
                // other mode throws before the subscriber is invoked.
                if (method.threadMode.ordinal != 0) {
                    throw IllegalStateException("Unknown thread mode: " + method.threadMode)
                }
                try {
                    method.method.invoke(subscriber, event)
                } catch (error: InvocationTargetException) {
                    val cause = error.cause
                    if ((event as Any?) is SubscriberExceptionEvent) {
                        BusLog.error("DataBus", "SubscriberExceptionEvent subscriber ${subscriber.javaClass} threw an exception", cause)
                        val subscriberExceptionEvent = (event as Any?) as SubscriberExceptionEvent
                        BusLog.error("DataBus", "Initial event " + subscriberExceptionEvent.causingEvent + " caused exception in " + subscriberExceptionEvent.causingSubscriber, subscriberExceptionEvent.throwable)
                        continue
                    }
                    BusLog.error("DataBus", "Could not dispatch event: ${event!!.javaClass} to subscribing class ${subscriber.javaClass}", cause)
                } catch (error: IllegalAccessException) {
                    throw IllegalStateException("Unexpected exception", error)
                }
            }
            // This is logged only when at least one subscription exists. The cost covers the
            // lookup and every invocation.
            BusLog.info("DataBus", "post event ${TextFormat.describe(event!!.type())}>${TextFormat.describe(event.subType())}, cost ${System.currentTimeMillis() - currentTimeMillis} ms")
        }
    }

    override fun m(velocityVector: n_2, target: n_2, friction: n_2): n_2 {
        // The output vector is created once from friction.c() and reused. Each call overwrites and
        // returns the same instance.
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

    fun recycleBitmaps() {
        // A missing holder returns at once. Because cache is cleared at the end, a second call is
        // a no-op.
        val holder = cache as Triple<*, *, *>? ?: return
        val foregroundBitmap = holder.second
        // Each bitmap is recycled only if it is present and not already recycled.
        if ((foregroundBitmap != null) && !(foregroundBitmap as Bitmap).isRecycled()) {
            ((cache as Triple<*, *, *>).second as Bitmap).recycle()
        }
        val bgBitmap = (cache as Triple<*, *, *>).third
        if ((bgBitmap != null) && !(bgBitmap as Bitmap).isRecycled()) {
            ((cache as Triple<*, *, *>).third as Bitmap).recycle()
        }
        cache = null
    }

    override fun q(
        durationNanos: Long,
        velocityVector: n_2,
        target: n_2,
        friction: n_2
    ): n_2 {
        // The output vector is created lazily from friction.c() and shared across calls, so
        // earlier results get overwritten.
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

    fun register(subscriber: Any) {
        val subscriberClass: Class<*> = subscriber.javaClass
        // Method discovery runs outside the lock. Only the map updates are synchronized.
        val list = SubscriberMethodFinder.findSubscriberMethods(subscriberClass) as List<SubscriberMethod>
        synchronized(this) {
            val iterator = list.iterator()
            while (iterator.hasNext()) {
                val method: SubscriberMethod = iterator.next()
                BusLog.debug("DataBus", "subscribe ${TextFormat.describe(method.type)}, ${TextFormat.describe(method.subType)}")
                addSubscriber(subscriber, method)
            }
        }
    }

    /**
     * A duplicate subscription under the same key is logged and ignored. In that case it is
     * neither inserted nor recorded against the subscriber again.
     */
    fun addSubscriber(subscriber: Any, eventMethod: SubscriberMethod) {
        val typesBySubscriber = secondary as ConcurrentHashMap<Any, MutableList<String>>
        val str = eventMethod.eventKey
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
        // The loop runs up to and including size, so an empty list or a lowest-priority
        // subscription is appended at the end. The strict > keeps equal priorities in registration
        // order. For example, with priorities [5, 3, 3], a new priority 3 goes in at index 3, and
        // a new 4 goes in at index 1.
        while (i <= size) {
            if (i == size || eventMethod.priority > copyOnWriteArrayList.get(i).subscriberMethod.priority) {
                copyOnWriteArrayList.add(i, subscription)
                break
            }
            i++
        }
        // Each key is recorded per subscriber so that unregister can find every list to clean.
        var list = typesBySubscriber[subscriber]
        if (list == null) {
            list = ArrayList()
            typesBySubscriber.put(subscriber, list)
        }
        list.add(str)
    }

    @Synchronized
    fun unregister(subscriber: Any) {
        // Every subscription whose subscriber is this instance is removed from each recorded key.
        // The key lists themselves stay in the map even when they become empty.
        val list = (secondary as ConcurrentHashMap<Any, List<String>>).get(subscriber)
        if (list != null) {
            val iterator = list.iterator()
            while (iterator.hasNext()) {
                val subscribeEventList =
                    (primary as ConcurrentHashMap<String, MutableList<Subscription>>).get(iterator.next())
                if (subscribeEventList != null) {
                    // Walk backwards so that removeAt does not shift entries that have not been
                    // checked yet.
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

    override fun v(
        durationNanos: Long,
        velocityVector: n_2,
        target: n_2,
        friction: n_2
    ): n_2 {
        // The output vector is created once from velocityVector.c() and then reused. Each call
        // overwrites the same instance, so a vector returned earlier changes on the next call.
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

    constructor(context: Context, mode: Int) {
        when (mode) {
            // This mode registers the receiver as soon as the object is built, with this instance
            // as the receiver's owner.
            13 -> {
                cache = Triple(-1, null, null)
                secondary = Handler(HandlerCallback(3, this))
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
                cache = androidx.core.widget.b_2(29, this)
                source = context
            }
        }
    }

    constructor(animationSpec: x_2) : this(CaseAdapter(13, animationSpec))

    constructor()

    companion object {

        @JvmField
        var instance: DataHolder? = null

        @JvmStatic
        fun getInstance(context: Context): DataHolder {
            // This is double-checked creation. Holding the application context keeps the singleton
            // from retaining a shorter-lived context.
            if (instance == null) {
                synchronized(DataHolder::class.java) {
                    if (instance == null) {
                        // Mode 0 takes the default branch of the Context constructor.
                        instance = DataHolder(context.applicationContext, 0)
                    }
                }
            }
            return instance!!
        }
    }
}
