/*
 * Gives the base details screen its title and the custom theme to show, rebuilt from JSON in the
 * launching intent. When launched with from_type 1, the theme's stream path must also be non-empty
 * and pass LogJoiner.r; otherwise the screen logs, finishes, and returns no theme.
 */
package com.vivo.tws.theme

import android.text.TextUtils
import androidx.preference.LogJoiner
import com.google.gson.Gson
import customtheme.CustomTheme
import logutil.TwsLogUtils
import theme.ui.BaseCustomThemeDetailsActivity

class CustomThemeDetailsActivity : BaseCustomThemeDetailsActivity() {

    override fun getTitleText() = getString(R.string.minelin_tws_features_custom_theme)

    override fun getCustomData(): CustomTheme? {
        val customDataJson = intent?.getStringExtra("custom_data_json")
        val custom = Gson().fromJson(customDataJson, CustomTheme::class.java)
        // The -1 default means an intent without from_type never runs this check.
        if (intent?.getIntExtra("from_type", -1) == 1) {
            // 检查音频文件是否存在
            val streamStr = custom?.streamStr
            if (TextUtils.isEmpty(streamStr) || !LogJoiner.r(streamStr)) {
                // 文件不存在，资源损坏
                TwsLogUtils.logError(TAG, "buildCustomData, stream file is not exists, streamStr=${custom?.streamStr}")
                finish()
                // finish() does not stop the caller, so null is returned to tell it there is no
                // theme.
                return null
            }
        }
        return custom
    }

    companion object {
        private const val TAG = "CustomThemeDetailsActivity"
    }

}
