/*
 * Backs the screen that edits one custom sound effect and sends it to the earbud. initData must
 * run first: it stores the activity, binding and effect, keeps a copy as the applied effect, and
 * subscribes to settings notifications. Clicks set the effect's state and call applySoundEffect.
 * That method serializes the effect with its operation code and, for codes 1 to 3, fetches earbud
 * information to report the use. The result comes back through handleResponse and is applied by
 * applyResult on the main thread, which shares soundEffect, currentSoundEffect and retryCount with
 * this class. onDestroy unsubscribes and drops the screen references.
 */
package com.vivo.tws.deepx.viewmodel

import android.app.Activity
import android.app.Application
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.lifecycle.LifecycleOwner
import androidx.media3.exoplayer.SwitchingListener
import app.rename.RenameDialog
import app.rename.RenameDialogConfig
import appcontext.AppContextHolder
import base.BaseViewModel
import callback.ActionRunnable
import com.google.gson.Gson
import com.vivo.ai.skillkit.client.ClientUtils
import com.vivo.commonbase.deepx.SoundEffect
import com.vivo.tws.deepx.ui.CustomizedSoundEffectActivity
import com.vivo.tws.deepx.ui.SoundEffectCallback
import com.vivo.tws.ui.R
import com.vivo.tws.ui.databinding.ActivityCustomizedSoundEffectBinding
import com.vivo.tws.command.TwsVipcPacket
import com.vivo.vipc.databus.interfaces.AsyncCall
import com.vivo.vipc.databus.interfaces.Subscriber
import com.vivo.vipc.databus.request.Request
import com.vivo.vipc.databus.request.Response
import soundeffect.SoundEffectResult
import app.compat.ViewUtils
import logutil.TwsLogUtils
import app.core.TypedHolder
import app.theme2.ViewDisplayUtils
import app.util3.DialogUtils
import vipc.helper.VipcHelper2

class CustomizedSoundEffectViewModel(application: Application) : BaseViewModel(application) {
    @JvmField
    val TAG = "CustomizedSoundEffectViewModel"
    /**
     * Both screen references are cleared in onDestroy; after that, the activity?.-guarded calls do
     * nothing.
     */
    var binding: ActivityCustomizedSoundEffectBinding? = null
    var activity: CustomizedSoundEffectActivity? = null
    /**
     * The effect being edited. Clicks and retries change its state, operationType and id in place
     * before it is sent.
     */
    var soundEffect: SoundEffect? = null
    var currentSoundEffect: SoundEffect? = null
    var deviceId: String? = null
    var asyncCall: AsyncCall? = null
    var gson: Gson? = null
    /**
     * Counts the retries made for failure code 4. applyResult resets it on success and on any
     * other failure code.
     */
    var retryCount = 0

    var effectType: String? = null

    /**
     * Returns a pixel height for the effect list: the smaller of a dp cap and the space left on
     * the long side of the screen. Example: say the cap converts to 963 px, the long side is 2400
     * px, 403 dp converts to 1209 px, and inset plus navigation bar take 100 px. Then 1091 px is
     * left, so 963 is returned.
     */
    fun calculateListHeight(): Int {
        val max = Math.max(
            ViewUtils.getRealScreenHeight(AppContextHolder.application.applicationContext),
            ViewUtils.getRealScreenWidth(AppContextHolder.application.applicationContext)
        )
        var maxHeight: Int
        var listHeight: Int
        // On a foldable in a large-screen activity, the cap is 211 dp when the screen is wider
        // than tall and 295 dp otherwise. If the launcher taskbar is open, the cap minus the
        // taskbar height is returned without the clamp below.
        if (ViewUtils.isFoldableDevice() && ViewUtils.isLargeScreenActivity(activity as Activity)) {
            maxHeight =
                if (ViewUtils.getRealScreenWidth(AppContextHolder.application.applicationContext) >
                    ViewUtils.getRealScreenHeight(AppContextHolder.application.applicationContext)
                ) 211 else 295
            if (ViewUtils.isLauncherTaskBarOpen(activity)) {
                val launcherTaskBarHeight = ViewUtils.getLaunchTaskBarHeight(activity)
                return ViewUtils.dpToPixel(
                    AppContextHolder.application.applicationContext,
                    maxHeight.toFloat()
                ) - launcherTaskBarHeight
            }
        } else {
            maxHeight = 321
        }
        // A fixed 403 dp is taken from the long side, together with the button inset and the
        // navigation bar.
        listHeight =
            max - ViewUtils.dpToPixel(
                AppContextHolder.application.applicationContext,
                403.0f
            ) - ViewDisplayUtils.getButtonInset(AppContextHolder.application.applicationContext) -
                ViewUtils.getNavigationBarHeight()
        val dpToPixel = ViewUtils.dpToPixel(
            AppContextHolder.application.applicationContext,
            maxHeight.toFloat()
        )
        return if (dpToPixel < listHeight) dpToPixel else listHeight
    }

    /**
     * Binds the screen and the effect being edited. A copy of the effect stands as the applied one
     * until an apply succeeds.
     */
    fun initData(
        activity: CustomizedSoundEffectActivity,
        binding: ActivityCustomizedSoundEffectBinding,
        soundEffect: SoundEffect?,
        deviceId: String?,
        effectType: String?
    ) {
        this.activity = activity
        this.binding = binding
        this.soundEffect = soundEffect
        currentSoundEffect = soundEffect?.copy()
        this.deviceId = deviceId
        this.effectType = effectType
        gson = Gson()
        // The earbud's answers to the effect commands come back as settings notifications.
        asyncCall = Request.obtain("com.vivo.tws.third.app", "settings_feature").action(2).body("").asyncCall()
        asyncCall?.onSubscribe(object : Subscriber() {
            override fun onResponse(response: Response) {
                handleResponse(response)
            }
        })
    }

    /**
     * The result of a create, apply or delete (operations 1 to 3, the ones whose use is reported)
     * is applied on the main thread; the results of the screen's own auditions (4, 5) are not.
     */
    fun handleResponse(response: Response) {
        // Returns early on failure, on a body that is not a TwsVipcPacket, on any other command,
        // or if gson is still null because initData has not run.
        if (!response.isSuccess) {
            return
        }
        val packet = response.getParcelData(TwsVipcPacket::class.java) as TwsVipcPacket? ?: return
        if (!TextUtils.equals("set_customized_sound_effect_result", packet.command)) {
            return
        }
        val result = gson?.fromJson(packet.param, SoundEffectResult::class.java) ?: return
        // Which case applies comes from the operation last stamped on the edited effect, not from
        // the result itself.
        val operation = soundEffect?.operationType ?: 0
        if (operation in 1..3) {
            activity?.runOnUiThread { applyResult(result) }
        }
    }

    /**
     * 应用增强音效
     */
    fun applySoundEffect(applyCmd: Int) {
        // operationType is set before serializing, so the JSON sent carries the code along with
        // the effect.
        soundEffect?.let { it.operationType = applyCmd }
        TwsLogUtils.logDebug(TAG, "setCustomizedSoundEffect, data： $soundEffect")
        VipcHelper2.requestAsync(
            VipcHelper2.createRequest(
                "settings_feature",
                "set_audio_effect_with_customized_sound",
                deviceId ?: "",
                Gson().toJson(soundEffect)
            ),
            SoundEffectResponseCallback(this, 0)
        )
        // 上报增强音效使用情况
        if (applyCmd == 1
            || applyCmd == 2
            || applyCmd == 3
        ) {
            val address = deviceId
            if (address != null && !TextUtils.isEmpty(address) && soundEffect != null) {
                // The earbud information response goes through EarInfoResponseCallback to
                // SoundEffectInfoCallback, which reports with applyCmd as its mode. This is
                // skipped when deviceId is null or empty or there is no effect.
                val infoCallback = SoundEffectInfoCallback(this, applyCmd)
                VipcHelper2.requestAsync(
                    VipcHelper2.createRequest(
                        "information_feature",
                        "get_earbud_information",
                        address,
                        ""
                    ),
                    EarInfoResponseCallback(this, infoCallback)
                )
            }
        }
    }

    /**
     * 点击事件
     */
    fun onClick(view: View) {
        when (view.id) {
            R.id.create_apply -> {
                TwsLogUtils.logInfo(
                    TAG,
                    "CLICK create_apply, bytes: ${ClientUtils.getBytesBySoundEffect(soundEffect).contentToString()}"
                )
                // A name the activity already knows stops the create with the toast for code 1,
                // and nothing is sent.
                val nameExists = soundEffect?.name?.let { name ->
                    activity?.soundNameExists(name)
                } == true
                if (nameExists) {
                    Toast.makeText(
                        activity,
                        ClientUtils.getStringForCode(1),
                        Toast.LENGTH_LONG
                    ).show()
                    return
                }
                // State 1 is the mark for the applied effect, the same mark applySettingsChanged
                // sets.
                soundEffect?.let { it.state = 1 }
                applySoundEffect(1)
            }

            R.id.apply -> {
                soundEffect?.let { it.state = 1 }
                applySoundEffect(2)
                TwsLogUtils.logInfo(
                    TAG,
                    "CLICK apply, bytes: ${ClientUtils.getBytesBySoundEffect(soundEffect).contentToString()}"
                )
            }

            // Reset sets all ten bands to 50, animates the sliders there, dims the reset button,
            // and auditions the result with operation 4, whose answer handleResponse ignores.
            R.id.reset -> {
                activity?.let { act ->
                    act.soundEffect?.param = intArrayOf(50, 50, 50, 50, 50, 50, 50, 50, 50, 50)
                    act.verticalSeekBar?.animateTo(
                        act.soundEffect?.param!!.toCollection(ArrayList()),
                        SoundEffectCallback(act, 0)
                    )
                    (act.binding as ActivityCustomizedSoundEffectBinding).reset.alpha = 0.3f
                    (act.viewModel as CustomizedSoundEffectViewModel).apply {
                        applySoundEffect(4)
                    }
                    act.updateApplyButton()
                }
            }

            // The rename dialog limits names to 24 bytes, hides its hint, and shows the configured
            // strings when a name is too long or duplicated.
            R.id.rename -> activity?.let {
                val config = RenameDialogConfig()
                config.maxBytes = 24
                config.hint = it.soundEffect?.name ?: ""
                config.hintVisibility = View.GONE
                config.overLimitWarning = R.string.deleted_save_failure
                config.duplicateWarning = R.string.duplicate_name
                config.attribValues = SwitchingListener(8, it)
                val dialog = RenameDialog(it, config)
                dialog.prefillName(it.soundEffect?.name)
                dialog.callback = TypedHolder(20, it)
                dialog.show()
            }

            // Delete only asks for confirmation here; the confirmed action is ActionRunnable(9,
            // this).
            R.id.delete_btn -> {
                DialogUtils.showDialog(
                    activity,
                    activity?.getString(R.string.customized_sound_effect_delete),
                    "",
                    activity?.getString(R.string.delete),
                    ActionRunnable(9, this)
                )
            }
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        // Unsubscribing means no further response reaches handleResponse once the screen is gone.
        asyncCall?.unSubscribe()
        asyncCall = null
        binding = null
        activity = null
    }

}
