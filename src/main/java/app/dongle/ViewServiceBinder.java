/*
 * Forwards remote calls for the view service to its TwsCaltaVoViewService. A JSON pair response is
 * parsed on the service handler and handed to the view model. A client messenger is stored on the
 * service and passed to the view model. onTransact unpacks each parcel by hand and calls the
 * matching method.
 */
package app.dongle;

import app.msg.CaltaVoViewModel;
import ipc.RemoteCallback;
import logutil.TwsLogUtils;
import logging.LogHelper;

import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Messenger;
import android.os.Parcel;
import android.os.RemoteException;

import com.android.vivo.tws.caltavo.service.TwsCaltaVoViewService;
import com.google.gson.Gson;
import com.vivo.commonbase.bean.EarbudCaltaVo;

/**
 * Binder stub for ITwsCaltaVoViewService: code 1 delivers a message, 2 registers a reply
 * messenger, and 3 unregisters it. Calls arrive on binder threads.
 */
public final class ViewServiceBinder extends Binder implements RemoteCallback {
    public static final int defaultFlags = 0;
    public final TwsCaltaVoViewService service;

    public ViewServiceBinder(TwsCaltaVoViewService service) {
        this.service = service;
        // attachInterface lets a same-process queryLocalInterface return this object directly, so
        // no parceling is needed.
        attachInterface(this, "com.android.vivo.tws.caltavo.ITwsCaltaVoViewService");
    }

    @Override
    public final void deliverMessage(String s) {
        // The log shows only whether the JSON is empty plus the current UI mode, never the JSON
        // itself.
        StringBuilder builder = new StringBuilder("AIDL updatePairResponse, json empty=");
        boolean isEmpty = true;
        if (s != null && s.length() != 0) {
            isEmpty = false;
        }
        builder.append(isEmpty);
        builder.append(", mode=");
        TwsCaltaVoViewService twsCaltaVoViewService = this.service;
        LogHelper.logCount(builder, twsCaltaVoViewService.getUiMode(), "TwsCaltaVoViewService");
        CaltaVoViewModel caltaVoViewModel = twsCaltaVoViewService.viewModel;
        // Without a view model the response is dropped rather than queued.
        if (caltaVoViewModel == null) {
            TwsLogUtils.logError("TwsCaltaVoViewService", "updatePairResponse: ViewModel is null");
            return;
        }
        Handler handler = twsCaltaVoViewService.handler;
        if (handler != null) {
            // Parsing is posted to the service handler; with no handler the message is dropped
            // without a log. An empty message means no pair response, which dismisses the view.
            handler.post(() -> caltaVoViewModel.requestPairResponse(s == null || s.isEmpty() ? null : new Gson().fromJson(s, EarbudCaltaVo.class)));
        }
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final void registerMessenger(Messenger messenger) {
        TwsLogUtils.logInfo("TwsCaltaVoViewService", "registerClientMessenger");
        TwsCaltaVoViewService twsCaltaVoViewService = this.service;
        twsCaltaVoViewService.setReplyMessenger(messenger);
        CaltaVoViewModel caltaVoViewModel = twsCaltaVoViewService.viewModel;
        if (caltaVoViewModel != null) {
            caltaVoViewModel.setMessenger(messenger);
        }
    }

    @Override
    public final void unregister() {
        TwsLogUtils.logInfo("TwsCaltaVoViewService", "unregisterClientMessenger");
        // Only the service's reply messenger is cleared; a view model keeps the messenger it was
        // given earlier.
        this.service.setReplyMessenger(null);
    }

    @Override
    public final boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
        Messenger createFromParcel;
        // Codes 1 through 16777215 must start with the interface token, which enforceInterface
        // reads and checks, throwing SecurityException on a mismatch.
        if (i >= 1 && i <= 16777215) {
            parcel.enforceInterface("com.android.vivo.tws.caltavo.ITwsCaltaVoViewService");
        }
        // 1598968902 is IBinder.INTERFACE_TRANSACTION
        if (i == 1598968902) {
            parcel2.writeString("com.android.vivo.tws.caltavo.ITwsCaltaVoViewService");
            return true;
        }
        if (i == 1) {
            String readString = parcel.readString();
            deliverMessage(readString);
            // writeNoException writes the success header that the caller reads before any result.
            parcel2.writeNoException();
            return true;
        }
        if (i != 2) {
            if (i != 3) {
                // Codes other than 1, 2, 3 and the interface query fall through to Binder's
                // default handling.
                return super.onTransact(i, parcel, parcel2, i2);
            }
            unregister();
            parcel2.writeNoException();
            return true;
        }
        // The code 2 layout is an int flag followed by the Messenger only when the flag is
        // non-zero.
        if (parcel.readInt() != 0) {
            createFromParcel = Messenger.CREATOR.createFromParcel(parcel);
        } else {
            createFromParcel = null;
        }
        registerMessenger(createFromParcel);
        parcel2.writeNoException();
        return true;
    }
}
