package com.android.vivo.tws.caltavo.vipc;

/**
 * Wraps a manager call so it can be handed to an executor.
 */
public final class ServerManagerTask implements Runnable {

    public final int action;
    public final TwsCaltaVoViewServerManager manager;

    public ServerManagerTask(TwsCaltaVoViewServerManager manager, int action) {
        this.action = action;
        this.manager = manager;
    }

    // Dispatches to one of the manager's tasks, chosen by the action code
    @Override
    public final void run() {
        switch (action) {
            case 0:
                TwsCaltaVoViewServerManager.callDismissOnClick(manager);
                return;
            case 1:
                TwsCaltaVoViewServerManager.callUpdatePairView(manager);
                return;
            // Any code other than 0 or 1, including negatives, runs the model-res dismiss.
            default:
                TwsCaltaVoViewServerManager.callDismissOnModelResID(manager);
                return;
        }
    }

}
