/*
 * Callbacks that ProgressTypeFetcher fires for a progress-type reply and for a smart-upgrade
 * request.
 */
package app.progress;

public interface ProgressTypeListener {

    void onReceiveSmartUpgradeRequest(int sn);

    void onReceiverProgressType();

}
