/*
 * Actions taken when an upgrade stops, with codes 0 and 1. fromValue never returns null: an
 * unknown code logs a warning and falls back to DISCONNECT_UPGRADE, e.g. 7 gives
 * DISCONNECT_UPGRADE.
 */
package protocol;

import logutil.TwsLogUtils;

/** 停止升级时的操作 */
public enum UpgradeStopAction {
  /** 断开与设备的连接 */
  DISCONNECT_UPGRADE(0),
  /** 停止发送升级数据 */
  STOP_SENDING_DATA(1),
  ;

  public static final UpgradeStopAction[] VALUES = values();

  private final int value;

  UpgradeStopAction(int value) {
    this.value = value;
  }

  public static UpgradeStopAction fromValue(int value) {
    for (UpgradeStopAction action : VALUES) {
      if (action.value == value) return action;
    }

    TwsLogUtils.logWarning("UpgradeStopAction", "[valueOf] Unsupported action: value=" + value);
    return DISCONNECT_UPGRADE;
  }
}
