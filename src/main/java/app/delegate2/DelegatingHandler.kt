/*
 * Routes many unrelated callback interfaces through one class: each callback casts `target` to the
 * one type it expects and forwards the event to that object, so the caller must pair every
 * instance with the matching kind and target or the cast throws ClassCastException. The companion
 * keeps one shared instance whose target is a SecurityKeyCipher, used by `encryptMapToBytes` and
 * `decryptResponse2`. The kind-only constructor fills target with a set, an 8-byte buffer, an
 * access-ordered map or a TaskDispatcher. The task methods ignore target apart from one type check
 * and hand work to the ThreadPoolManager singleton.
 */
package app.delegate2

import android.content.Context
import android.content.res.AssetManager
import android.graphics.Bitmap
import android.text.TextUtils
import android.util.Log
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView

import androidx.appcompat.widget.Toolbar
import androidx.profileinstaller.ProfileInstallReceiver
import androidx.viewpager2.widget.ViewPager2

import appcontext.AppContextHolder

import com.bumptech.glide.load.Option

import temperature.ChartMode
import temperature.TemPresenter


import com.airbnb.lottie.LottieComposition
import com.torviria.widget.timepicker.OnTimeTextChangeListener
import com.torviria.widget.timepicker.VTimePicker
import com.vivo.commonbase.bean.GarraRo
import com.vivo.commonbase.temperature.SleepData
import com.vivo.ic.webkit.HttpAuthHandler
import com.vivo.ic.webkit.WebHistoryItem
import com.vivo.seckeysdk.SecurityKeyCipher
import com.vivo.tws.settings.home.widget.VivoNoiseReductionPreference
import com.vivo.tws.settings.noise.view.GarraRoActivity
import com.vivo.tws.settings.temperature.TemDetailActivity
import com.vivo.tws.settings.touch.OptionItem
import com.vivo.tws.settings.touch.TouchModeListener
import com.vivo.tws.ui.databinding.ActivityGarraRoBinding

import util.DeviceUtils
import app.compat.AnimationCallback
import app.guide.GestureMatcher

import effect.TransparentEffectViewModel


import app.msg.CaltaVoViewModel


import java.nio.Buffer
import java.nio.ByteBuffer
import java.security.MessageDigest
import java.util.Arrays
import java.util.HashMap
import java.util.HashSet
import java.util.LinkedHashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

import kotlin.math.abs
import kotlin.math.max


import logging.VLog






import app.compat.VisibilityListener


import androidx.profileinstaller.ProfileInstaller

import app.barchart.ChartCallback

import scheduler.TaskScheduler

import app.tasks3.TaskDispatcher

import compat.TextCompat

import thread.ScheduledTask
import thread.ThreadPoolManager


import quabetra.device.DeviceViewHolder

// 按 kind 区分的回调实现，target 为被代理的对象
class DelegatingHandler(@JvmField val kind:Int, @JvmField var target:Any?) : VisibilityListener, ChartCallback,
    GestureMatcher, AnimationCallback, ProfileInstaller.DiagnosticsCallback, OnTimeTextChangeListener,
    HttpAuthHandler, WebHistoryItem, TouchModeListener, Option.CacheKeyUpdater<Any>,
    com.torviria.widget.dialog.VCustomRoundRectLayout.OnFilletChangeListener {

    /**
     * Holds the cipher-backed singleton and the code that builds it from the application's package
     * name.
     */
    companion object{
        /**
         * `getInstance` reads this field without taking the lock, so it must be volatile for the
         * double-checked locking in initCipher to publish a fully built handler.
         */
        @Volatile
        @JvmField
        var instance: DelegatingHandler? = null

        /**
         * The first call builds the handler from the application context; later calls return the
         * cached object.
         */
        @JvmStatic
        fun getInstance(): DelegatingHandler? {
            if (instance == null) {
                initCipher(AppContextHolder.application.applicationContext)
            }
            return instance
        }

        @JvmStatic
        fun initCipher(context: Context?) {
            // The key is picked before the null check, so every call repeats the package
            // comparison even when the singleton already exists.
            var key = ""
            // 根据包名选择加密的key
            if (TextUtils.equals(context!!.packageName, "com.android.vivo.tws.weldezo")) {
                key =
                    "AAAAVwAAAACVgoq/AAEAAAAEDmZvckNvbnN0cnVjdG9yHGNvbS5hbmRyb2lkLnZpdm8udHdzLnZpdm90d3MQYzB3b2JTeUtFTEtjNFJWdQVDbG9zZQAA"
            } else if (TextUtils.equals(context.packageName, "com.vivo.tws.weldezo")) {
                key =
                    "AAAAgAAAAADhGJS9AAEAAAAEDmZvckNvbnN0cnVjdG9yFGNvbS52aXZvLnR3cy52aXZvdHdzEDRjdVdrMzZRY3lRQlRYdnkJRW5mb3JjaW5nLXsicHJvdGVjdGlvblRocmVhZE1vZGUiOjEsInNlY3VyaXR5TW9kZSI6MTk1fQA"
            } else if (TextUtils.equals(context.packageName, "com.vivo.weldezo")) {
                key =
                    "AAAASwAAAAA4mATPAAEAAAAEDmZvckNvbnN0cnVjdG9yEGNvbS52aXZvLnZpdm90d3MQbWNuTlBNMkhYclY3UkMycAVDbG9zZQAA"
            } else {
                // An unrecognised package is only logged; the cipher below is still requested with
                // the key's initial value.
                VLog.d("VivoCipher", "unknown package name " + context.packageName)
            }
            if (instance == null) {
                synchronized(DelegatingHandler::class.java) {
                    // Checked again under the class lock so that two threads racing past the first
                    // check cannot both create a cipher.
                    if (instance == null) {
                        // The (kind, Boolean) constructor is used here because it leaves target
                        // null; the kind-only constructor would build a TaskDispatcher for kind 0.
                        val handler = DelegatingHandler(0, false)
                        handler.target = null
                        context.applicationContext
                        // From here on, target is the cipher object that the encrypt and decrypt
                        // methods cast to.
                        handler.target = SecurityKeyCipher.getInstance(context, key)
                        VLog.log("VivoCipher", "VivoCipher: " + handler.target)
                        // Assigned last, so another thread never sees an instance whose target is
                        // not yet set.
                        instance = handler
                    }
                }
            }
        }
    }

    /**
     * Leaves target null whatever the Boolean is; the caller sets target afterwards.
     */
    constructor(kind:Int,enabled: Boolean):this(kind,null) {}

    /**
     * Picks the default target from kind; every kind not listed, including 10 and 28, gets a
     * TaskDispatcher.
     */
    constructor(kind:Int):this(kind,null) {
        when(kind){
            24->{
                target=HashSet<Any?>()
            }
            25->{//缓冲区
                // Eight bytes hold exactly one Long, which is all that `update` writes into it.
                target= ByteBuffer.allocate(8)
            }
            27->{
                // With accessOrder true, a read moves its entry to the end, so iteration starts at
                // the least recently used entry.
                target= LinkedHashMap<Any?,Any?>(0, 0.75f, true)
            }
            else ->{
                target= TaskDispatcher()
            }
        }
    }
    //加密库加密
    fun encryptMapToBytes(`object`: HashMap<String, String>?): ByteArray? {
        // Needs the cipher singleton as target; any failure, including a wrong target type, is
        // logged and yields an empty array, not null.
        try {
            return (target as SecurityKeyCipher).toSecurityBytes(`object`, 3)
        } catch (e: Exception) {
            VLog.e("VivoCipher", "encryptMapToBytes failed", e)
            return ByteArray(0)
        }
    }

    fun decryptResponse2(response: String?): String? {
        try {
            // Failures are logged and return an empty string, so callers cannot tell a failed
            // decryption from an empty response.
            return (target as SecurityKeyCipher).decryptResponse(response)
        } catch (e: Exception) {
            VLog.e("VivoCipher", "decryptResponse failed", e)
            return ""
        }
    }

    fun enqueue(runnable: Runnable?) {
        // Forwards straight to the shared pool; target is not involved.
        ThreadPoolManager.getInstance().enqueue(runnable)
    }

    fun  post( r : Runnable?) {
        ThreadPoolManager.getInstance().post(r)
    }

    fun postDelayed(r: Runnable?,  delayMillis : Long) {
        // Only a type check: it throws ClassCastException unless target is a TaskDispatcher, and
        // the delay itself is handled by the pool manager.
        target as TaskDispatcher
        ThreadPoolManager.getInstance().postDelayed(r,delayMillis)
    }
    // The shared work handler's short names (GaiaClient.f()): B enqueues, C posts, D posts with a
    // delay and q removes a task.
    fun B(runnable: Runnable?) = enqueue(runnable)

    fun C(r: Runnable?) = post(r)

    fun D(r: Runnable?, delayMillis: Long) = postDelayed(r, delayMillis)

    fun q(command: Runnable?) = removeTask(command)

    //移除任务
    fun removeTask(command: Runnable?) {
        // A command that is not in the task map (or none) is ignored. Otherwise its active flag is
        // cleared after the entry is removed.
        val future = ((ThreadPoolManager.getInstance().scheduler as TaskScheduler).tasks as ConcurrentHashMap<Any?, Any?>)
            .remove(command ?: return) as ScheduledTask?
        if (future != null) {
            future.active.set(false)
        }
    }

    /**
     * Returns true for a mostly vertical drag that pulls down while the ScrollView is at its top,
     * or pushes up while its content is scrolled to the bottom. Example: rawY 460 then 500 with an
     * x change of 10 gives moveY 40 and |10| < |40|, so it returns true when scrollY is 0.
     */
    override fun matchesTouch(ev: MotionEvent, lastTouch: MotionEvent?): Boolean {
        val scrollView = target as ScrollView
        var handleTouch = false
        if (lastTouch != null) {
            //记录用户手势滑动的位移变量
            val lastMoveX = (ev.rawX - lastTouch.rawX).toInt()
            val lastMoveY = (ev.rawY - lastTouch.rawY).toInt()
            //处理手势下拉事件
            if (lastMoveY > 0 && abs(lastMoveX) < abs(lastMoveY) && scrollView.scrollY == 0) {
                handleTouch = true
            }
            // The first child is taken as the scrolled content. The bottom counts as reached when
            // its measured height is at most scrollY plus the view height, e.g. 1200 ≤ 800 + 400.
            val contentView = scrollView.getChildAt(0)
            // 记录用户手势滑动的位移变量
            val lastMoveX2 = (ev.rawX - lastTouch.rawX).toInt()
            val lastMoveY2 = (ev.rawY - lastTouch.rawY).toInt()

            // 处理手势上滑事件
            if (lastMoveY2 < 0 && abs(lastMoveX2) < abs(lastMoveY2) && contentView != null &&
                contentView.measuredHeight <= (scrollView.scrollY + scrollView.height)) {
                handleTouch = true
            }
        }
        return handleTouch
    }

    /**
     * Feeds the digest the key bytes followed by the eight big-endian bytes of the Long in `mac`;
     * a null or non-Long value throws.
     */
    override fun update(keyCode: ByteArray, mac: Any, messageDigest: MessageDigest) {
        val `object` = mac as Long?

        messageDigest.update(keyCode)
        val buffer = target as ByteBuffer
        // The buffer is shared by every call on this handler, so the lock keeps the reset, put and
        // read of one call from interleaving with another's.
        synchronized(buffer) {
            (buffer as Buffer).position(0)
            // Without resetting the position to 0 first, a second call would overflow the 8-byte
            // buffer.
            messageDigest.update(
                buffer.putLong(
                    `object`!!
                ).array()
            )
        }
    }


    /**
     * For kind 10, target is a DeviceViewHolder whose background icon becomes fully opaque again.
     * Every other kind treats target as the preference and hides its title layout with both texts
     * cleared. The cast of `animation` only checks its type.
     */
    override fun onAnimationDone(animation: View?) {
        when(kind){
            10->{
                animation as ImageView?
                (target as DeviceViewHolder).deviceTypeBgIcon.alpha = 1f
            }
            else->{
                animation as LinearLayout?
                val preference = target as VivoNoiseReductionPreference
                preference.reductionTitleLayout.visibility = View.INVISIBLE
                preference.reductionTitleText.text = ""
                preference.reductionSubtitleText.text = ""
            }
        }
    }

    /**
     * A progress of -2 is reset to 0 before it is sent, so the server then gets "0.0"; any other
     * value is sent unchanged as message type 3.
     */
    override fun onShow() {
        val holder = target as CaltaVoViewModel
        if (holder.data.resDownloadPrograss == -2f) {
            holder.data.resDownloadPrograss = 0f
        }
        val beanCase = holder.beanCase
        val progress = holder.data.resDownloadPrograss
        VLog.log("TwsCaltaVoBeanCase", "clickDownloadResButton CLICK_RES_DOWNLOAD_BUTTON resDownloadPrograss:$progress")
        beanCase.sendMessageToServer(3, progress.toString())
    }

    // A refused recommendation asks again the same way with or without a link; the server
    // side checks the connection before it downloads.
    override fun onHide() {
        (target as CaltaVoViewModel).beanCase.clickButton(3)
    }

    /**
     * Does the same as onHide.
     */
    override fun onClear() {
        (target as CaltaVoViewModel).beanCase.clickButton(3)
    }

    /**
     * This method and the getters below read from a platform WebHistoryItem held in target.
     */
    fun getOriginalUrl ():String?
    {   return (target as android.webkit.WebHistoryItem).getOriginalUrl()}
    override fun getFavicon():Bitmap?{
        return (target as android.webkit.WebHistoryItem).getFavicon()
    }

    override fun getUrl():String?{
        return (target as android.webkit.WebHistoryItem).getUrl()
    }
    /**
     * The three auth methods accept a null target: cancel and proceed then do nothing, and
     * useHttpAuthUsernamePassword returns false.
     */
    override fun cancel() {
        val handler = target as com.vivo.v5.webkit.HttpAuthHandler?
        if (handler != null) {
            handler.cancel()
        }
    }
    override fun getTitle(): String? {
        return (target as android.webkit.WebHistoryItem).getTitle()
    }

    override fun proceed(username: String?, password: String?) {
        val handler = target as com.vivo.v5.webkit.HttpAuthHandler?
        if (handler != null) {
            handler.proceed(username,password)
        }
    }

    override fun useHttpAuthUsernamePassword(): Boolean {
        val handler = target as com.vivo.v5.webkit.HttpAuthHandler?
        if (handler != null) {
            return handler.useHttpAuthUsernamePassword()
        }
        return false
    }

    /**
     * Sets the AM flag from whether the text matches the first AM/PM label, then keeps hour in
     * 24-hour form: with AM, hour 15 becomes 3; with PM, hour 3 becomes 15. refreshTime runs after
     * the adjustment.
     */
    override fun onTimeChanged(hourText: String?, amPmText: String?) {
        val picker = target as VTimePicker
        picker.isAm = TextCompat.areEqual(amPmText, picker.amPmTexts[0])
        if (picker.isAm) {
            if (picker.hour >= 12) {
                picker.hour-=12
            }
        } else {
            if (picker.hour < 12) {
                picker.hour+=12
            }
        }
        picker.refreshTime()
    }

    /**
     * Maps the installer's result code to its constant name for logging; a code without a name,
     * such as 9, is logged with an empty message. Codes 6 to 8 are logged as errors with the
     * throwable, and every code is then stored on the receiver.
     */
    override fun onResultReceived(resultCode: Int, throwable: Any?) {
        val resultName = when (resultCode) {
            1 -> "RESULT_INSTALL_SUCCESS"
            2 -> "RESULT_ALREADY_INSTALLED"
            3 -> "RESULT_UNSUPPORTED_ART_VERSION"
            4 -> "RESULT_NOT_WRITABLE"
            5 -> "RESULT_DESIRED_FORMAT_UNSUPPORTED"
            6 -> "RESULT_BASELINE_PROFILE_NOT_FOUND"
            7 -> "RESULT_IO_EXCEPTION"
            8 -> "RESULT_PARSE_EXCEPTION"
            10 -> "RESULT_INSTALL_SKIP_FILE_SUCCESS"
            11 -> "RESULT_DELETE_SKIP_FILE_SUCCESS"
            else -> ""
        }
        when (resultCode) {
            6, 7, 8 -> {
                Log.e("ProfileInstaller", resultName, throwable as Throwable?)
            }
            else -> {
                Log.d("ProfileInstaller", resultName)
            }
        }
        (target as ProfileInstallReceiver).setResultCode(resultCode)
    }
    // Of the diagnostics only the compressed-profile one is logged.
    override fun onDiagnosticReceived(code: Int, data: Any?) {
        if (code == ProfileInstaller.DIAGNOSTIC_PROFILE_IS_COMPRESSED) {
            onProfileCompressed()
        }
    }

    fun onProfileCompressed() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED")
    }

    /**
     * Requires a non-null SleepData; loads more year-mode data at its timestamp with the flag
     * true, while onStop passes false.
     */
    override fun onStart(o: Any?) {
        val bean: SleepData? = o as SleepData?
        (target as TemDetailActivity).run{
            (presenter as TemPresenter).loadMoreData(bean!!.timeStamp, ChartMode.YEAR, true)
        }
    }

    override fun onStop(o: Any?) {
        val bean : SleepData? = o as SleepData?
        (target as TemDetailActivity).run{
            (presenter as TemPresenter).loadMoreData(bean!!.timeStamp, ChartMode.YEAR, false)
        }
    }


    /**
     * Logs the item, and when it is checked writes its value as the mode (1 if the value is not a
     * number, e.g. "abc") and passes the data to the repository. The view model's update runs
     * whether or not the item is checked.
     */
    override  fun onTouchModeChanged( item: OptionItem, checked: Boolean) {
        val activity = target as GarraRoActivity
        VLog.i(activity.logTag, "onCheckedChange: $item")
        if (checked){
            val viewModel = activity.viewModel as TransparentEffectViewModel?
            if (viewModel!= null) {
                val garraRoLiveData = viewModel.effectData
                // modeValue is written only when a GarraRo is present; the repository call still
                // runs when it is null.
                val garraRo = garraRoLiveData.d() as GarraRo?
                garraRo?.modeValue = item.value.toIntOrNull() ?: 1
                viewModel.repository?.setTransEffect(garraRoLiveData.d() as GarraRo?)
            }
        }
        (activity.viewModel as TransparentEffectViewModel?)?.update()

        // Mode 4 shows the extra rows. The enhancement row also needs noise version 9, and the
        // divider needs noise version 9 on a device that is not foldable.
        if (item.value.toIntOrNull()==4){
            (activity.binding as ActivityGarraRoBinding).tvHeader.setVisibility(View.VISIBLE)
            (activity.binding as ActivityGarraRoBinding).rllEnv.visibility= View.VISIBLE
            (activity.binding as ActivityGarraRoBinding).rllEnhancement.visibility= if (activity.noiseVersion==9) View.VISIBLE else View.GONE
            (activity.binding as ActivityGarraRoBinding).dividerTwo.visibility= if ( !DeviceUtils.isFoldable() && activity.noiseVersion==9) View.VISIBLE else View.INVISIBLE
        }else{
            (activity.binding as ActivityGarraRoBinding).tvHeader.setVisibility(View.GONE)
            (activity.binding as ActivityGarraRoBinding).rllEnv.visibility= View.GONE
            (activity.binding as ActivityGarraRoBinding).rllEnhancement.visibility= View.GONE
            (activity.binding as ActivityGarraRoBinding).dividerTwo.visibility= View.INVISIBLE
        }
    }

    /**
     * Kind 28: the dialog card's corner level changed; the controller keeps the matching radius,
     * the same one the card applies (none for a full-screen card), for sizing its bottom panel.
     */
    override fun onFilletChange(level: Int) {
        val controller = target as app.dialog.DialogController
        val layout = controller.roundRectLayout
        controller.cornerRadius = when {
            layout.fullScreenStyle -> 0
            // Full-screen style takes precedence over every level. Otherwise level 0, levels 2 and
            // 3, and all remaining levels, such as 1, each read a different dimension resource.
            level == 0 -> layout.resources.getDimensionPixelOffset(2131166290)
            level == 2 || level == 3 -> layout.resources.getDimensionPixelOffset(2131166294)
            else -> layout.resources.getDimensionPixelOffset(2131166292)
        }
    }

}
