package transfer;

/**
 * 传输的状态。
 */
public enum TransferState {
  /** 空闲状态 */
  IDLE(0),
  /** 请求状态 */
  REQUEST(1),
  /** 传输状态 */
  TRANSFER(2),
  /** 重试状态 */
  RETRY(3);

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
}
