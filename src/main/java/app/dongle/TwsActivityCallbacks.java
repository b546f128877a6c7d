package app.dongle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.android.vivo.tws.caltavo.service.TwsCaltaVoViewService;
import com.android.vivo.tws.caltavo.view.TwsCaltaVoActivity;

import logutil.TwsLogUtils;

/**
 * Follows the pair popup activity that the view service starts in activity mode: a created
 * popup activity is kept on the service and gets the service's view model; a destroyed one is
 * dropped again. Other activities are ignored.
 */
public final class TwsActivityCallbacks implements Application.ActivityLifecycleCallbacks {
    public final TwsCaltaVoViewService service;

    public TwsActivityCallbacks(TwsCaltaVoViewService service) {
        this.service = service;
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (activity instanceof TwsCaltaVoActivity) {
            TwsLogUtils.logInfo("TwsCaltaVoViewService", "onActivityCreated: " + activity);
            service.activity = (TwsCaltaVoActivity) activity;
            // Task 1 hands the service's view model to the activity.
            new ViewServiceTask(service, 1).run();
        }
    }

    @Override
    public final void onActivityStarted(Activity activity) {
    }

    @Override
    public final void onActivityResumed(Activity activity) {
    }

    @Override
    public final void onActivityPaused(Activity activity) {
    }

    @Override
    public final void onActivityStopped(Activity activity) {
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        if (activity == service.activity) {
            TwsLogUtils.logInfo("TwsCaltaVoViewService", "onActivityDestroyed: " + activity);
            service.activity = null;
        }
    }
}
