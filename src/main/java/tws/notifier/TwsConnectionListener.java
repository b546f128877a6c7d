/*
 * Single-method callback, invoked with no arguments.
 */
package tws.notifier;

public interface TwsConnectionListener {
  public abstract void onServiceConnected();
}
