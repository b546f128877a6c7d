/*
 * Passes each call result to a ResultReceiver as a result code and bundle. On construction it
 * reads the receiver's internal binder through a cached reflected field and links to that binder's
 * death. Once the peer dies, both result delivery and destroy stop sending. In both paths the
 * receiver is dropped after the first result.
 */
package welbezo.aidl;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.ResultReceiver;

import java.lang.reflect.Field;

import app.compat.TwsCompatUtils;
import com.vivo.ai.gptlinksdk.cyrotia.CyroTiaInvoker;

/**
 * 将回调结果转发给 ResultReceiver，并在其进程死亡后停止转发。
 */
public final class ResultReceiverCallback extends CallbackStub implements IBinder.DeathRecipient {

    public ResultReceiver receiver;
    /**
     * Static, so the reflective lookup runs once and its result is shared by all instances.
     */
    public static Field receiverField;

    public final Bundle extras;
    /**
     * Volatile because binderDied runs on a binder thread while results may be sent on another.
     */
    public volatile boolean dead = false;

    public ResultReceiverCallback(ResultReceiver receiver, Bundle extras) {
        this.receiver = receiver;
        this.extras = extras;

        try {
            Field declaredField;
            // If the lookup fails, receiverField stays null and the read below throws; the error
            // is logged, and the instance still forwards results with no death link.
            if (receiverField == null) {
                try {
                    Field declaredField2 = ResultReceiver.class.getDeclaredField("mReceiver");
                    receiverField = declaredField2;
                    declaredField2.setAccessible(true);
                } catch (Exception e) {
                    TwsCompatUtils.logWelbeZoError("ResultReceiverCallback", "", e);
                }
                declaredField = receiverField;
            } else {
                declaredField = receiverField;
            }
            IInterface obj = (IInterface) declaredField.get(receiver);
            // The death link is set only when the receiver holds a binder object.
            if (obj != null) {
                obj.asBinder().linkToDeath(this, 0);
            }
        } catch (Exception e2) {
            TwsCompatUtils.logWelbeZoError("ResultReceiverCallback", "", e2);
        }
    }

    /**
     * 释放回调资源；接收方仍存活时先发送结果码 1。
     */
    @Override
    public final void destroy() {
        if (!this.dead) {
            this.receiver.send(1, null);
        }
        this.receiver = null;
    }


    @Override
    public final void onResult2(welbezo.aidl.WelbeZoRequest request, boolean ifCall, Bundle extras) {
        if (!this.dead) {
            // The code defaults to 1 when the bundle has no retCode; an error bundle built with 15
            // is sent with code 15.
            int retCode = extras.getInt("retCode", 1);
            // The result bundle and the bundle given at construction are both passed to
            // copyRoutingInfo before the send.
            CyroTiaInvoker.copyRoutingInfo(extras, this.extras);
            this.receiver.send(retCode, extras);
        }
        // Cleared even when nothing was sent, so the receiver is released once a result has been
        // handled.
        this.receiver = null;
    }


    @Override
    public void binderDied() {
        this.dead = true;
    }
}
