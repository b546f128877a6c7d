package task

import com.vivo.tws.dispatcher.constant.SettingsCode
import com.vivo.tws.dispatcher.constant.SettingsFeatures

// A settings task is keyed by the feature it sets, and answered with a settings result code.
typealias Task = SettingsFeatures
typealias TaskResult = SettingsCode
