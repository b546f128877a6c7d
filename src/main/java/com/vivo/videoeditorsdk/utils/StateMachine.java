/*
 * Models each state as a StateMachine subclass whose enterState and exitState hooks subclasses
 * override. changeToState runs the current state's exit hook, then the target's enter hook with a
 * fresh StateParam. The caller keeps track of which state is current.
 */
package com.vivo.videoeditorsdk.utils;

public abstract class StateMachine {

    public void changeToState(StateMachine state) {
        changeToState(state, 0, 0, null);
    }

    public void changeToState(StateMachine state, int param1, int param2, Object object) {
        // A transition to the same instance is ignored, so neither hook runs.
        if (this != state) {
            exitState();
            state.enterState(new StateParam(param1, param2, object));
        }
    }


    public void enterState(StateParam stateParam) {
    }


    public void exitState() {

    }

    public static class StateParam {
        public int param1;
        public int param2;
        public Object object;

        public StateParam(int param1, int param2, Object object) {
            this.param1 = param1;
            this.param2 = param2;
            this.object = object;
        }
    }
}
