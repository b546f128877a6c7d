/*
 * Acts as a host with no visible content of its own and reads the install_pkg_name extra. For one
 * of three known package names it shows an install guide dialog with that app's title, summary and
 * bundled APK path, passing a TransparentDismissListener built on this activity. Any other value,
 * including a missing extra or intent, finishes the activity at once.
 */
package com.vivo.tws.utils

import android.content.Intent
import android.os.Bundle
import base.BaseActivity
import app.earbud3.EarUtils
import app.earbud3.TransparentDismissListener

/**
 * 透明页面：根据传入的包名弹出安装引导对话框，未匹配时直接关闭
 */
class TransparentActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent: Intent? = intent
        val stringExtra: String? =
            if (intent == null) {
                null
            } else {
                intent.getStringExtra("install_pkg_name")
            }
        // DEFAULT_INDEX is 0, which as a color int is fully transparent, so the navigation bar
        // shows through.
        window.navigationBarColor = DEFAULT_INDEX
        when (stringExtra) {
            "com.android.bbkmusic" -> {
                val title = getString(R.string.suggest_install_music)
                val subTitle = getString(R.string.suggest_install_music_summary)
                val jumpPath = "/system/custom/app/BBKMusic/BBKMusic.apk"
                // Each package gets its own listener index: 2 here, 1 for the translator and 0 for
                // the recorder.
                EarUtils.showInstallGuideDialog(this, jumpPath, title, subTitle, null, TransparentDismissListener(this,2))
            }

            "com.vivo.translator" -> {
                val title = getString(R.string.suggest_install_tlt)
                val subTitle = getString(R.string.suggest_install_tlt_summary)
                val jumpPath = "/system/custom/app/AiTranslate/AiTranslate.apk"
                EarUtils.showInstallGuideDialog(this, jumpPath, title, subTitle, null,  TransparentDismissListener(this,1))
            }

            "com.android.bbksoundrecorder" -> {
                val title = getString(R.string.suggest_install_note)
                val subTitle = getString(R.string.suggest_install_note_summary)
                val jumpPath = "/system/custom/app/BBKSoundRecorder/BBKSoundRecorder.apk"
                EarUtils.showInstallGuideDialog(this, jumpPath, title, subTitle, null,  TransparentDismissListener(this,0))
            }

            else -> finish()
        }
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
