package com.android.vivo.tws.caltavo.manager;

import com.android.internal.util.State;
import com.android.internal.util.StateMachine;

import logutil.TwsLogUtils;

/**
 * Drives the fast-pair view through its states. Every state is a child of one shared default
 * state.
 */
public final class TwsCaltaVoViewStateMachine extends StateMachine {
    public TwsCaltaVoCheckingManager viewController;
    public final State dismissState;
    public final State unbindState;
    public final State unbindWithAccountState;
    public final State bindUnConnectState;
    public final State waitOpenScanState;
    public final State connectingState;
    public final State reConnectedState;
    public final State bindUnConnectedWithAccountState;

    public TwsCaltaVoViewStateMachine() {
        super("TwsCaltaVoViewStateMachine");
        // The default state is the root, so a message a child state does not handle falls through
        // to it.
        DefaultState defaultState = new DefaultState(this);
        this.dismissState = new DismissState(this);
        this.unbindState = new UnbindState(this);
        this.unbindWithAccountState = new UnbindWithAccountState(this);
        this.bindUnConnectState = new BindUnConnectState(this);
        this.waitOpenScanState = new WaitOpenScanState(this);
        this.connectingState = new ConnectingState(this);
        this.reConnectedState = new ReConnectedState(this);
        this.bindUnConnectedWithAccountState = new BindUnConnectedWithAccount(this);
        // Failures while building or starting the machine are only logged, so the machine can be
        // left unstarted.
        try {
            addState(defaultState, null);
            addState(this.dismissState, defaultState);
            addState(this.unbindState, defaultState);
            addState(this.unbindWithAccountState, defaultState);
            addState(this.bindUnConnectState, defaultState);
            addState(this.waitOpenScanState, defaultState);
            addState(this.connectingState, defaultState);
            addState(this.reConnectedState, defaultState);
            addState(this.bindUnConnectedWithAccountState, defaultState);
            setInitialState(this.dismissState);
            start();
        } catch (Exception e) {
            TwsLogUtils.logInfoWithThrowable("TwsCaltaVoViewStateMachine", "TwsCaltaVoViewStateMachine constacted", e);
        }
    }

    /**
     * Forwards only the listed command codes as messages. Any other value is dropped without a
     * log.
     */
    public final void dispatchCommand(int i) {
        switch (i) {
            case 1:
                sendMessage(1);
                return;
            case 20:
                sendMessage(20);
                return;
            case 30:
                sendMessage(30);
                return;
            case 40:
                sendMessage(40);
                return;
            case 50:
                sendMessage(50);
                return;
            case 60:
                sendMessage(60);
                return;
            case 80:
                sendMessage(80);
                return;
            case 90:
                sendMessage(90);
                return;
            default:
                return;
        }
    }
}
