package com.vivo.intentionkit.skill

import android.app.Service
import android.content.Intent
import android.os.Bundle
import android.os.IBinder
import app.biz.result.ApiResult
import com.vivo.ai.gptlinksdk.gson.GsonHelper
import welbezo.aidl.WelbeZoCallback
import welbezo.aidl.WelbeZoRequest
import welbezo.service.WelbeZoBinder
import vivo.util.VLog

/**
 * 技能提供App SDK中的公共服务类，技能App必须继承并实现#getSkillProvider方法。
 */
abstract class AbsSkillProviderService : Service() {
    private val TAG: String = "OpenSkill-SkillProviderService"

    @JvmField
    val binder = WelbeZoBinder(this)

    /**
     * The skills registered in #initSkills, by name.
     */
    @JvmField
    val skills = HashMap<String, (String?) -> ApiResult?>()

    /**
     * Final so subclasses cannot skip initSkills; Android calls onCreate before onBind, so skills
     * are registered before any client gets the binder.
     */
    final override fun onCreate() {
        super.onCreate()
        initSkills()
        VLog.d(TAG, "onCreate..")
        VLog.i(
            TAG,
            "SkillProviderService onCreate(),INTENT_KIT_VERSION_NAME=2.3.1.0211,INTENT_KIT_VERSION_BUILD_ID=260211_01df52f1"
        )
    }

    /**
     * Every client receives the same binder, created once per service instance.
     */
    final override fun onBind(intent: Intent): IBinder {
        return binder
    }

    final override fun onUnbind(intent: Intent?): Boolean {
        VLog.d(TAG, "onUnbind: intent=$intent, " + "skillServiceMonitor=" + null)
        return super.onUnbind(intent)
    }

    abstract fun getSkillProvider(): WelbeZoRequest?

    /**
     * Runs the skill that method names on params and answers through callback: retCode is the
     * result's code, result the result in the entities' JSON form; a skill not registered gets 1.
     */
    fun invokeSkill(method: String?, params: String?, callback: WelbeZoCallback?) {
        val result = skills[method]?.invoke(params)
        val bundle = Bundle()
        bundle.putInt("retCode", result?.response?.code ?: 1)
        if (result != null) {
            bundle.putString("result", GsonHelper.createGson().toJson(result.response))
        } else {
            bundle.putString("log", "no skill: $method")
        }
        callback?.onResult2(null, true, bundle)
    }

    /**
     * 在 #onCreate 中调用，需要把技能都注册进来
     */
    abstract fun initSkills()
}
