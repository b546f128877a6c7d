package com.vivo.ai.gptlinksdk.cyrotia;

import app.holder.TaggedWrapper;

import welbezo.aidl.WelbeZoCallback;
import welbezo.aidl.ResultReceiverCallback;

import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;

/**
 * Handler for the CyroTiaCall function.
 * <p>
 * The delegate implementation is obtained via TaggedWrapper.createCyroTia(funcId)
 * and receives the "params" bundle. Failures are reported to the bundle's "receiver".
 */
public final class CyroTiaCallHandler implements CyroTiaInvoker {

    public final TaggedWrapper router;

    public CyroTiaCallHandler(TaggedWrapper router) {
        this.router = router;
    }

    @Override
    public final void invoke(Context context,
                        Bundle bundle, WelbeZoCallback welbeZoCallback) {

        // Declared outside the try so the catch block can still report through it.
        ResultReceiver r = null;
        String funcId = null;

        try {
            r = bundle.getParcelable("receiver");
            Bundle params = bundle.getBundle("params");

            funcId = bundle.getString("funcId");
            CyroTiaInvoker invoker = router.createCyroTia(funcId);
            // A delegate of this same type is refused, so one CyroTiaCall cannot dispatch into
            // another.
            if (invoker instanceof CyroTiaCallHandler) {
                throw new IllegalStateException("CyroTiaCall recursive call not supported");
            }
            ResultReceiver r1 = bundle.getParcelable("receiver");
            invoker.invoke(context, params, new ResultReceiverCallback(r1,bundle));
        } catch (Exception e) {
            // A failure is reported only if the receiver was read before the exception; without
            // one it is dropped. funcId may still be null in the log.
            if (r != null) {
                int retCode = 1;
                String log = "CyroTiaCall failed: funcId=" + funcId;
                Bundle resultData = new Bundle(2);
                resultData.putInt("retCode", retCode);
                resultData.putString("log", log);
                // Copies the request's routing keys so the caller can match this failure to its
                // request.
                CyroTiaInvoker.copyRoutingInfo(resultData, bundle);
                r.send(retCode, resultData);
            }
        }
    }
}
