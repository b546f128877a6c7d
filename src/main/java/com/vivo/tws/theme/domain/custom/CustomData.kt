/*
 * Holds one theme-list item's display and theme settings, tagged with an ItemType. Properties
 * marked @Transient have transient backing fields, so JVM serialization skips them.
 * customThemeUseCase builds a CustomThemeUseCase bound to this item on first read and caches it.
 * Equality and hashing depend only on type.
 */
package com.vivo.tws.theme.domain.custom

import android.bluetooth.BluetoothDevice
import com.vivo.commonbase.constant.BaseConstant.TWS_THEME_CONSTANT.ThemeType
import usecase.CustomThemeUseCase

class CustomData(val type: ItemType) {
    var title: String? = null
    var thumbPath: String? = null
    var themePath: String? = null
    var resId = 0
    var batteryPosition = 0
    var themeColor: String? = null
    var streamStr: String? = null
    var shelfDate: String? = null
    @Transient
    var device: BluetoothDevice? = null
    @Transient
    var model: Int? = 0
    @Transient
    var withAnim = false
    var isEnabled = false
    var applied = false
    @Transient
    var themeCropType: ThemeType? = null
    @Transient
    var themeAIGCType: ThemeType? = null
    @Transient
    private var mCustomThemeUseCase: CustomThemeUseCase? = null


    val customThemeUseCase: CustomThemeUseCase
        get() {
            // The use case is created on the first read and then reused, so every later read
            // returns the same instance.
            if (mCustomThemeUseCase == null) {
                mCustomThemeUseCase = CustomThemeUseCase(this)
            }
            return mCustomThemeUseCase!!
        }


    enum class ItemType {
        TYPE_TO_CREATE_ITEM,
        TYPE_TITLE,
        TYPE_CUSTOM_ITEM
    }

    /**
     * The text also includes the transient fields and the cached use case.
     */
    override fun toString(): String {
        return "CustomData(type=$type, resId=$resId, title=$title, thumbPath=$thumbPath, themePath=$themePath, " +
                " isApplied=$applied, batteryPosition=$batteryPosition, themeColor=$themeColor, shelfDate=$shelfDate, " +
                "streamStr=$streamStr, " +
                " device=$device, model=$model, withAnim=$withAnim, themeCropType=$themeCropType, themeAIGCType=$themeAIGCType, " +
                " mCustomThemeUseCase=$mCustomThemeUseCase)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CustomData) return false

        // Only type is compared, so two TYPE_CUSTOM_ITEM entries with different titles or paths
        // are equal.
        if (type != other.type) return false

        return true
    }

    override fun hashCode(): Int {
        // Hashes type alone, which keeps the hash consistent with equals.
        return type.hashCode()
    }

}
