/*
 * Acts as one object whose six untyped slots take a different meaning in each group of methods.
 * The groups are Room queries over the earphone tables, a theme-tone apply state machine, an
 * over-scroll controller factory, a map from media period to timeline, AppCompat tint lookup, a
 * BLE scan-record parser cache and a noise-mode request sender. Each group casts the slots to its
 * own types, so an instance must be used only through the group that matches how it was built or
 * filled. Tone methods share the pending data in surface and the state in state. parse fills one
 * slot per parser type on first use.
 */
package app.database

import android.bluetooth.BluetoothDevice
import android.bluetooth.le.ScanRecord
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.Shader
import android.graphics.SurfaceTexture
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.opengl.GLDebugHelper
import android.text.TextUtils
import android.util.Log
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatDrawableManager
import androidx.appcompat.widget.ResourceManagerInternal
import androidx.appcompat.widget.ThemeUtils
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import callback.NoiseModeCallback
import com.android.vivo.tws.caltavo.utils.TwsCaltaVoUtils
import com.google.common.collect.ImmutableList
import com.google.common.collect.ImmutableMap
import com.google.gson.Gson
import com.torviria.core.utils.ObjectCompat
import com.torviria.widget.scrollbar.VFastScrollView
import com.vivo.commonbase.bean.GarraRo
import com.vivo.database.AppDataBase
import com.vivo.database.data.DbTwsConfig
import com.vivo.database.data.DbTwsConfigBitmapData
import com.vivo.database.data.DbTwsConfigFeatures
import com.vivo.database.data.DbTwsEarConfig
import com.vivo.database.data.DbTwsEarFeatures
import com.vivo.tws.bean.EarbudSettings
import com.vivo.tws.bean.EarbudSettingsChangedNotification
import com.vivo.tws.bean.EarbudStatusChangedNotification
import com.vivo.tws.bean.ThemeToneNotification
import com.vivo.tws.command.TwsVipcPacket
import com.vivo.tws.settings.touch.OptionItem
import com.vivo.tws.settings.touch.TouchOption
import com.vivo.vipc.databus.request.Response
import data.converter.RssiDataConverter
import app.database.schema.TypedDelegate
import effect.EffectHolder
import app.dongle2.EarUtils
import app.ui.widget.ViewUtils
import app.ui.widget.ViewVisibilityAnimator
import pool.Consumer2
import app.ui.widget.OverScrollController
import app.ui.widget.RecyclerScrollHost
import app.ui.widget.ScrollHost
import androidx.core.graphics.ColorUtils
import logutil.TwsLogUtils
import androidx.media3.common.Player
import androidx.media3.common.Timeline
import androidx.media3.exoplayer.source.MediaSource.MediaPeriodId
import androidx.media3.common.util.Util
import monitor.ParserMonitor
import app.caltavo.parse.Parser
import app.caltavo.parse.ParserType
import bluetooth.packet.PacketSource
import tonedata.ApplyToneData
import tonesender.ToneCommandSender
import apply.ApplyState
import appcontext.AppContextHolder
import vipc.helper.VipcHelper2
import java.io.File
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicReference
import javax.microedition.khronos.egl.EGL10
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.egl.EGLContext
import javax.microedition.khronos.egl.EGLDisplay
import javax.microedition.khronos.egl.EGLSurface
import javax.microedition.khronos.opengles.GL

/**
 * Every slot is typed Any?, so using an instance in the wrong role fails only at runtime, with a
 * ClassCastException at the first cast.
 */
class EarphoneRepository {
    /**
     * Read as the RoomDatabase by the queries and as the ViewGroup by the scroll methods. It is
     * also read as the ToneCommandSender by the tone methods, as the TypedDelegate by
     * handleResponse, and as the cached PARSER_V0 parser by parse.
     */
    @JvmField
    var database: Any? = null
    /**
     * Read as the ApplyState by the tone methods and as the device address by setTransEffect.
     * Other readers: the period queue in updateMediaPeriodTimelines, a preset ScrollHost in
     * createScrollHelper, the first id list in tint lookup, and the TWS_PARSER_V1 cache.
     */
    @JvmField
    var state: Any? = null
    /**
     * Holds the Rect from resetBounds, the period-to-timeline ImmutableMap kept between
     * updateMediaPeriodTimelines calls, the settings call, or the TWS_PARSER_V2 cache.
     */
    @JvmField
    var display: Any? = null
    /**
     * Holds the AtomicReference of pending ApplyToneData, the default drawable for the scroll
     * controller, a MediaPeriodId, the information call, or the TWS_PARSER_ADVERTISE cache.
     */
    @JvmField
    var surface: Any? = null
    /**
     * Holds the Gson used by handleResponse, the TextView configurer for the scroll controller, a
     * MediaPeriodId, the second id list in tint lookup, or the WIRELESS_SPORT_PARSER_V1 cache.
     */
    @JvmField
    var config: Any? = null
    /**
     * Holds the EarbudSettings for setTransEffect, the ScrollHost picked by createScrollHelper, a
     * MediaPeriodId, the third id list in tint lookup, or the SINGLE_PARSER_V2 cache. A method
     * with a Context parameter must reach this slot as this.context.
     */
    @JvmField
    var context: Any? = null

    /**
     * Fills database for the query methods. Each of the other five slots gets an adapter built
     * from the same database, with a distinct code from 2 to 6. On such an instance those slots
     * hold adapters, not the types the tone, scroll or parser roles cast to.
     */
    public constructor(appDataBase: AppDataBase?) {
        database = appDataBase
        state = DbEntityInsertAdapter(appDataBase, 2)
        display = DbEntityInsertAdapter(appDataBase, 3)
        surface = DbEntityInsertAdapter(appDataBase, 4)
        config = DbEntityInsertAdapter(appDataBase, 5)
        context = DbEntityInsertAdapter(appDataBase, 6)
    }

    /**
     * database must be set before initDefaultDrawable runs, because that method takes the view's
     * context from it.
     */
    public constructor(viewGroup: ViewGroup?) {
        database = viewGroup
        initDefaultDrawable()
    }

    /**
     * Type 5 fills all six slots with resource-id arrays, which getTintListForDrawableRes searches
     * through state, config and context in that order. Any type other than 5 leaves every slot
     * null.
     */
    public constructor(type: Int) {
        when (type) {
            2 -> {
                // this type leaves every field unset
            }
            5 -> {
                database = intArrayOf(2131231871, 2131231869, 2131231795)
                state = intArrayOf(2131231819, 2131231854, 2131231826, 2131231821, 2131231822, 2131231825, 2131231824)
                display = intArrayOf(2131231868, 2131231870, 2131231812, 2131231864, 2131231865, 2131231866, 2131231867)
                surface = intArrayOf(2131231844, 2131231810, 2131231843)
                config = intArrayOf(2131231862, 2131231872)
                context = intArrayOf(2131231798, 2131231804, 2131231799, 2131231805)
            }
            else -> {}
        }
    }

    /**
     * Leaves all slots null. The parser cache and the property-based roles start from here and
     * fill slots as they go.
     */
    public constructor()

    // Names of the slots in the transparent-effect role: the observer, the device address, the
    // Gson for payloads, and the two subscribed calls.
    var callback: Any?
        get() = database
        set(value) { database = value }
    /**
     * This is the same slot setTransEffect sends as the request target. If state holds anything
     * that is not a String, this getter throws ClassCastException.
     */
    var deviceAddress: String?
        get() = state as String?
        set(value) { state = value }
    /**
     * This is the same slot handleResponse reads. It must be set before any earbud settings or
     * status response arrives, because that path uses gson!!.
     */
    var gson: Gson?
        get() = config as Gson?
        set(value) { config = value }
    var settingsCall: Any?
        get() = display
        set(value) { display = value }
    var informationCall: Any?
        get() = surface
        set(value) { surface = value }

    /**
     * Runs under the instance lock, as setApplyToneData does, so the state change and the clear
     * cannot interleave with a new pending tone being stored.
     */
    @Synchronized
    fun reset() {
        TwsLogUtils.debug("ApplyToneHelper", "reset, mState: " + state as ApplyState?)
        // setState notifies before the pending data is cleared, so the IDLE notification still
        // carries the resId of the tone just finished. Clearing first would send IDLE without a
        // resId.
        setState(ApplyState.IDLE)
        (surface as AtomicReference<Any?>).set(null)
    }

    /**
     * sendThemeToneData calls this with the tone's resId as value. database must hold the
     * ToneCommandSender.
     */
    fun sendCommand(value: Int, data: ByteArray) {
        // The frame is 20 bytes. putLongToBytes writes the value from the start, and the copy asks
        // for 16 bytes of data at offset 4, the last 16 of the frame.
        val buffer = ByteArray(20)
        EarUtils.putLongToBytes(value.toLong(), buffer)
        EarUtils.safeArrayCopy(data, 0, buffer, 4, 16)
        (database as ToneCommandSender).send(346, buffer)
    }

    /**
     * Every state change, including the reset to IDLE, is broadcast at once. state is written
     * first so that the notification reads the new value.
     */
    fun setState(newState: ApplyState?) {
        TwsLogUtils.debug("ApplyToneHelper", "setState, state: $newState")
        state = newState
        notifyApplyState()
    }

    /**
     * Creates the Rect on first use, then zeroes it. createScrollHelper passes this slot as its
     * bounds, and that slot is still null there if this method never ran.
     */
    fun resetBounds() {
        if (display == null) {
            display = Rect()
        }
        (display as Rect).set(0, 0, 0, 0)
    }

    /**
     * Sends the settings only while the earbuds' noise mode config is 2. A null context, null
     * settings or any other mode logs an error and sends nothing.
     */
    fun setTransEffect(transEffectBean: GarraRo?) {
        val noiseMode = (context as EarbudSettings?)?.getNoiseModeConfig()
        if (noiseMode == null || noiseMode != 2) {
            TwsLogUtils.error("GarraRoRepository", "setTransEffect, current mode is not NOISE_THOROUGH_MODEL !!!")
            return
        }
        // The noise-reduction model comes from the current settings, not from transEffectBean.
        val reduceNoiseModel = (context as EarbudSettings?)?.getReduceNoiseModelConfig()
        val modeValue = transEffectBean?.getModeValue()
        val enhancementSwitch = transEffectBean?.getEnhancementSwitch()
        val leftVolume = transEffectBean?.getLeftVolume()
        val rightVolume = transEffectBean?.getRightVolume()
        val backgroundVolume = transEffectBean?.getBackgroundVolume()
        // Seven comma-separated fields in fixed order: noise mode, reduce-noise model, mode value,
        // enhancement switch, left, right and background volume. String concatenation turns null
        // into the text null. With model 1 and a null bean, the value is
        // "2,1,null,null,null,null,null".
        val value = noiseMode.toString() + "," +
                "" + reduceNoiseModel + "," +
                "" + modeValue + "," +
                "" + enhancementSwitch + "," +
                "" + leftVolume + "," +
                "" + rightVolume + "," +
                backgroundVolume
        // The device address comes from state. The reply goes to a NoiseModeCallback that holds
        // this repository.
        val request = VipcHelper2.createRequest("settings_feature", "set_noise_mode", state as String?, value)
        VipcHelper2.sendRequest(request, NoiseModeCallback(this))
    }

    @Synchronized
    fun setApplyToneData(
        id: Long,
        data: ByteArray?,
        verify: Int,
        path: Int
    ) {
        // Wraps one tone request and publishes it as the pending data read by sendApplyFailed,
        // notifyApplyState and the failure paths. The verify argument becomes resId. A new call
        // replaces any data still pending.
        val toneData = ApplyToneData()
        toneData.resId = verify
        toneData.path = path
        toneData.data = data
        toneData.id = id
        (surface as AtomicReference<ApplyToneData?>).set(toneData)
    }

    fun updateMediaPeriodTimelines(timeline: Timeline) {
        // The map is rebuilt from scratch on each call, so an id not added here drops out of the
        // map that display holds.
        val builder = ImmutableMap.builder<MediaPeriodId, Timeline>()
        val queue = state as ImmutableList<Any?>
        // With an empty queue, only the three single ids in config, context and surface are
        // considered, and each is added at most once.
        if (queue.isEmpty()) {
            addTimelineForMediaPeriodId(builder, config as MediaPeriodId?, timeline)
            // ImmutableMap.Builder.build throws IllegalArgumentException on duplicate keys, so an
            // id equal to one already added is skipped. For example, when context equals config,
            // it is put only once.
            if (!ObjectCompat.areEqual(context as MediaPeriodId?, config as MediaPeriodId?)) {
                addTimelineForMediaPeriodId(builder, context as MediaPeriodId?, timeline)
            }
            if (!ObjectCompat.areEqual(surface as MediaPeriodId?, config as MediaPeriodId?) &&
                !ObjectCompat.areEqual(surface as MediaPeriodId?, context as MediaPeriodId?)
            ) {
                addTimelineForMediaPeriodId(builder, surface as MediaPeriodId?, timeline)
            }
        } else {
            // Queue ids go in first, in queue order. surface is then added only if the queue does
            // not already contain it, so it never duplicates a queue entry.
            for (index in 0 until queue.size) {
                addTimelineForMediaPeriodId(builder, queue[index] as MediaPeriodId?, timeline)
            }
            if (!queue.contains(surface as MediaPeriodId?)) {
                addTimelineForMediaPeriodId(builder, surface as MediaPeriodId?, timeline)
            }
        }
        // The new map replaces the old one only after every lookup, because
        // addTimelineForMediaPeriodId reads the old map through display while the builder is
        // filled.
        display = builder.build()
    }

    /**
     * This needs database to be a ViewGroup attached to a context. It sets the default drawable
     * and style that createScrollHelper later passes on.
     */
    fun initDefaultDrawable() {
        // getContext()!! throws NullPointerException if the view has no context. The drawable is
        // loaded through the one-argument getDrawable, without a theme.
        surface = (database as ViewGroup).getContext()!!.getResources()
            .getDrawable(2131232511)
        // createScrollHelper casts surface to Drawable and config to Consumer2<TextView>, so both
        // slots must keep these values until it runs.
        config = ViewUtils.buttonConfigurer
    }

    fun addTimelineForMediaPeriodId(builder: ImmutableMap.Builder<MediaPeriodId, Timeline>, mediaPeriodId: MediaPeriodId?, timeline: Timeline) {
        // A null id adds nothing.
        if (mediaPeriodId != null) {
            // getIndexOfPeriod returns -1 for a uid the timeline lacks. While the new timeline
            // still has the id's period, the id maps to the new timeline. Returning here also
            // keeps the same id from being put twice, which build would reject.
            if (timeline.getIndexOfPeriod(mediaPeriodId.periodUid) != -1) {
                builder.put(mediaPeriodId, timeline)
                return
            }
            // Otherwise the id keeps the timeline stored for it by the previous update, and an id
            // never seen before is left out. display must already hold an ImmutableMap, possibly
            // empty, whenever this fallback runs.
            val knownTimeline = (display as ImmutableMap<Any?, Any?>).get(mediaPeriodId) as Timeline?
            if (knownTimeline != null) {
                builder.put(mediaPeriodId, knownTimeline)
            }
        }
    }

    fun createScrollHelper(): OverScrollController {
        // A ScrollHost already in state is reused. Only when state is null is a host picked from
        // the view's type.
        val viewGroup = database as ViewGroup?
        var helper: Any? = state as ScrollHost?
        if (helper == null) {
            // RecyclerView is matched by class name and checked first, ahead of the ListView and
            // VFastScrollView checks.
            if (ViewUtils.isViewOfClass(viewGroup, "androidx.recyclerview.widget.RecyclerView")) {
                helper = RecyclerScrollHost(viewGroup)
            } else {
                // A ListView is refused with ClassCastException, and no controller is built for
                // it.
                if (viewGroup is ListView) {
                    throw ClassCastException()
                }
                // A VFastScrollView is wrapped in a TypedDelegate with code 6. Any other view gets
                // a null host, which is still passed on to the controller.
                helper = if (viewGroup is VFastScrollView) {
                    TypedDelegate(6, viewGroup)
                } else {
                    null
                }
            }
        }
        // The picked host is saved in context, not state, so the next call picks again unless
        // state was set elsewhere.
        context = helper
        // The controller gets the bounds Rect from resetBounds, the drawable and configurer from
        // initDefaultDrawable, and a new visibility animator for the same view.
        return OverScrollController(
            database as ViewGroup?,
            context as ScrollHost?,
            display as Rect?,
            surface as Drawable?,
            config as Consumer2<TextView>?,
            ViewVisibilityAnimator(viewGroup)
        )
    }

    fun getAllEarConfigs(): ArrayList<DbTwsEarConfig> {
        // Reads every row of tws_earphone_config. There is no ORDER BY, so the list order is
        // whatever SQLite returns.
        val _statement = RoomSQLiteQuery.acquire("SELECT * FROM tws_earphone_config", 0)
        val _db = database as RoomDatabase
        // Room's guard against running this blocking query inside a suspending transaction; it
        // throws instead of running the query.
        _db.assertNotSuspendingTransaction()
        val _cursor = _db.query(_statement, null)
        try {
            // Column positions are resolved once, before any row is read, and reused for every
            // row.
            val _cursorIndexOfMac =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "mac")
            val _cursorIndexOfModel =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "model")
            val _cursorIndexOfSn = android.support.v4.media.session.EarbudHelpers.z(_cursor, "sn")
            val _cursorIndexOfPlatform =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "platform")
            val _cursorIndexOfPeer = android.support.v4.media.session.EarbudHelpers.z(_cursor, "peer")
            val _cursorIndexOfLeftSw =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "left_sw")
            val _cursorIndexOfRightSw =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "right_sw")
            val _cursorIndexOfBoxSw =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "box_sw")
            val _cursorIndexOfLeftHw =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "left_hw")
            val _cursorIndexOfRightHw =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "right_hw")
            val _cursorIndexOfBoxHw =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "box_hw")
            val _cursorIndexOfPrimary =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "ear_primary")
            val _cursorIndexOfChargeState =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "charge_state")
            val _cursorIndexOfEarState =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "ear_state")
            val _cursorIndexOfLeftBattery =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "left_battery")
            val _cursorIndexOfRightBattery =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "right_battery")
            val _cursorIndexOfBoxBattery =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "box_battery")
            val _cursorIndexOfButtonOperation =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "button_operation")
            val _cursorIndexOfCallNoiseReduction =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "call_noise_reduction")
            // The list is presized to the row count. An empty table gives an empty list, never
            // null.
            val _result = ArrayList<DbTwsEarConfig>(_cursor.count)
            while (_cursor.moveToNext()) {
                val _item = DbTwsEarConfig()
                // Text columns are null-checked, so SQL NULL becomes Kotlin null. Integer columns
                // are read straight with getInt.
                _item.mac = if (_cursor.isNull(_cursorIndexOfMac)) {
                    null
                } else {
                    _cursor.getString(_cursorIndexOfMac)
                }
                _item.model = _cursor.getInt(_cursorIndexOfModel)
                _item.sn = if (_cursor.isNull(_cursorIndexOfSn)) {
                    null
                } else {
                    _cursor.getString(_cursorIndexOfSn)
                }
                _item.platform = if (_cursor.isNull(_cursorIndexOfPlatform)) {
                    null
                } else {
                    _cursor.getString(_cursorIndexOfPlatform)
                }
                _item.peer = if (_cursor.isNull(_cursorIndexOfPeer)) {
                    null
                } else {
                    _cursor.getString(_cursorIndexOfPeer)
                }
                _item.leftSw = _cursor.getInt(_cursorIndexOfLeftSw)
                _item.rightSw = _cursor.getInt(_cursorIndexOfRightSw)
                _item.boxSw = _cursor.getInt(_cursorIndexOfBoxSw)
                _item.leftHw = _cursor.getInt(_cursorIndexOfLeftHw)
                _item.rightHw = _cursor.getInt(_cursorIndexOfRightHw)
                _item.boxHw = _cursor.getInt(_cursorIndexOfBoxHw)
                _item.primary = _cursor.getInt(_cursorIndexOfPrimary)
                _item.chargeState = _cursor.getInt(_cursorIndexOfChargeState)
                _item.earState = _cursor.getInt(_cursorIndexOfEarState)
                _item.leftBattery = _cursor.getInt(_cursorIndexOfLeftBattery)
                _item.rightBattery = _cursor.getInt(_cursorIndexOfRightBattery)
                _item.boxBattery = _cursor.getInt(_cursorIndexOfBoxBattery)
                _item.buttonOperation = _cursor.getInt(_cursorIndexOfButtonOperation)
                _item.callNoiseReduction =
                    _cursor.getInt(_cursorIndexOfCallNoiseReduction)
                _result.add(_item)
            }
            return _result
        } finally {
            // The finally block closes the cursor and returns the statement to Room's pool on
            // success and on exception alike. Nothing may touch the statement after release.
            _cursor.close()
            _statement.release()
        }
    }

    fun getEarConfig(mac: String?): DbTwsEarConfig? {
        val _db = database as RoomDatabase
        val _statement = RoomSQLiteQuery.acquire("SELECT * FROM tws_earphone_config WHERE mac = ?", 1)
        // In SQL, mac = NULL is never true. A null mac binds NULL, and the query then always
        // returns null.
        if (mac == null) {
            _statement.bindNull(1)
        } else {
            _statement.bindString(1, mac)
        }
        _db.assertNotSuspendingTransaction()
        val _cursor = _db.query(_statement, null)
        try {
            val _cursorIndexOfMac =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "mac")
            val _cursorIndexOfModel =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "model")
            val _cursorIndexOfSn = android.support.v4.media.session.EarbudHelpers.z(_cursor, "sn")
            val _cursorIndexOfPlatform =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "platform")
            val _cursorIndexOfPeer = android.support.v4.media.session.EarbudHelpers.z(_cursor, "peer")
            val _cursorIndexOfLeftSw =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "left_sw")
            val _cursorIndexOfRightSw =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "right_sw")
            val _cursorIndexOfBoxSw =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "box_sw")
            val _cursorIndexOfLeftHw =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "left_hw")
            val _cursorIndexOfRightHw =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "right_hw")
            val _cursorIndexOfBoxHw =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "box_hw")
            val _cursorIndexOfPrimary =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "ear_primary")
            val _cursorIndexOfChargeState =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "charge_state")
            val _cursorIndexOfEarState =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "ear_state")
            val _cursorIndexOfLeftBattery =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "left_battery")
            val _cursorIndexOfRightBattery =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "right_battery")
            val _cursorIndexOfBoxBattery =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "box_battery")
            val _cursorIndexOfButtonOperation =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "button_operation")
            val _cursorIndexOfCallNoiseReduction =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "call_noise_reduction")
            val _result: DbTwsEarConfig?
            if (_cursor.moveToFirst()) {
                _result = DbTwsEarConfig()
                _result.mac = if (_cursor.isNull(_cursorIndexOfMac)) {
                    null
                } else {
                    _cursor.getString(_cursorIndexOfMac)
                }
                _result.model = _cursor.getInt(_cursorIndexOfModel)
                _result.sn = if (_cursor.isNull(_cursorIndexOfSn)) {
                    null
                } else {
                    _cursor.getString(_cursorIndexOfSn)
                }
                _result.platform = if (_cursor.isNull(_cursorIndexOfPlatform)) {
                    null
                } else {
                    _cursor.getString(_cursorIndexOfPlatform)
                }
                _result.peer = if (_cursor.isNull(_cursorIndexOfPeer)) {
                    null
                } else {
                    _cursor.getString(_cursorIndexOfPeer)
                }
                _result.leftSw = _cursor.getInt(_cursorIndexOfLeftSw)
                _result.rightSw = _cursor.getInt(_cursorIndexOfRightSw)
                _result.boxSw = _cursor.getInt(_cursorIndexOfBoxSw)
                _result.leftHw = _cursor.getInt(_cursorIndexOfLeftHw)
                _result.rightHw = _cursor.getInt(_cursorIndexOfRightHw)
                _result.boxHw = _cursor.getInt(_cursorIndexOfBoxHw)
                _result.primary = _cursor.getInt(_cursorIndexOfPrimary)
                _result.chargeState = _cursor.getInt(_cursorIndexOfChargeState)
                _result.earState = _cursor.getInt(_cursorIndexOfEarState)
                _result.leftBattery = _cursor.getInt(_cursorIndexOfLeftBattery)
                _result.rightBattery = _cursor.getInt(_cursorIndexOfRightBattery)
                _result.boxBattery = _cursor.getInt(_cursorIndexOfBoxBattery)
                _result.buttonOperation = _cursor.getInt(_cursorIndexOfButtonOperation)
                _result.callNoiseReduction =
                    _cursor.getInt(_cursorIndexOfCallNoiseReduction)
            } else {
                _result = null
            }
            return _result
        } finally {
            _cursor.close()
            _statement.release()
        }
    }

    fun getEarFeatures(mac: String?): DbTwsEarFeatures? {
        val _db = database as RoomDatabase
        val _statement = RoomSQLiteQuery.acquire("SELECT * FROM tws_earphone_features WHERE mac = ?", 1)
        // The same null rule as getEarConfig applies: a null mac matches no row.
        if (mac == null) {
            _statement.bindNull(1)
        } else {
            _statement.bindString(1, mac)
        }
        _db.assertNotSuspendingTransaction()
        val _cursor = _db.query(_statement, null)
        try {
            val _cursorIndexOfMac =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "mac")
            val _cursorIndexOfNoiseReduction =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "noise_reduction")
            val _cursorIndexOfEarPhoneMonitor =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "earphone_monitor")
            val _cursorIndexOfTouchOperation =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "touch_operation")
            val _cursorIndexOfQuickVoiceSwitch =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "quick_voice_switch")
            val _cursorIndexOfAudioEffect =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "audio_effect")
            val _cursorIndexOfEarphoneFitTest =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "earphone_fit_test")
            val _cursorIndexOfJoviVoice =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "jovi_voice")
            val _cursorIndexOfFindNetwork =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "find_network")
            val _cursorIndexOfFindEarphone =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "find_earphone")
            val _cursorIndexOfRecordingCodeKtv =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "recording_code_ktv")
            // Several columns fill fields with other names: spatial_audio_3d fills zendeDex3D,
            // ear_custom_effect fills dalvaRiaEffect, fast_learning fills ralleLix and
            // dual_connection fills quabeTra. A column rename must be matched here.
            val _cursorIndexOfZendeDex3D =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "spatial_audio_3d")
            val _cursorIndexOfDalvaRiaEffect =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "ear_custom_effect")
            val _cursorIndexOfRalleLix =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "fast_learning")
            val _cursorIndexOfQuabeTra =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "dual_connection")
            val _cursorIndexOfNoiseNoTrans =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "noise_no_trans")
            val _cursorIndexOfTemperature =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "temperature")
            val _cursorIndexOfHifi = android.support.v4.media.session.EarbudHelpers.z(_cursor, "hifi")
            val _cursorIndexOfHearingProtection =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "hearing_protection")
            val _cursorIndexOfLowLatencyGaming =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "low_latency_gaming")
            val _cursorIndexOfLdac = android.support.v4.media.session.EarbudHelpers.z(_cursor, "ldac")
            val _cursorIndexOfSuperAudio =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "super_audio")
            val _cursorIndexOfNoiseAntiWind =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "noise_anti_wind")
            val _cursorIndexOfFeaturesBoot =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "features_boot")
            val _cursorIndexOfVolumeAutoAdapt =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "volume_auto_adapt")
            val _cursorIndexOfSelfSpeechRecognition =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "self_speech_recognition")
            val _cursorIndexOfTalkbackRecognition =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "talkback_recognition")
            val _cursorIndexOfLhdc = android.support.v4.media.session.EarbudHelpers.z(_cursor, "lhdc")
            val _cursorIndexOfThemeTone =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "theme_tone")
            val _cursorIndexOfWifiAudio =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "wifi_audio")
            val _cursorIndexOfLeftRightAutoAdapt =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "left_right_auto_adapt")
            val _cursorIndexOfDropReminder =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "drop_reminder")
            val _cursorIndexOfSingleEarANC =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "single_ear_anc")
            val _cursorIndexOfListeningMode =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "listening_mode")
            // Apart from mac, every column is read as an int, and only the first matching row is
            // used.
            val _result: DbTwsEarFeatures?
            if (_cursor.moveToFirst()) {
                _result = DbTwsEarFeatures()
                _result.mac = if (_cursor.isNull(_cursorIndexOfMac)) {
                    null
                } else {
                    _cursor.getString(_cursorIndexOfMac)
                }
                _result.noiseReduction = _cursor.getInt(_cursorIndexOfNoiseReduction)
                _result.earPhoneMonitor = _cursor.getInt(_cursorIndexOfEarPhoneMonitor)
                _result.touchOperation = _cursor.getInt(_cursorIndexOfTouchOperation)
                _result.quickVoiceSwitch = _cursor.getInt(_cursorIndexOfQuickVoiceSwitch)
                _result.audioEffect = _cursor.getInt(_cursorIndexOfAudioEffect)
                _result.earphoneFitTest = _cursor.getInt(_cursorIndexOfEarphoneFitTest)
                _result.joviVoice = _cursor.getInt(_cursorIndexOfJoviVoice)
                _result.findNetwork = _cursor.getInt(_cursorIndexOfFindNetwork)
                _result.findEarphone = _cursor.getInt(_cursorIndexOfFindEarphone)
                _result.recordingCodeKtv = _cursor.getInt(_cursorIndexOfRecordingCodeKtv)
                _result.zendeDex3D = _cursor.getInt(_cursorIndexOfZendeDex3D)
                _result.dalvaRiaEffect = _cursor.getInt(_cursorIndexOfDalvaRiaEffect)
                _result.ralleLix = _cursor.getInt(_cursorIndexOfRalleLix)
                _result.quabeTra = _cursor.getInt(_cursorIndexOfQuabeTra)
                _result.noiseNoTrans = _cursor.getInt(_cursorIndexOfNoiseNoTrans)
                _result.temperature = _cursor.getInt(_cursorIndexOfTemperature)
                _result.hifi = _cursor.getInt(_cursorIndexOfHifi)
                _result.hearingProtection = _cursor.getInt(_cursorIndexOfHearingProtection)
                _result.lowLatencyGaming = _cursor.getInt(_cursorIndexOfLowLatencyGaming)
                _result.ldac = _cursor.getInt(_cursorIndexOfLdac)
                _result.superAudio = _cursor.getInt(_cursorIndexOfSuperAudio)
                _result.noiseAntiWind = _cursor.getInt(_cursorIndexOfNoiseAntiWind)
                _result.featuresBoot = _cursor.getInt(_cursorIndexOfFeaturesBoot)
                _result.volumeAutoAdapt = _cursor.getInt(_cursorIndexOfVolumeAutoAdapt)
                _result.selfSpeechRecognition =
                    _cursor.getInt(_cursorIndexOfSelfSpeechRecognition)
                _result.talkbackRecognition =
                    _cursor.getInt(_cursorIndexOfTalkbackRecognition)
                _result.lhdc = _cursor.getInt(_cursorIndexOfLhdc)
                _result.themeTone = _cursor.getInt(_cursorIndexOfThemeTone)
                _result.wifiAudio = _cursor.getInt(_cursorIndexOfWifiAudio)
                _result.leftRightAutoAdapt =
                    _cursor.getInt(_cursorIndexOfLeftRightAutoAdapt)
                _result.dropReminder = _cursor.getInt(_cursorIndexOfDropReminder)
                _result.singleEarANC = _cursor.getInt(_cursorIndexOfSingleEarANC)
                _result.listeningMode = _cursor.getInt(_cursorIndexOfListeningMode)
            } else {
                _result = null
            }
            return _result
        } finally {
            _cursor.close()
            _statement.release()
        }
    }

    fun getTintListForDrawableRes(context: Context, resId: Int): ColorStateList? {
        // The fixed ids are tested before the id lists, so an id that also appears in a list takes
        // its fixed branch.
        return when (resId) {
            2131231815 -> com.bumptech.glide.CommonUtilsAliases.w(context, 2131099669)
            2131231861 -> com.bumptech.glide.CommonUtilsAliases.w(context, 2131099672)
            // Three specs in order: disabled, checked, default. ColorStateList uses the first spec
            // that matches, so a disabled, checked view gets the disabled color, and the empty
            // last spec catches every other state.
            2131231860 -> {
                val states = arrayOfNulls<IntArray>(3)
                val colors = IntArray(3)
                val colorStateList = ThemeUtils.getThemeAttrColorStateList(context, 2130968907)
                // Without a stateful theme list, the disabled and default colors come from the
                // theme attribute itself. With one, they come from that list's disabled entry and
                // its default color. The checked color comes from the second attribute either way.
                if (colorStateList == null || !colorStateList.isStateful) {
                    states[0] = intArrayOf(-android.R.attr.state_enabled)
                    colors[0] = ThemeUtils.getDisabledThemeAttrColor(context, 2130968907)
                    states[1] = intArrayOf(android.R.attr.state_checked)
                    colors[1] = ThemeUtils.getThemeAttrColor(context, 2130968888)
                    states[2] = IntArray(0)
                    colors[2] = ThemeUtils.getThemeAttrColor(context, 2130968907)
                } else {
                    states[0] = intArrayOf(-android.R.attr.state_enabled)
                    colors[0] = colorStateList.getColorForState(states[0], 0)
                    states[1] = intArrayOf(android.R.attr.state_checked)
                    colors[1] = ThemeUtils.getThemeAttrColor(context, 2130968888)
                    states[2] = IntArray(0)
                    colors[2] = colorStateList.getDefaultColor()
                }
                ColorStateList(states, colors)
            }
            // The button variants share createButtonColorStateList and differ only in base color;
            // one of them passes 0, which is fully transparent.
            2131231803 -> createButtonColorStateList(context, ThemeUtils.getThemeAttrColor(context, 2130968887))
            2131231797 -> createButtonColorStateList(context, 0)
            2131231802 -> createButtonColorStateList(context, ThemeUtils.getThemeAttrColor(context, 2130968885))
            // Any id not matched so far is searched in the lists held by state, config and
            // this.context, in that order, and the first hit decides. Only the type 5 constructor
            // fills these lists. An id found nowhere gives null.
            2131231856, 2131231857 -> com.bumptech.glide.CommonUtilsAliases.w(context, 2131099671)
            else -> if (arrayContains(state as IntArray, resId)) ThemeUtils.getThemeAttrColorStateList(context, 2130968890) else if (arrayContains(
                    config as IntArray, resId
                )
            ) com.bumptech.glide.CommonUtilsAliases.w(context, 2131099668) else if (arrayContains(
                    this.context as IntArray, resId
                )
            ) com.bumptech.glide.CommonUtilsAliases.w(
                context,
                2131099667
            ) else if (resId == 2131231853) com.bumptech.glide.CommonUtilsAliases.w(
                context,
                2131099670
            ) else null
        }
    }

    fun getConfig(model: Int): DbTwsConfig? {
        val _statement = RoomSQLiteQuery.acquire("SELECT * FROM tws_config WHERE model = ?", 1)
        // model is bound as a long. An unknown model gives null.
        _statement.bindLong(1, model.toLong())
        val _db = database as RoomDatabase
        _db.assertNotSuspendingTransaction()
        val _cursor = _db.query(_statement, null)
        try {
            val _cursorIndexOfModel =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "model")
            val _cursorIndexOfName =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "name")
            val _cursorIndexOfProjectName =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "project_name")
            val _cursorIndexOfQcomMinRssi =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "qcom_min_rssi")
            val _cursorIndexOfMtkMinRssi =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "mtk_min_rssi")
            val _cursorIndexOfSamsungMinRssi =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "samsung_min_rssi")
            val _cursorIndexOfDeviceType =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "device_type")
            val _cursorIndexOfHoldSecond =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "hold_second")
            val _cursorIndexOfHoldType =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "hold_type")
            val _cursorIndexOfRssiData =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "rssi_data")
            val _result: DbTwsConfig?
            if (_cursor.moveToFirst()) {
                _result = DbTwsConfig()
                _result.model = _cursor.getInt(_cursorIndexOfModel)
                _result.name = if (_cursor.isNull(_cursorIndexOfName)) {
                    null
                } else {
                    _cursor.getString(_cursorIndexOfName)
                }
                _result.projectName = if (_cursor.isNull(_cursorIndexOfProjectName)) {
                    null
                } else {
                    _cursor.getString(_cursorIndexOfProjectName)
                }
                _result.qcomMinRssi = _cursor.getInt(_cursorIndexOfQcomMinRssi)
                _result.mtkMinRssi = _cursor.getInt(_cursorIndexOfMtkMinRssi)
                _result.samsungMinRssi = _cursor.getInt(_cursorIndexOfSamsungMinRssi)
                _result.deviceType = _cursor.getInt(_cursorIndexOfDeviceType)
                _result.holdSecond = _cursor.getInt(_cursorIndexOfHoldSecond)
                _result.holdType = _cursor.getInt(_cursorIndexOfHoldType)
                val _tmpRssiData: String?
                _tmpRssiData = if (_cursor.isNull(_cursorIndexOfRssiData)) {
                    null
                } else {
                    _cursor.getString(_cursorIndexOfRssiData)
                }
                // RssiDataConverter.fromString also receives null when the column is NULL.
                _result.rssiData = RssiDataConverter.fromString(_tmpRssiData)
            } else {
                _result = null
            }
            return _result
        } finally {
            _cursor.close()
            _statement.release()
        }
    }

    fun getBitmapData(model: Int): DbTwsConfigBitmapData? {
        val _statement = RoomSQLiteQuery.acquire("SELECT * FROM tws_config_bitmap_data WHERE model = ?", 1)
        // Looks rows up by model, reads only the first, and returns null when none matches.
        _statement.bindLong(1, model.toLong())
        val _db = database as RoomDatabase
        _db.assertNotSuspendingTransaction()
        val _cursor = _db.query(_statement, null)
        try {
            val _cursorIndexOfModel =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "model")
            val _cursorIndexOfFileModel =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "file_model")
            val _cursorIndexOfEnter =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "enter")
            val _cursorIndexOfChange =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "change")
            val _cursorIndexOfCircle =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "circle")
            val _cursorIndexOfConnecting =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "connecting")
            val _cursorIndexOfLeft = android.support.v4.media.session.EarbudHelpers.z(_cursor, "left")
            val _cursorIndexOfRight =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "right")
            val _cursorIndexOfBox = android.support.v4.media.session.EarbudHelpers.z(_cursor, "box")
            val _cursorIndexOfExhibit =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "exhibit")
            val _cursorIndexOfOnLineDataPre =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "online_data_pre")
            val _cursorIndexOfOnLineDataNormal =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "online_data_normal")
            val _cursorIndexOfOnLineDataTouch =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "online_data_touch")
            val _result: DbTwsConfigBitmapData?
            if (_cursor.moveToFirst()) {
                // Apart from model and file_model, every column is text and null-checked.
                _result = DbTwsConfigBitmapData()
                _result.model = _cursor.getInt(_cursorIndexOfModel)
                _result.fileModel = _cursor.getInt(_cursorIndexOfFileModel)
                _result.enter = if (_cursor.isNull(_cursorIndexOfEnter)) {
                    null
                } else {
                    _cursor.getString(_cursorIndexOfEnter)
                }
                _result.change = if (_cursor.isNull(_cursorIndexOfChange)) {
                    null
                } else {
                    _cursor.getString(_cursorIndexOfChange)
                }
                _result.circle = if (_cursor.isNull(_cursorIndexOfCircle)) {
                    null
                } else {
                    _cursor.getString(_cursorIndexOfCircle)
                }
                _result.connecting = if (_cursor.isNull(_cursorIndexOfConnecting)) {
                    null
                } else {
                    _cursor.getString(_cursorIndexOfConnecting)
                }
                _result.left = if (_cursor.isNull(_cursorIndexOfLeft)) {
                    null
                } else {
                    _cursor.getString(_cursorIndexOfLeft)
                }
                _result.right = if (_cursor.isNull(_cursorIndexOfRight)) {
                    null
                } else {
                    _cursor.getString(_cursorIndexOfRight)
                }
                _result.box = if (_cursor.isNull(_cursorIndexOfBox)) {
                    null
                } else {
                    _cursor.getString(_cursorIndexOfBox)
                }
                _result.exhibit = if (_cursor.isNull(_cursorIndexOfExhibit)) {
                    null
                } else {
                    _cursor.getString(_cursorIndexOfExhibit)
                }
                // online_data_pre stays a raw string, unlike the other two online-data columns.
                _result.onLineDataPre = if (_cursor.isNull(_cursorIndexOfOnLineDataPre)) {
                    null
                } else {
                    _cursor.getString(_cursorIndexOfOnLineDataPre)
                }
                // Both online-data columns, nulls included, go through AppContextHolder.toOnlineData
                // instead of being stored as raw strings.
                _result.onLineDataNormal = common.AppContextHolder.toOnlineData(
                    if (_cursor.isNull(_cursorIndexOfOnLineDataNormal)) {
                        null
                    } else {
                        _cursor.getString(_cursorIndexOfOnLineDataNormal)
                    })
                _result.onLineDataTouch = common.AppContextHolder.toOnlineData(
                    if (_cursor.isNull(_cursorIndexOfOnLineDataTouch)) {
                        null
                    } else {
                        _cursor.getString(_cursorIndexOfOnLineDataTouch)
                    })
            } else {
                _result = null
            }
            return _result
        } finally {
            _cursor.close()
            _statement.release()
        }
    }

    public fun getConfigFeatures(model: Int): DbTwsConfigFeatures? {
        val _statement = RoomSQLiteQuery.acquire("SELECT * FROM tws_config_features WHERE model = ?", 1)
        // Reads the first tws_config_features row for this model, or returns null when there is
        // none.
        _statement.bindLong(1, model.toLong())
        val _db = database as RoomDatabase
        _db.assertNotSuspendingTransaction()
        val _cursor = _db.query(_statement, null)
        try {
            val _cursorIndexOfModel =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "model")
            val _cursorIndexOfNoiseReduction =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "noise_reduction")
            val _cursorIndexOfEarphoneMonitor =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "earphone_monitor")
            val _cursorIndexOfTouchOperation =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "touch_operation")
            val _cursorIndexOfAudioEffect =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "audio_effect")
            val _cursorIndexOfEarPhoneFitTest =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "earphone_fit_test")
            val _cursorIndexOfJoviVoice =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "jovi_voice")
            val _cursorIndexOfTranslationMode =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "translation_mode")
            val _cursorIndexOfSmartUnlock =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "smart_unlock")
            val _cursorIndexOfVersionUpdate =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "version_update")
            val _cursorIndexOfFindNetwork =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "find_network")
            val _cursorIndexOfFindEarphone =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "find_earphone")
            val _cursorIndexOfFeaturesIntroduce =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "features_introduce")
            val _cursorIndexOfPrivacy =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "privacy")
            val _cursorIndexOfRecordingMode =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "recording_mode")
            val _cursorIndexOfKtv = android.support.v4.media.session.EarbudHelpers.z(_cursor, "ktv")
            val _cursorIndexOfSmartUpgrade =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "smart_upgrade")
            // spatial_auidio_3d fills zendeDex3d and spatial_audio fills zendeDex. Both names must
            // match the table's columns exactly as written here.
            val _cursorIndexOfSpatialAuidio3d =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "spatial_auidio_3d")
            val _cursorIndexOfZendeDex =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "spatial_audio")
            val _cursorIndexOfDalvaRiaEffect =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "ear_custom_effect")
            val _cursorIndexOfRalleLix =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "fast_learning")
            val _cursorIndexOfPersonalizedTheme =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "personalized_theme")
            val _cursorIndexOfTemperature =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "temperature")
            val _cursorIndexOfQuickVoiceSwitch =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "quick_voice_switch")
            val _cursorIndexOfQuabeTra =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "dual_connection")
            val _cursorIndexOfNoiseNoTrans =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "noise_no_trans")
            val _cursorIndexOfFeaturesIntroduceWeb =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "features_introduce_web")
            val _cursorIndexOfThemeTone =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "theme_tone")
            val _cursorIndexOfNoiseAntiWind =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "noise_anti_wind")
            val _cursorIndexOfHearingProtection =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "hearing_protection")
            val _cursorIndexOfLowLatencyGaming =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "low_latency_gaming")
            val _cursorIndexOfSuperAudio =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "super_audio")
            val _cursorIndexOfVolumeAutoAdapt =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "volume_auto_adapt")
            val _cursorIndexOfSelfSpeechRecognition =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "self_speech_recognition")
            val _cursorIndexOfTalkbackRecognition =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "talkback_recognition")
            val _cursorIndexOfFeaturesBoot =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "features_boot")
            val _cursorIndexOfTapAdjustVolume =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "tap_adjust_volume")
            val _cursorIndexOfLeftRightAutoAdapt =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "left_right_auto_adapt")
            val _cursorIndexOfDropReminder =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "drop_reminder")
            val _cursorIndexOfSingleEarANC =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "single_ear_anc")
            val _cursorIndexOfListeningMode =
                android.support.v4.media.session.EarbudHelpers.z(_cursor, "listening_mode")
            val _result: DbTwsConfigFeatures?
            if (_cursor.moveToFirst()) {
                _result = DbTwsConfigFeatures()
                _result.model = _cursor.getInt(_cursorIndexOfModel)
                _result.noiseReduction = _cursor.getInt(_cursorIndexOfNoiseReduction)
                _result.earphoneMonitor = _cursor.getInt(_cursorIndexOfEarphoneMonitor)
                _result.touchOperation = _cursor.getInt(_cursorIndexOfTouchOperation)
                _result.audioEffect = _cursor.getInt(_cursorIndexOfAudioEffect)
                _result.earPhoneFitTest = _cursor.getInt(_cursorIndexOfEarPhoneFitTest)
                _result.joviVoice = _cursor.getInt(_cursorIndexOfJoviVoice)
                _result.translationMode = _cursor.getInt(_cursorIndexOfTranslationMode)
                _result.smartUnlock = _cursor.getInt(_cursorIndexOfSmartUnlock)
                _result.versionUpdate = _cursor.getInt(_cursorIndexOfVersionUpdate)
                _result.findNetwork = _cursor.getInt(_cursorIndexOfFindNetwork)
                _result.findEarphone = _cursor.getInt(_cursorIndexOfFindEarphone)
                _result.featuresIntroduce = _cursor.getInt(_cursorIndexOfFeaturesIntroduce)
                _result.privacy = _cursor.getInt(_cursorIndexOfPrivacy)
                _result.recordingMode = _cursor.getInt(_cursorIndexOfRecordingMode)
                _result.ktv = _cursor.getInt(_cursorIndexOfKtv)
                _result.smartUpgrade = _cursor.getInt(_cursorIndexOfSmartUpgrade)
                _result.zendeDex3d = _cursor.getInt(_cursorIndexOfSpatialAuidio3d)
                _result.zendeDex = _cursor.getInt(_cursorIndexOfZendeDex)
                _result.dalvaRiaEffect = _cursor.getInt(_cursorIndexOfDalvaRiaEffect)
                _result.ralleLix = _cursor.getInt(_cursorIndexOfRalleLix)
                _result.personalizedTheme = _cursor.getInt(_cursorIndexOfPersonalizedTheme)
                _result.temperature = _cursor.getInt(_cursorIndexOfTemperature)
                _result.quickVoiceSwitch = _cursor.getInt(_cursorIndexOfQuickVoiceSwitch)
                _result.quabeTra = _cursor.getInt(_cursorIndexOfQuabeTra)
                _result.noiseNoTrans = _cursor.getInt(_cursorIndexOfNoiseNoTrans)
                // This is the only text column read here; every other column, model included, is
                // an int.
                _result.featuresIntroduceWeb = if (_cursor.isNull(_cursorIndexOfFeaturesIntroduceWeb)) {
                    null
                } else {
                    _cursor.getString(_cursorIndexOfFeaturesIntroduceWeb)
                }
                _result.themeTone = _cursor.getInt(_cursorIndexOfThemeTone)
                _result.noiseAntiWind = _cursor.getInt(_cursorIndexOfNoiseAntiWind)
                _result.hearingProtection = _cursor.getInt(_cursorIndexOfHearingProtection)
                _result.lowLatencyGaming = _cursor.getInt(_cursorIndexOfLowLatencyGaming)
                _result.superAudio = _cursor.getInt(_cursorIndexOfSuperAudio)
                _result.volumeAutoAdapt = _cursor.getInt(_cursorIndexOfVolumeAutoAdapt)
                _result.selfSpeechRecognition = _cursor.getInt(_cursorIndexOfSelfSpeechRecognition)
                _result.talkbackRecognition = _cursor.getInt(_cursorIndexOfTalkbackRecognition)
                _result.featuresBoot = _cursor.getInt(_cursorIndexOfFeaturesBoot)
                _result.tapAdjustVolume = _cursor.getInt(_cursorIndexOfTapAdjustVolume)
                _result.leftRightAutoAdapt = _cursor.getInt(_cursorIndexOfLeftRightAutoAdapt)
                _result.dropReminder = _cursor.getInt(_cursorIndexOfDropReminder)
                _result.singleEarANC = _cursor.getInt(_cursorIndexOfSingleEarANC)
                _result.listeningMode = _cursor.getInt(_cursorIndexOfListeningMode)
            } else {
                _result = null
            }
            return _result
        } finally {
            _cursor.close()
            _statement.release()
        }
    }

    fun notifyApplyFailedWithStatus(status: Int, reason: String) {
        TwsLogUtils.debug("ApplyToneHelper", "notifyApplyFailed, reason: ".plus(reason))
        // Pending data is needed to know which resId failed. With none, this method only logs a
        // warning and sends nothing.
        val data = (surface as AtomicReference<ApplyToneData?>).get()
        if (data == null) {
            TwsLogUtils.warn("ApplyToneHelper", "notifyApplyFailed, apply tone data is null!")
            return
        }
        sendApplyFailed(data.resId, status, reason)
    }

    fun notifyApplyFailed(reason: String) {
        TwsLogUtils.debug("ApplyToneHelper", "notifyApplyFailed, reason: ".plus(reason))
        val data = (surface as AtomicReference<ApplyToneData?>).get()
        if (data == null) {
            TwsLogUtils.warn("ApplyToneHelper", "notifyApplyFailed, apply tone data is null!")
            return
        }
        // Reports status -1. The callee reads the pending data again and logs the reason a second
        // time.
        notifyApplyFailedWithStatus(-1, reason)
    }

    fun sendApplyFailed(resId: Int, status: Int, reason: String?) {
        val notification = ThemeToneNotification("theme_tone_apply_failed")
        // state must be a non-null ApplyState, because the cast is not nullable. The notice
        // carries the current state, and a failure does not change state.
        notification.setState((state as ApplyState).getValue())
        notification.setData(reason)
        notification.setResId(resId)
        notification.setStatus(status)
        (database as ToneCommandSender).notify(notification)
    }

    // In the ApplyToneHelper role the address of the device the tone goes to. It has its own slot:
    // config holds the Gson there.
    var deviceMac: String? = null

    // Keeps the tone data as the pending apply and sends its command to the device.
    fun sendThemeToneData(id: Long, data: ByteArray, resId: Int, path: Int) {
        // The data is stored before the command is sent, so any failure or state notice that
        // follows can find the resId.
        setApplyToneData(id, data, resId, path)
        sendCommand(resId, data)
    }

    // status 0 is success; any other status is reported as a failure. Either way the helper
    // goes back to IDLE.
    fun notifyApplyResult(status: Int, data: ByteArray) {
        TwsLogUtils.debug("ApplyToneHelper", "notifyApplyResult, status: " + status + ", size: " + data.size)
        if (status != 0) {
            // The failure is sent before reset, while the pending data still exists. After reset,
            // the failure path would find nothing and send nothing.
            notifyApplyFailedWithStatus(status, "apply failed")
        }
        reset()
    }

    // A request that arrives while another is running is refused; the running one is untouched.
    fun onApplyRejected(reason: String) {
        // The failure names the resId of the tone already pending, or -1 when nothing is pending,
        // and always has status -1.
        val data = (surface as AtomicReference<ApplyToneData?>).get()
        sendApplyFailed(data?.resId ?: -1, -1, reason)
    }

    fun notifyApplyState() {
        TwsLogUtils.debug("ApplyToneHelper", "notifyApplyState, mState: " + state as ApplyState?)
        // The resId is set only while data is pending. A state notice sent after the pending data
        // has been cleared carries no resId.
        val notification = ThemeToneNotification("theme_tone_apply_state")
        (surface as AtomicReference<ApplyToneData?>).get()?.let { notification.setResId(it.resId) }
        // state must be non-null here; the non-null cast throws otherwise.
        notification.setState((state as ApplyState).getValue())
        (database as ToneCommandSender).notify(notification)
    }

    /**
     * Finds the earbud advertising block in a scan record, reads its type bytes and chooses a
     * parser, then returns what that parser produces. Every failure path returns null after
     * calling ParserMonitor.onParseFailed exactly once.
     */
    fun parse(device: BluetoothDevice, scanRecord: ScanRecord): PacketSource? {
        val bytes = scanRecord.bytes
        // A record with no raw bytes is reported and dropped before any search.
        if (bytes == null) {
            TwsLogUtils.error("ParserMaker", "parse data is invalid !")
            ParserMonitor.onParseFailed()
            return null
        }

        val bytes1 = scanRecord.bytes
        val start = try {
            if (bytes1 != null) {
                // AD type 3 is tried with each of the two UUID values, then type 255 with each,
                // and the first hit wins. A hit at offset 0 counts as a miss, because the start
                // must be the byte before the type byte.
                var indexOf = getTargetAdvertisingDataStart(bytes1, 3, 14088)
                if (indexOf < 1) {
                    indexOf = getTargetAdvertisingDataStart(bytes1, 3, 34436)
                }
                if (indexOf < 1) {
                    indexOf = getTargetAdvertisingDataStart(bytes1, 255, 14088)
                    if (indexOf < 1) {
                        indexOf = getTargetAdvertisingDataStart(bytes1, 255, 34436)
                    }
                }
                // start is one byte before the matched type byte. A match at offset 7 gives start
                // 6, and bytes[start+1] is the type byte.
                if (indexOf >= 1) indexOf - 1 else -1
            } else -1
        } catch (e: Exception) {
            // Any exception from the search is logged and treated as not found.
            TwsLogUtils.exception("ParserMaker", "getParser: ", e)
            -1
        }
        if (start < 0) {
            ParserMonitor.onParseFailed()
            return null
        }
        // As a signed byte, 255 reads as -1, so adType is -1 for the 255 form and 3 for the other.
        val adType = bytes[start + 1]
        val bleType: Byte
        val version: Byte
        val advertiseFlag: Byte
        if (-1 == adType.toInt()) {
            // The 255 form needs bytes up to start+5: the two UUID bytes follow the type byte,
            // then bleType sits at start+4 and version at start+5.
            if (start + 5 >= bytes.size) {
                ParserMonitor.onParseFailed()
                return null
            }
            bleType = bytes[start + 4]
            version = bytes[start + 5]
            val flagIndex = start + 38
            // advertiseFlag is set only when a byte exists at start+38 and equals 0xFF. A shorter
            // record leaves it at 0.
            advertiseFlag = if (flagIndex < bytes.size && bytes[flagIndex].toInt() == -1) 1.toByte() else 0.toByte()
        } else {
            // The type 3 form has no bleType or version. The values -1 and 0 keep it out of every
            // 255-form branch below.
            bleType = (-1).toByte()
            version = 0.toByte()
            advertiseFlag = 0.toByte()
        }
        val parserType = if (adType.toInt() != -1) {
            if (adType.toInt() == 3) {
                ParserType.PARSER_V0
            } else {
                ParserMonitor.onParseFailed()
                ParserType.INVALID
            }
        } else if (8 == bleType.toInt() && version.toInt() == 1) {
            ParserType.TWS_PARSER_V1
        } else if (8 == bleType.toInt() && version.toInt() == 2 && advertiseFlag.toInt() != 0) {
            // The advertise check must stay before plain V2. bleType 8 with version 2 goes to
            // TWS_PARSER_ADVERTISE when the flag is set, and to TWS_PARSER_V2 only when it is not.
            ParserType.TWS_PARSER_ADVERTISE
        } else if (8 == bleType.toInt() && version.toInt() == 2) {
            ParserType.TWS_PARSER_V2
        } else if (9 == bleType.toInt() && version.toInt() == 1) {
            // bleType 9 picks between the two remaining types by version. Any other bleType or
            // version gives INVALID.
            ParserType.WIRELESS_SPORT_PARSER_V1
        } else if (9 == bleType.toInt() && version.toInt() == 2) {
            ParserType.SINGLE_PARSER_V2
        } else {
            ParserMonitor.onParseFailed()
            ParserType.INVALID
        }
        // Logs the whole record as hex, along with the offset and the chosen type, for valid and
        // invalid records alike.
        val sb = StringBuilder("device:")
        sb.append(device)
            .append(",set:").append(start)
            .append(",ad:").append(adType.toInt())
            .append(",ble:").append(bleType.toInt())
            .append(",Ver:").append(version.toInt())
            .append(",enum:").append(parserType)
            .append(",data:").append(TwsCaltaVoUtils.bytesToHexString(bytes))
        TwsLogUtils.info("ParserMaker", sb.toString())
        val parser: Parser?
        if (parserType == ParserType.INVALID) {
            TwsLogUtils.error("ParserMaker", "parse parserEnum is invalid !")
            parser = null
        } else {
            // one parser instance is cached per parser type
            parser = when (parserType.ordinal) {
                // Each ordinal creates a fixed type. The mapping holds only while ParserType
                // declares PARSER_V0, TWS_PARSER_V1, TWS_PARSER_V2, TWS_PARSER_ADVERTISE,
                // WIRELESS_SPORT_PARSER_V1 and SINGLE_PARSER_V2 as ordinals 0 to 5.
                0 -> {
                    // A failed creation leaves the slot null, so the next record of this type
                    // tries again.
                    if ((database as Parser?) == null) {
                        database = createParser(ParserType.PARSER_V0)
                    }
                    database as Parser?
                }
                1 -> {
                    if ((state as Parser?) == null) {
                        state = createParser(ParserType.TWS_PARSER_V1)
                    }
                    state as Parser?
                }
                2 -> {
                    if ((display as Parser?) == null) {
                        display = createParser(ParserType.TWS_PARSER_V2)
                    }
                    display as Parser?
                }
                3 -> {
                    if ((surface as Parser?) == null) {
                        surface = createParser(ParserType.TWS_PARSER_ADVERTISE)
                    }
                    surface as Parser?
                }
                4 -> {
                    if ((config as Parser?) == null) {
                        config = createParser(ParserType.WIRELESS_SPORT_PARSER_V1)
                    }
                    config as Parser?
                }
                5 -> {
                    if ((context as Parser?) == null) {
                        context = createParser(ParserType.SINGLE_PARSER_V2)
                    }
                    context as Parser?
                }
                else -> null
            }
        }
        if (parser == null) {
            TwsLogUtils.error("ParserMaker", "parse parser is invalid !")
            // INVALID was already reported when the type was chosen, so only a failed creation is
            // reported here.
            if (parserType != ParserType.INVALID) {
                ParserMonitor.onParseFailed()
            }
            return null
        }
        // The parser gets the block start, not the position of the type byte.
        return parser.parse(start, device, scanRecord)
    }

    // Each parser type names its parser class, made through its no-argument constructor.
    private fun createParser(parserType: ParserType): Parser? =
        try {
            // If the named class is not a Parser, the cast throws ClassCastException, which is not
            // caught here. Reflection failures give null.
            Class.forName(parserType.getClazzName()).getDeclaredConstructor().newInstance() as Parser
        } catch (e: ReflectiveOperationException) {
            TwsLogUtils.exception("ParserMaker", "create parser: ", e)
            null
        }

    companion object {
        @JvmStatic
        fun setPorterDuffColorFilter(drawable: Drawable, color: Int, mode: PorterDuff.Mode?) {
            // mutate gives the drawable its own state, so the filter does not spread to other
            // drawables loaded from the same resource. A null mode means SRC_IN.
            drawable.mutate().setColorFilter(
                AppCompatDrawableManager.getPorterDuffColorFilter(color, mode ?: PorterDuff.Mode.SRC_IN)
            )
        }

        @JvmStatic
        fun handleResponse(repository: EarphoneRepository, response: Response) {
            // Uses the repository in its transparent-effect role: database is the TypedDelegate
            // whose target is the EffectHolder, and config is the Gson.
            val delegate = repository.database as TypedDelegate?
            val gson = repository.config as Gson?
            val parcelData: TwsVipcPacket? = response.getParcelData(TwsVipcPacket::class.java)
            // A response without a TwsVipcPacket is logged and dropped.
            if (parcelData == null) {
                TwsLogUtils.error("GarraRoRepository", "receive error response $response")
                return
            }

            val command = parcelData.getCommand()
            // Only two commands are handled. Any other command is ignored without a log.
            if (command == "earbud_settings_changed") {
                // gson!! throws if the repository has no Gson when one of these commands arrives.
                val settingsNotification = gson!!.fromJson(
                    parcelData.getParam(), EarbudSettingsChangedNotification::class.java
                )
                if (settingsNotification != null) {
                    TwsLogUtils.debug(
                        "GarraRoRepository",
                        "handleResponse EARBUD_SETTINGS_CHANGED  changed = " + settingsNotification.getChanged()
                    )
                    // TextUtils.equals against a literal is false when changed is null, so such a
                    // notice posts nothing.
                    if (TextUtils.equals(
                            "noise_control_changed",
                            settingsNotification.getChanged()
                        )
                    ) {
                        // Noise-control settings go to settingsData. The delegate is read with !!,
                        // so it must be present.
                        val settings = settingsNotification.getSettings()
                        if (settings != null) {
                            (delegate!!.target as EffectHolder).settingsData.postValue(settings)
                            return
                        }
                    }
                }
            } else if (command == "earbud_status_changed") {
                val statusNotification = gson!!.fromJson(
                    parcelData.getParam(),
                    EarbudStatusChangedNotification::class.java
                )
                if (statusNotification != null) {
                    TwsLogUtils.debug(
                        "GarraRoRepository",
                        "handleResponse EARBUD_STATUS_CHANGED  changed = " + statusNotification.getChanged()
                    )
                    if (TextUtils.equals(
                            "is_from_earbud_changed",
                            statusNotification.getChanged()
                        )
                    ) {
                        // A status change reaches informationData only for is_from_earbud_changed
                        // with a non-null status.
                        val status = statusNotification.getStatus()
                        if (status != null) {
                            (delegate!!.target as EffectHolder).informationData.postValue(status)
                        }
                    }
                }
            }
        }

        @JvmStatic
        fun arrayContains(array: IntArray, value: Int): Boolean {
            // Linear scan; an empty array gives false.
            array.forEach {
                if (it == value) return true
            }
            return false
        }

        @JvmStatic
        fun createButtonColorStateList(context: Context, baseColor: Int): ColorStateList {
            val colors = IntArray(4)
            // Pressed and focused share one color, the control highlight composited over the base.
            // With base 0, which is fully transparent, the result is the highlight itself.
            val colorControlHighlight = ThemeUtils.getThemeAttrColor(context, 2130968889)
            colors[0] = ThemeUtils.getDisabledThemeAttrColor(context, 2130968887)
            val states = arrayOfNulls<IntArray>(4)
            // Disabled is listed first so it wins over pressed or focused. The empty spec comes
            // last as the default and uses the base color.
            states[0] = intArrayOf(-android.R.attr.state_enabled)
            states[1] = intArrayOf(android.R.attr.state_pressed)
            val pressedColor = ColorUtils.compositeColors(colorControlHighlight, baseColor)
            states[2] = intArrayOf(android.R.attr.state_focused)
            val focusedColor = ColorUtils.compositeColors(colorControlHighlight, baseColor)
            states[3] = IntArray(0)
            colors[1] = pressedColor
            colors[2] = focusedColor
            colors[3] = baseColor
            return ColorStateList(states, colors)
        }

        @JvmStatic
        fun findCurrentPlayerMediaPeriodInQueue(
            player: Player,
            mediaPeriodQueue: ImmutableList<*>,
            playingMediaPeriod: MediaPeriodId?,
            period: Timeline.Period
        ): MediaPeriodId? {
            val exoPlayer = player
            // Works from the player's current timeline and position. An empty timeline gives a
            // null period uid, which matches only ids whose periodUid is null.
            val timeline: Timeline = exoPlayer.getCurrentTimeline()
            // The player gives period index 0 for an empty playback timeline.
            val periodIndex = exoPlayer.getCurrentPeriodIndex()
            val periodUid = if (timeline.isEmpty()) null else timeline.getUidOfPeriod(periodIndex)
            // The next ad group is looked up only during content playback. The position is
            // converted to microseconds and shifted into period time: 5,000 ms with a
            // positionInWindowUs of 1,000,000 gives 4,000,000 µs. While an ad plays, or with an
            // empty timeline, the value stays -1.
            val nextAdGroupIndex = if (!exoPlayer.isPlayingAd() && !timeline.isEmpty()) {
                timeline.getPeriod(periodIndex, period, false)
                    .getAdGroupIndexAfterPositionUs(Util.msToUs(exoPlayer.getCurrentPosition()) - period.positionInWindowUs)
            } else {
                -1
            }
            // The first queued id that matches wins, in queue order.
            for (index in 0 until mediaPeriodQueue.size) {
                val mediaPeriodId = mediaPeriodQueue[index] as MediaPeriodId
                if (isMatchingMediaPeriod(
                        mediaPeriodId, periodUid, exoPlayer.isPlayingAd(),
                        exoPlayer.getCurrentAdGroupIndex(), exoPlayer.getCurrentAdIndexInAdGroup(), nextAdGroupIndex
                    )
                ) {
                    return mediaPeriodId
                }
            }
            // playingMediaPeriod is tried only when the queue is empty. A non-empty queue with no
            // match gives null, even if playingMediaPeriod would match.
            if (mediaPeriodQueue.isEmpty() && playingMediaPeriod != null && isMatchingMediaPeriod(
                    playingMediaPeriod, periodUid, exoPlayer.isPlayingAd(),
                    exoPlayer.getCurrentAdGroupIndex(), exoPlayer.getCurrentAdIndexInAdGroup(), nextAdGroupIndex
                )
            ) {
                return playingMediaPeriod
            }
            return null
        }

        /**
         * Turns each TouchOption into an OptionItem with its name and value, checked when that
         * option's value equals mode.
         */
        @JvmStatic
        fun createTouchOptions(mode: Int): List<OptionItem> =
            getTouchOptions(mode).map { OptionItem(it.name, it.value).apply { checked = it.selected } }

        @JvmStatic
        fun getTouchOptions(selectedValue: Int): List<TouchOption> {
            // Two fixed options with values 1 and 4. selectedValue 4 checks only the second; any
            // value other than 1 or 4, such as 2, checks neither.
            val firstOption = TouchOption(
                AppContextHolder.context.getString(2131822228), "1"
            )
            // The value strings are parsed back to ints for the comparison. toIntOrNull gives null
            // only for non-numeric text, which would leave the option unchecked.
            val firstValue = "1".toIntOrNull()
            firstOption.selected = firstValue != null && firstValue == selectedValue
            val secondOption = TouchOption(
                AppContextHolder.context.getString(2131821106), "4"
            )
            val secondValue = "4".toIntOrNull()
            secondOption.selected = secondValue != null && secondValue == selectedValue
            return listOf(firstOption, secondOption)
        }

        @JvmStatic
        fun getRatingBarLayerDrawable(internal: ResourceManagerInternal, context: Context, dimenResId: Int): LayerDrawable {
            // Both images are brought to size by size pixels, where size comes from the given
            // dimension resource.
            val size = context.resources.getDimensionPixelSize(dimenResId)
            val parentDrawable = internal.getDrawable(context, 2131231858)
            val viewDrawable = internal.getDrawable(context, 2131231859)
            val parentLayer: BitmapDrawable
            val parentDrawableClone: BitmapDrawable
            // A bitmap drawable that is already size by size is used as it is. Anything else is
            // drawn onto a new ARGB_8888 bitmap of that size.
            if (parentDrawable is BitmapDrawable &&
                parentDrawable.intrinsicWidth == size &&
                parentDrawable.intrinsicHeight == size
            ) {
                parentLayer = parentDrawable
                // A second BitmapDrawable over the same bitmap is needed because the tile mode set
                // below must not reach the background layer.
                parentDrawableClone = BitmapDrawable(parentDrawable.bitmap)
            } else {
                val parentDrawableBitmap =
                    Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
                val parentCanvas = Canvas(parentDrawableBitmap)
                parentDrawable.setBounds(0, 0, size, size)
                parentDrawable.draw(parentCanvas)
                parentLayer = BitmapDrawable(parentDrawableBitmap)
                parentDrawableClone = BitmapDrawable(parentDrawableBitmap)
            }
            // With horizontal repeat, the progress layer repeats the image across its width
            // instead of stretching it.
            parentDrawableClone.setTileModeX(Shader.TileMode.REPEAT)
            val viewDrawableClone: BitmapDrawable = if (viewDrawable is BitmapDrawable &&
                viewDrawable.intrinsicWidth == size &&
                viewDrawable.intrinsicHeight == size
            ) {
                viewDrawable
            } else {
                val viewDrawableBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
                val viewCanvas = Canvas(viewDrawableBitmap)
                viewDrawable.setBounds(0, 0, size, size)
                viewDrawable.draw(viewCanvas)
                BitmapDrawable(viewDrawableBitmap)
            }

            // Layer order and ids follow the ProgressBar convention: background, then
            // secondaryProgress, then progress on top.
            val layerDrawable = LayerDrawable(
                arrayOf<Drawable>(
                    parentLayer,
                    viewDrawableClone,
                    parentDrawableClone
                )
            )
            layerDrawable.setId(
                0,
                android.R.id.background
            )

            layerDrawable.setId(
                1,
                android.R.id.secondaryProgress
            )

            layerDrawable.setId(
                2,
                android.R.id.progress
            )
            return layerDrawable
        }

        @JvmStatic
        fun getTargetAdvertisingDataStart(bs: ByteArray, type: Int, uuid: Int): Int {
            // Returns -1 for a type outside 0..255, a uuid outside 0..65535 or an empty array.
            if (type !in 0..255 || uuid !in 0..65535 || bs.isEmpty()) {
                TwsLogUtils.error("ParserMaker", "getTargetAdvertisingDataStart illegal params, adType=$type uuid=$uuid]")
                return -1
            }

            // The pattern is the type byte, then the uuid's high and low bytes; type 3 with uuid
            // 0x1234 searches for 03 12 34.
            val mFilter = byteArrayOf(
                (type and 0xff).toByte(),
                ((uuid shr 8) and 0xff).toByte(),
                (uuid and 0xff).toByte()
            )
            val capacity = bs.size
            var j = 0

            // Every offset is tried, not only structure boundaries, and the first full match is
            // returned.
            while (j < capacity) {
                if (bs[j] == mFilter[0]) {
                    var i = 1
                    // The j+i bound stops reads at the end of the array. A pattern cut off there
                    // leaves i short of 3 and does not count.
                    while (i < mFilter.size && (j + i) < capacity) {
                        if (mFilter[i] != bs[j + i]) {
                            break
                        } else {
                            i++
                        }
                    }

                    if (i == mFilter.size) {
                        return j
                    }
                }
                j++
            }
            // -1 when no offset holds all three bytes.
            return -1
        }

        @JvmStatic
        fun getRingtonePath(childId: Int, parentId: Int): String {
            // Folders run parent id, then child id: parentId 12 and childId 3 give
            // <filesThemeFolder>/12/3/content/ringtone.bin.
            return android.support.v4.media.session.EarbudHelpers.filesThemeFolder + File.separator + parentId + File.separator + childId + File.separator +
                    "content" + File.separator +
                    "ringtone.bin"
        }

        @JvmStatic
        fun isMatchingMediaPeriod(
            mediaPeriodId: MediaPeriodId,
            periodUid: Any?,
            isPlayingAd: Boolean,
            adGroupIndex: Int,
            adIndexInAdGroup: Int,
            nextAdGroupIndex: Int
        ): Boolean {
            val uid: Any? = mediaPeriodId.periodUid
            val groupIndex = mediaPeriodId.adGroupIndex
            // The uid comparison uses equals, and a different period never matches.
            if (uid != periodUid) {
                return false
            }
            // During an ad, the id must name the same ad group and ad index. During content, the
            // id must be a content id (adGroupIndex -1) that expects the same next ad group. For
            // example, content before ad group 2 matches an id with adGroupIndex -1 and
            // nextAdGroupIndex 2.
            return if (isPlayingAd && groupIndex == adGroupIndex && mediaPeriodId.adIndexInAdGroup == adIndexInAdGroup) {
                true
            } else !isPlayingAd && groupIndex == -1 && mediaPeriodId.nextAdGroupIndex == nextAdGroupIndex
        }
    }
}
