/*
 * Manages one binding to the view service across showView, dismissView and the connection
 * callbacks. The posts run on the main looper, where the connection callbacks also arrive, so
 * data, viewBinder and bound are changed on one thread. release is the one method that does its
 * work inline rather than posting. data holds the latest model: a showView while a bind is pending
 * only replaces it, and onServiceConnected pushes whatever data holds at that moment.
 */
package z1;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.RemoteException;

import app.compat.ViewUtils;

import com.android.vivo.tws.caltavo.bean.CaltaVoUI;
import com.android.vivo.tws.caltavo.service.TwsCaltaVoViewService;
import com.google.gson.Gson;
import com.vivo.commonbase.bean.EarbudCaltaVo;

import ipc.RemoteCallback;
import ipc.TwsCaltaVoViewProxy;


import util.Logger;

/**
 * Shows the pair data of TwsCaltaVoService in the pair view service: the view service is bound
 * when data comes, the data is handed over as JSON once it is connected, and an empty string
 * (which the view handles as a dismiss) is sent before it is unbound again. Runs on the main
 * thread.
 */
public class PairViewController {
    private static final String TAG = "PairViewController";

    private final Application application;
    private final Service service;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();

    /**
     * This is null once the view is dismissed. onServiceConnected reads it to choose between
     * pushing and unbinding.
     */
    private CaltaVoUI data;
    private RemoteCallback viewBinder;
    /**
     * True from a successful bindService until unbind. It keeps showView from binding a second
     * time while a connection is still pending.
     */
    private boolean bound;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            Logger.info(TAG, "onServiceConnected: " + name);
            // With a null binder, viewBinder stays unset while bound stays true, so later showView
            // calls neither push nor bind.
            if (binder == null) {
                return;
            }
            // A service in the same process is used directly; otherwise a proxy wraps the binder.
            IInterface local = binder.queryLocalInterface("com.android.vivo.tws.caltavo.ITwsCaltaVoViewService");
            if (local instanceof RemoteCallback) {
                viewBinder = (RemoteCallback) local;
            } else {
                TwsCaltaVoViewProxy proxy = new TwsCaltaVoViewProxy();
                proxy.mRemote = binder;
                viewBinder = proxy;
            }
            // Data dismissed while the bind was pending is not shown.
            if (data == null) {
                unbind();
            } else {
                push(data);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.info(TAG, "onServiceDisconnected: " + name);
            // Cleared before unbind so that unbind does not call unregister over the lost
            // connection.
            viewBinder = null;
            unbind();
            data = null;
        }
    };

    public PairViewController(Application application, Service service) {
        this.application = application;
        this.service = service;
    }

    public void showView(CaltaVoUI model) {
        // Example: two showView calls arrive before the connection. The first binds, the second
        // only replaces data, and onServiceConnected then pushes the second model.
        handler.post(() -> {
            data = model;
            if (viewBinder != null) {
                push(model);
            } else if (!bound) {
                bind(model);
            }
        });
    }

    public void dismissView() {
        handler.post(() -> {
            data = null;
            if (viewBinder != null) {
                // A connected view is told to close before the unbind. With no connection yet, the
                // cleared data makes onServiceConnected unbind instead.
                push(null);
            }
            unbind();
        });
    }

    public void release() {
        // Drops pending show and dismiss posts so that none of them runs after release.
        handler.removeCallbacksAndMessages(null);
        data = null;
        unbind();
    }

    // UI mode 0 (the dialog) only where the system supports it; otherwise 1 (the activity).
    private void bind(CaltaVoUI model) {
        try {
            Intent intent = new Intent(service, TwsCaltaVoViewService.class);
            intent.putExtra("extra_ui_mode", ViewUtils.isOriginOs() && ViewUtils.isSupportDimDialog() ? 0 : 1);
            if (model.getBluetoothDevice() != null) {
                intent.putExtra("extra_bluetooth_device", model.getBluetoothDevice());
            }
            // A false result or an exception leaves bound false, so the next showView tries to
            // bind again.
            bound = application.bindService(intent, connection, Service.BIND_AUTO_CREATE);
            Logger.info(TAG, "bind view service: " + bound);
        } catch (Exception e) {
            Logger.error(TAG, "bind view service", e);
            bound = false;
        }
    }

    private void unbind() {
        if (!bound) {
            return;
        }
        try {
            if (viewBinder != null) {
                // The view is told to unregister before the connection is released.
                viewBinder.unregister();
            }
            application.unbindService(connection);
        } catch (Exception e) {
            Logger.error(TAG, "unbind view service", e);
        }
        // Reset even when unbinding throws, so a failed unbind is not attempted again.
        bound = false;
        viewBinder = null;
    }

    private void push(CaltaVoUI model) {
        try {
            // The model is serialized as an EarbudCaltaVo. A RemoteException is only logged, so a
            // failed push leaves the state unchanged.
            viewBinder.deliverMessage(model != null ? gson.toJson(model, EarbudCaltaVo.class) : "");
        } catch (RemoteException e) {
            Logger.error(TAG, "push pair data", e);
        }
    }
}
