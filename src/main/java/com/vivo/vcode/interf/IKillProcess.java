package com.vivo.vcode.interf;

/**
 * Told that the app is about to kill its own process, so pending events can be saved.
 */
public interface IKillProcess {

    void onKillProcess();
}
