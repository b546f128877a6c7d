/*
 * Scene types with their int codes; no constant uses 0x05, so the codes run 0x00–0x04 and 0x06.
 */
package protocol;

/** 场景type */
public enum SceneType {
  BASIC(0x00),
  /** 耳机 */
  EARBUD(0x01),
  /** 主动降噪 */
  ANC(0x02),
  /** 语音助手 */
  VOICE_UI(0x03),
  /** 调试场景 */
  DEBUG(0x04),
  /** 升级场景 */
  UPGRADE(0x06),
  ;

  private final int value;

  SceneType(int value) {
    this.value = value;
  }

  public final int getValue() {
    return this.value;
  }
}
