package activitystack;

import java.util.Stack;

/**
 * Process-wide stack of the open ear-test screens: each pushes itself when created and pops
 * itself when destroyed while it is on top.
 */
public final class ActivityStack {
    private static final ActivityStack INSTANCE = new ActivityStack();

    public final Stack activityStack = new Stack();

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        return INSTANCE;
    }
}
