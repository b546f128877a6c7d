/*
 * Names three lifecycle states; the constants carry no fields or behaviour.
 */
package lifecycle;

public enum LifecycleState {
  STARTED,
  STOPPED,
  ON_HOLD
}
