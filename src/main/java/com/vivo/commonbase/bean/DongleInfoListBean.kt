package com.vivo.commonbase.bean

import app.jovi.UsbCommonUtils
import com.google.gson.annotations.SerializedName

/**
 * 用于封装 dongle 列表的数据类
 */
data class DongleInfoListBean(
    @SerializedName("dongle_info_list")
    var dongleInfoList: List<DongleInfoBean> = emptyList() // dongle 信息列表，默认为空列表
) {

    /**
     * 添加一个新的 dongle 信息。
     * 如果 macAddress 已存在，则更新其连接次数（+1）。
     * 如果 macAddress 不存在，则添加新的 dongle 记录，连接次数初始化为 1。
     *
     * @param dongleInfoStr 要添加或更新的 dongle 信息字符串
     * @return 一个新的 DongleInfoListBean 实例，包含了更新后的列表；解析失败时返回当前实例。
     */
    fun addOrUpdateDongle(dongleInfoStr: String): DongleInfoListBean {
        // An unparseable string returns this instance unchanged.
        val newDongleInfo = UsbCommonUtils.parseEarbudInfo(dongleInfoStr)?:return this
        // Matches on MAC only. An update keeps the stored name and ignores the parsed one.
        val index = dongleInfoList.indexOfFirst { it.macAddress == newDongleInfo.first } // 基于 macAddress 查找

        val updatedList = if (index != -1) {
            // 找到了 macAddress 相同的项目
            // 复制列表并替换指定位置的项（增加连接次数）
            dongleInfoList.toMutableList().apply {
                // Only the first match is bumped, and it throws IllegalStateException at
                // Int.MAX_VALUE. Given [A(2)], adding A yields [A(3)], while adding B yields
                // [A(2), B(1)].
                this[index] = this[index].incrementConnectionCount() // 调用 DongleInfoBean 中的方法
            }
        } else {
            // 未找到 macAddress 相同的项目，添加新的
            // 复制现有列表并添加新项目（新项目连接次数为1）
            dongleInfoList + DongleInfoBean(newDongleInfo.first as String, newDongleInfo.third as String, 1)
        }
        // 返回包含更新后列表的新实例
        return this.copy(dongleInfoList = updatedList)
    }

    /**
     * 清空列表。
     *
     * @return 一个新的 DongleInfoListBean 实例，其列表为空。
     */
    fun clearList(): DongleInfoListBean {
        // Like every mutator here, this returns a copy and leaves the receiver's list as it was.
        return this.copy(dongleInfoList = emptyList())
    }

    /**
     * 检查列表中是否包含指定 MAC 地址的 dongle。
     *
     * @param macAddress 要检查的 MAC 地址
     * @return 如果包含返回 true，否则返回 false
     */
    fun contains(macAddress: String): Boolean {
        return dongleInfoList.any { it.macAddress == macAddress }
    }

    /**
     * 根据 MAC 地址查找特定的 dongle 信息。
     *
     * @param macAddress 要查找的 dongle 的 MAC 地址
     * @return 找到的 DongleInfoBean 对象，如果未找到则返回 null
     */
    fun findDongleByMac(macAddress: String): DongleInfoBean? {
        // With duplicate MACs, the earliest entry wins.
        return dongleInfoList.firstOrNull { it.macAddress == macAddress }
    }

    /**
     * 移除指定 MAC 地址的 dongle 信息。
     *
     * @param macAddress 要移除的 dongle 的 MAC 地址
     * @return 一个新的 DongleInfoListBean 实例，包含了移除后的列表。
     */
    fun removeDongle(macAddress: String): DongleInfoListBean {
        // Drops every entry with this MAC, not just the first.
        val updatedList = dongleInfoList.filter { it.macAddress != macAddress }
        return this.copy(dongleInfoList = updatedList)
    }

    /**
     * 获取列表中所有 dongle 的 MAC 地址列表。
     *
     * @return 包含所有 MAC 地址字符串的 List<String>
     */
    fun getAllMacAddresses(): List<String> {
        return dongleInfoList.map { it.macAddress }
    }

    /**
     * 获取列表的大小。
     *
     * @return 列表中的 dongle 数量
     */
    fun size(): Int {
        return dongleInfoList.size
    }

    /**
     * 获取列表是否为空。
     *
     * @return 如果列表为空返回 true，否则返回 false
     */
    fun isEmpty(): Boolean {
        return dongleInfoList.isEmpty()
    }
}
