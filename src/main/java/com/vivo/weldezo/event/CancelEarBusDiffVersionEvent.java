package com.vivo.weldezo.event;

/**
 * <p>Title:CancelEarBusDiffVersionEvent.java</p>
 * <p>Description: 升级行为结束事件</p>
 */
public class CancelEarBusDiffVersionEvent extends BaseEvent{

}
