package com.vivo.ai.gptlinksdk.atom.entity.specific

import com.vivo.ai.gptlinksdk.atom.base.Entity
import annotation2.Keep

/**
 * 附近的IoT控制设备
 * @param name 设备称谓
 * @param deviceType 设备类型，暂时分为以下大类
 *             {
 *               AIR_CONDITIONER: 空调
 *               DEHUMIDIFIER: 除湿机
 *               ELECTRIC_FAN: 电风扇
 *               AIR_PURIFIER: 空气净化器
 *               HUMIDIFIER: 加湿器
 *               WATER_HEATER: 热水器
 *               CAMERA： 摄像头
 *               LIGHT： 灯
 *               SWITCH： 开关
 *               SOCKET： 插座
 *               CURTAIN： 窗帘
 *             }
 * @property deviceID 设备的唯一标识
 */
@Keep
class IoTDeviceEntity(val name: String, val deviceType: IoTDeviceType) : Entity() {
    enum class IoTDeviceType {
        AIR_CONDITIONER,    //空调
        DEHUMIDIFIER,       //除湿机
        ELECTRIC_FAN,       //电风扇
        AIR_PURIFIER,       //空气净化器
        HUMIDIFIER,         //加湿器
        WATER_HEATER,       //热水器
        CAMERA,             //摄像头
        LIGHT,              //灯
        SWITCH,             //开关
        SOCKET,             //插座
        CURTAIN,            //窗帘
    }

    /**
     * Stays null unless set after construction; validate ignores it.
     */
    var deviceID : String? = null

    /**
     * deviceType cannot be null by construction and deviceID is optional, so only name decides
     * validity.
     */
    override fun validate(): Boolean {
        return name.isNotEmpty()
    }
}
