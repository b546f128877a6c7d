/*
 * Turns numeric view commands into transitions of an Android internal StateMachine and reports
 * each state entered to the checking manager. The constructor places eight view states under one
 * root state, makes the dismiss state initial and starts the machine. dispatchCommand forwards
 * only the eight known codes as messages. The root receives every message, because the leaves do
 * not handle any, and transitions to the state for that code. Because each leaf's enter reports
 * its own code, a command for the state that is already current reports nothing.
 */
package com.android.vivo.tws.caltavo.manager;

import android.os.Message;

import com.android.internal.util.State;
import com.android.internal.util.StateMachine;

import logutil.TwsLogUtils;

public final class TwsCaltaVoViewStateMachine extends StateMachine {
    /**
     * Null until assigned. A state entered while it is null is not reported, and the report is not
     * repeated later.
     */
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
        // The only state without a parent. It is kept only inside the machine, since no command
        // targets it.
        DefaultState defaultState = new DefaultState(this);
        this.dismissState = new DismissState(this);
        this.unbindState = new UnbindState(this);
        this.unbindWithAccountState = new UnbindWithAccountState(this);
        this.bindUnConnectState = new BindUnConnectState(this);
        this.waitOpenScanState = new WaitOpenScanState(this);
        this.connectingState = new ConnectingState(this);
        this.reConnectedState = new ReConnectedState(this);
        this.bindUnConnectedWithAccountState = new BindUnConnectedWithAccount(this);
        // Any exception from building or starting the machine is only logged, so the object still
        // exists but may not be running.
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
            // start() enters the root first and then dismiss (code 90), whose enter reports only
            // if viewController is already set.
            setInitialState(this.dismissState);
            start();
        } catch (Exception e) {
            TwsLogUtils.logInfoWithThrowable("TwsCaltaVoViewStateMachine", "TwsCaltaVoViewStateMachine constacted", e);
        }
    }

    /**
     * Only codes 1, 20, 30, 40, 50, 60, 80 and 90 are queued; any other, e.g. 70, is dropped
     * without a log. Messages are handled later on the machine's own thread, so the transition has
     * not yet happened when this returns.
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

    /**
     * The root state. A command code moves the machine to the state of that code; a code with no
     * state is left unhandled.
     */
    static final class DefaultState extends State {
        private final TwsCaltaVoViewStateMachine machine;

        DefaultState(TwsCaltaVoViewStateMachine machine) {
            this.machine = machine;
        }

        /**
         * Reached for every message: the leaf states do not override processMessage, and the base
         * State returns NOT_HANDLED, which passes the message up to this parent.
         */
        @Override
        public boolean processMessage(Message msg) {
            State next;
            switch (msg.what) {
                case 1:
                    next = machine.unbindState;
                    break;
                case 20:
                    next = machine.unbindWithAccountState;
                    break;
                case 30:
                    next = machine.bindUnConnectState;
                    break;
                case 40:
                    next = machine.bindUnConnectedWithAccountState;
                    break;
                case 50:
                    next = machine.waitOpenScanState;
                    break;
                case 60:
                    next = machine.connectingState;
                    break;
                case 80:
                    next = machine.reConnectedState;
                    break;
                case 90:
                    next = machine.dismissState;
                    break;
                default:
                    // Codes that pass dispatchCommand always match a case here. Only a message
                    // sent some other way can reach this, and it then goes to the machine's
                    // unhandledMessage hook.
                    return NOT_HANDLED;
            }
            // Applied after processMessage returns: the old leaf exits, then the new leaf enters
            // and reports its code.
            machine.transitionTo(next);
            return HANDLED;
        }
    }

    /**
     * A view state: entering it tells the checking manager its code, which updates the pair view.
     * Moving to the state already current enters nothing, so the view is told once per change.
     */
    static class ViewState extends State {
        private final TwsCaltaVoViewStateMachine machine;
        /**
         * Equals the command code that DefaultState maps to this state.
         */
        private final int code;

        ViewState(TwsCaltaVoViewStateMachine machine, int code) {
            this.machine = machine;
            this.code = code;
        }

        @Override
        public void enter() {
            // The machine starts before the server manager links its checking manager.
            TwsCaltaVoCheckingManager controller = machine.viewController;
            if (controller != null) {
                controller.notifyViewState(code);
            }
        }
    }

    /**
     * Each leaf passes the same code that DefaultState maps to it, so the checking manager
     * receives the command that caused the entry. Keep both in step when adding a state.
     */
    static final class UnbindState extends ViewState {
        UnbindState(TwsCaltaVoViewStateMachine machine) {
            super(machine, 1);
        }
    }

    static final class UnbindWithAccountState extends ViewState {
        UnbindWithAccountState(TwsCaltaVoViewStateMachine machine) {
            super(machine, 20);
        }
    }

    static final class BindUnConnectState extends ViewState {
        BindUnConnectState(TwsCaltaVoViewStateMachine machine) {
            super(machine, 30);
        }
    }

    static final class BindUnConnectedWithAccount extends ViewState {
        BindUnConnectedWithAccount(TwsCaltaVoViewStateMachine machine) {
            super(machine, 40);
        }
    }

    static final class WaitOpenScanState extends ViewState {
        WaitOpenScanState(TwsCaltaVoViewStateMachine machine) {
            super(machine, 50);
        }
    }

    static final class ConnectingState extends ViewState {
        ConnectingState(TwsCaltaVoViewStateMachine machine) {
            super(machine, 60);
        }
    }

    static final class ReConnectedState extends ViewState {
        ReConnectedState(TwsCaltaVoViewStateMachine machine) {
            super(machine, 80);
        }
    }

    /**
     * The initial state. Command 90 returns the machine here from any other state.
     */
    static final class DismissState extends ViewState {
        DismissState(TwsCaltaVoViewStateMachine machine) {
            super(machine, 90);
        }
    }
}
