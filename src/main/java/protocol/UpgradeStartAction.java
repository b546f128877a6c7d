/*
 * Actions taken when an upgrade starts, with codes 0 and 1. fromValue never returns null: an
 * unknown code logs a warning and falls back to CONNECT_UPGRADE, e.g. 5 gives CONNECT_UPGRADE.
 */
package protocol;

import logutil.TwsLogUtils;

/** 开始升级时的操作 */
public enum UpgradeStartAction {
  /** 升级前连接设备 */
  CONNECT_UPGRADE(0),
  /** 重新发送升级数据 */
  RESTART_SENDING_DATA(1),
  ;

  public static final UpgradeStartAction[] VALUES = values();

  private final int value;

  UpgradeStartAction(int value) {
    this.value = value;
  }

  public static UpgradeStartAction fromValue(int value) {
    for (UpgradeStartAction action : VALUES) {
      if (action.value == value) return action;
    }

    TwsLogUtils.logWarning("UpgradeStartAction", "[valueOf] Unsupported action: value=" + value);
    return CONNECT_UPGRADE;
  }
}
