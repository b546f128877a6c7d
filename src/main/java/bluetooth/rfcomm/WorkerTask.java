/*
 * Runs one of four jobs chosen by the constructor, each using the untyped fields differently: type
 * 0 is the socket writer loop, taking packets from the primary queue, writing and flushing each,
 * then reporting the send in the background; type 1 parses an OTA state from JSON into the model's
 * checking manager; type 2 tells a weakly held quick-start callback it stopped; any other type
 * runs a Callable and posts its result through a Handler.
 */
package bluetooth.rfcomm;

import android.os.Handler;

import app.core2.DispatchHolder;
import app.device.PendingSend;
import app.dongle2.EarUtils;
import app.executor.UpgradeManager;
import app.caltavo.model.TwsCaltaVoModel;
import app.menu.ActionDispatcher;
import app.menu.MultiTaskRunnable;
import logutil.TwsLogUtils;
import helper.LogHelper;
import java.util.concurrent.Callable;
import result.ResultCallback;

import com.google.gson.Gson;
import com.vivo.tws.bean.OtaState;
import com.vivo.tws.quickstart.QuickStartCallback;

import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public final class WorkerTask implements Runnable {
    public final int mType;
    /**
     * Type 0: the running flag; type 1: the model; type 2: the path string logged; type 3: the
     * Handler.
     */
    public Object owner;

    /**
     * Type 0: the DispatchHolder; type 1: the JSON; type 2: the weak callback reference; type 3:
     * the Callable. target holds the OutputStream, the address, the type string or the
     * ResultCallback in the same order.
     */
    public Object payload;
    public Object target;

    // writes queued packets to the socket output
    public WorkerTask(OutputStream out, DispatchHolder queue) {
        super();
        this.mType=0;
        this.owner=new AtomicBoolean(false);
        this.target = out;
        this.payload = queue;

        ((PriorityBlockingQueue) queue.secondary).clear();
        ((PriorityBlockingQueue) queue.primary).clear();
    }

    // notifies the quick start callback
    public WorkerTask(WeakReference wear, String type, String path) {
        super();
        this.mType=2;
        this.payload = wear;
        this.target = type;
        this.owner = path;
    }

    // parses the ota state
    public WorkerTask(TwsCaltaVoModel model, String json, String address) {
        super();
        this.mType=1;
        this.payload = json;
        this.target = address;
        this.owner = model;
    }

    // runs a callable and posts its result to a handler
    public WorkerTask(){
        super();
        this.mType=3;
    }


    @Override
    public final void run() {
         Object ret=null;
        switch (this.mType) {
            case 0:
                AtomicBoolean isRun =(AtomicBoolean) this.owner;
                OutputStream out = (OutputStream) this.target;
                if (out == null) {
                    TwsLogUtils.logError("TxRunnable", "mOut is null");
                    return;
                }
                // Set on the writer thread; disconnect() clears it to stop the loop.
                isRun.set(true);
                TwsLogUtils.logDebug("TxRunnable", "thread is running");
                while (isRun.get() && !Thread.currentThread().isInterrupted()) {
                    byte[] data;
                    DispatchHolder queue = (DispatchHolder) this.payload;
                    PriorityPacket packet;
                    try {
                        // take() blocks until a packet arrives; when shutdownNow() interrupts it,
                        // catching the InterruptedException clears the interrupt status, so the
                        // loop stops only because disconnect() has already cleared isRun.
                        packet = (PriorityPacket) ((PriorityBlockingQueue) queue.primary).take();
                    } catch (Exception e) {
                        TwsLogUtils.logWarningWithThrowable("TxQueue", "[run] exception with take: ", e);
                        packet = null;
                    }
                    if (packet == null) {
                        TwsLogUtils.logDebug("TxRunnable", "sendData: null");
                        continue;
                    } else {
                        data = packet.payload;
                    }

                    // If the sender has been collected, the packet is still written but no
                    // listener is told.
                    PendingSend pendSend = (PendingSend) packet.sender.get();
                    // Null or empty payloads are skipped with no write and no callback.
                    if (data != null && data.length != 0) {
                        try {
                            TwsLogUtils.logDebug("TxRunnable", "sendData: id=" + packet.packetId + ", " + EarUtils.bytesToHex(data));
                            out.write(data);
                            out.flush();
                            // The listener is reached only after a write and flush that did not
                            // throw; a failed write is logged and the next packet is taken.
                            if (pendSend != null) {
                                PacketSentListener listener = pendSend.callback;
                                if (listener != null) {
                                    UpgradeManager.getInstance().runInBackground(new ActionDispatcher(9, listener));
                                } else {
                                    TwsLogUtils.logWarning("SendListenerImplementation", "PacketSentListener is null, id:-1");
                                }
                            }
                        } catch (Exception e) {
                            TwsLogUtils.logWarningWithThrowable("TxRunnable", "sendData exception: ", e);
                        }
                    }
                }
                TwsLogUtils.logDebug("TxRunnable", "thread is stopped");
                return;

            case 1:
                String str;
                try {
                    // Gson returns null for null or empty input, which leaves the checking manager
                    // untouched; malformed JSON throws and is only logged.
                    OtaState otaState = new Gson().fromJson((String) this.payload, OtaState.class);
                    if (otaState == null) {
                        str = "state is null";
                    } else {
                        str = "state is not null";
                    }

                    TwsLogUtils.logDebug("TwsCaltaVoModel", str);
                    if (otaState != null) {
                        String address = (String) this.target;
                        ((TwsCaltaVoModel) this.owner).checkingManager.setIsOtaing(address, otaState.getState() == 5);
                    }
                } catch (Exception e) {
                    TwsLogUtils.logErrorWithThrowable("TwsCaltaVoModel", "handleResponse, setIsOtaingToCheckingManager parse data exception", e);
                }
                return;
            case 2:
                // If the callback was collected, only the log line is written.
                QuickStartCallback callback = (QuickStartCallback) ((WeakReference) this.payload).get();
                if (callback != null) {
                    callback.onStateChanged(false);
                }

                str = (String) this.target;
                LogHelper.appendAndLog(new StringBuilder("mHandler.postDelayed: ").append(str).append(" + "), (String) this.owner, "QuickStartManager");
                return;
            default:

                try {
                    Callable runnable = (Callable) this.payload;
                    // If the call throws, ret stays null and that null is still posted to the
                    // callback.
                    ret = runnable.call();

                }catch(Exception e){}

                // deliver the result on the handler's thread
                ResultCallback resultCallback = (ResultCallback)this.target;
                Handler handler = (Handler)this.owner;
                MultiTaskRunnable r = new MultiTaskRunnable(23, resultCallback,ret,false);
                handler.post(r);
                return;
        }
    }
}
