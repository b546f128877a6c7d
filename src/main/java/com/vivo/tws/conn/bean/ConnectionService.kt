/*
 * Keeps a registry of connection records keyed by device address, along with a service list
 * supplied at construction. The connection methods all scan the same CopyOnWriteArrayList and
 * match entries by address using TextUtils.equals. The first matching entry decides the result or
 * receives the update. Iteration runs over a snapshot, so an add made during a scan does not
 * disturb that scan.
 */
package com.vivo.tws.conn.bean

import android.text.TextUtils
import choice.Service
import choice.TwsFeature
import com.vivo.commonbase.bean.ConnectionBean
import java.util.concurrent.CopyOnWriteArrayList

open class ConnectionService(private var mServiceList: MutableList<Service>?) {
    private val mConnectionList = CopyOnWriteArrayList<ConnectionBean>()

    /**
     * 根据地址获取Connection,允许为空，不可变更
     */
    open fun getConnection(address: String?): ConnectionBean? {
        for (connection in mConnectionList) {
            if (connection != null && TextUtils.equals(connection.address, address)) {
                return connection
            }
        }
        return null
    }

    /**
     * Returns the live list itself, so a caller's additions or removals change this registry.
     */
    open fun getConnectionList(): MutableList<ConnectionBean> {
        return mConnectionList
    }

    /**
     * 根据feature 获取对应的Service实例，不可变更
     */
    open fun getService(feature: TwsFeature?): Service? {
        if (mServiceList != null && feature != null) {
            for (service in mServiceList!!) {
                if (TextUtils.equals(feature.id, TwsFeature.DEEPX_AUDIO_EFFECT.id)) {
                    return service
                }
            }
        }
        return null
    }

    /**
     * 获取对应的service列表，不可变更
     */
    open fun getServiceList(): MutableList<Service>? {
        return mServiceList
    }

    /**
     * 查询识别是否已连接
     */
    open fun isConnected(address: String?): Boolean {
        for (connection in mConnectionList) {
            if (connection != null && TextUtils.equals(connection.address, address)) {
                if (connection.state == ConnectionBean.CONNECTION_STATE_CON) {
                    return true
                }
                break
            }
        }
        return false
    }

    /**
     * 更新识别的连接状态 ，不可变更
     */
    open fun updateConnected(address: String?, isConnected: Boolean) {
        for (connection in mConnectionList) {
            if (connection != null && TextUtils.equals(connection.address, address)) {
                connection.state =
                    if (isConnected) ConnectionBean.CONNECTION_STATE_CON else ConnectionBean.CONNECTION_STATE_DISCON
                return
            }
        }
        val connection = ConnectionBean()
        connection.address = address
        connection.connectType = "GAIA"
        connection.state =
            if (isConnected) ConnectionBean.CONNECTION_STATE_CON else ConnectionBean.CONNECTION_STATE_DISCON
        mConnectionList.add(connection)
    }
}
