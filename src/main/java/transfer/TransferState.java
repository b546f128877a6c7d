package transfer;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 传输的状态。
 */
public enum TransferState {
  /** 空闲状态 */
  IDLE(0),
  /** 准备状态 */
  PREPARE(1),
  /** 同步状态 */
  SYNC(2),
  /** 开始状态 */
  START(3),
  /** 传输状态 */
  TRANSFER(4),
  /** 校验状态 */
  VALIDATION(5),
  /** 中止状态 */
  ABORT(6);

  /** Names by level, for logs. */
  public static final String[] NAMES = {"IDLE", "PREPARE", "SYNC", "START", "TRANSFER", "VALIDATION", "ABORT"};

  /** Every state in level order; a step byte from the earbud indexes this list. */
  public static final List<TransferState> all = Collections.unmodifiableList(Arrays.asList(values()));

  /**
   * 存储与枚举值关联的标识符。
   */
  private final int value;

  /**
   * 构造函数，初始化枚举值。
   */
  TransferState(int value) {
    this.value = value;
  }

  /**
   * 获取状态的标识id。
   *
   * @return 每个状态对应的唯一标识值。
   */
  public int getValue() {
    // Values are explicit, so reordering the constants does not change getValue().
    return value;
  }

  /** States only move to a higher level, except back to IDLE. */
  public int getLevel() {
    return value;
  }
}
