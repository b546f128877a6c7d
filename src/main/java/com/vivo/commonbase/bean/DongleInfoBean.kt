package com.vivo.commonbase.bean

import com.google.gson.annotations.SerializedName

/**
 * 一个dongle的信息
 */
data class DongleInfoBean(
    @SerializedName("mac")
    val macAddress: String, // dongle 的 MAC 地址 (非空)

    @SerializedName("name")
    val deviceName: String, // dongle 的显示名称 (非空)

    @SerializedName("conn_count")
    var connectionCount: Int = 1 // 连接次数，默认为 1，可修改
) {

    /**
     * 创建一个 ConnectionCount 自增 1 的新对象。
     *
     * @return 一个新的 DongleInfoBean 实例，其 ConnectionCount 比原对象大 1，其他字段不变。
     */
    fun incrementConnectionCount(): DongleInfoBean {
        // 检查防止溢出
        if (connectionCount == Int.MAX_VALUE) {
            // Guards the +1 below, which would wrap Int.MAX_VALUE to Int.MIN_VALUE.
            throw IllegalStateException("Connection count has reached its maximum limit and cannot be incremented.")
        }
        // 使用 Kotlin 的 copy 方法创建新对象
        return this.copy(connectionCount = this.connectionCount + 1)
    }

    override fun toString(): String {
        // The MAC goes through EarbudHelpers.I rather than being printed directly; the other fields
        // appear as-is.
        return "DongleInfoBean(macAddress=${android.support.v4.media.session.EarbudHelpers.I(macAddress)}, deviceName='$deviceName', connectionCount=$connectionCount)"
    }

}
