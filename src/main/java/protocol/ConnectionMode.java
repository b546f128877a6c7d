/*
 * Two connection modes, STATIC and DYNAMIC, tagged with codes 0 and 1.
 */
package protocol;

/** 连接模式 */
public enum ConnectionMode {
  STATIC(0),
  DYNAMIC(1);

  private final int value;

  ConnectionMode(int value) {
    this.value = value;
  }
}
