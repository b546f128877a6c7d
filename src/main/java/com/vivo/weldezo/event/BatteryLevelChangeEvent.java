package com.vivo.weldezo.event;

/**
 * <p>Description:电池电量修改通知事件</p>
 */
public class BatteryLevelChangeEvent extends BaseEvent {

}
