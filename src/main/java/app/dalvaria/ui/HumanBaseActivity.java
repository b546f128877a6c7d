/*
 * Base activity for screens that work on one Bluetooth earbud passed in the intent under
 * key_device. onCreate pushes the activity onto a shared activity stack, looks up or creates a
 * connection object for the device and registers as its callback, and subscribes to an
 * information_feature async call; onDestroy undoes all three. Connection changes show or dismiss a
 * disconnect dialog, and whether that dialog is up is kept across instance state. Subclasses hook
 * in through onConnectedChanged, onDisconnected, onWearStateChanged and refreshUi, and the handler
 * routes toast and refresh messages through MessageHandlerCallback type 0.
 */
package app.dalvaria.ui;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.vivo.tws.bean.EarbudStatusChangedNotification;
import com.vivo.tws.command.TwsVipcPacket;
import com.vivo.ui.base.widget.TwsBaseActivity;
import com.vivo.vipc.databus.interfaces.AsyncCall;
import com.vivo.vipc.databus.request.Request;
import com.vivo.vipc.databus.request.Response;

import java.util.Stack;

import activitystack.ActivityStack;
import app.bluetooth3.BleScanClient;
import app.bluetooth3.DeviceCallback;
import app.bluetooth3.DeviceConnection;
import app.bluetooth3.Profile;
import app.bridge.ResponseSubscriber;
import app.compat.ViewUtils;
import app.earbud3.EarUtils;
import app.bluetooth4.BluetoothConnectionManager;
import app.bluetooth4.ConnectionState;
import dialogs.DialogClickListener;
import loghelper.LogHelper;
import logutil.TwsLogUtils;
import toolbar.MessageBuilder;
import app.dialog.AlertDialogBuilder;
import app.dialog.VDialog;
import vipc.helper.VipcHelper2;

public abstract class HumanBaseActivity extends TwsBaseActivity implements DeviceCallback {
    /**
     * Opened in onCreate and unsubscribed in onDestroy; it stays null if onCreate finished early.
     */
    public AsyncCall asyncCall;
    public BluetoothDevice device;
    /**
     * Set in onCreate and unregistered in onDestroy; null after an early finish.
     */
    public DeviceConnection deviceConnection;
    /**
     * Built on first use by showDisconnectDialog and reused after that.
     */
    public VDialog dialog;
    /**
     * True while the disconnect dialog should be visible: set in showDisconnectDialog, cleared on
     * reconnect, and saved and restored with the instance state.
     */
    public boolean isDialogShowing;
    /**
     * True between onResume and onPause.
     */
    public boolean isResume = false;
    /**
     * Set in onCreate to a dimension read in pixels.
     */
    public int themeColor;
    public final Gson gson = new Gson();
    public int previousState;
    /**
     * Bound to the looper of the thread that constructs the activity; MessageHandlerCallback type
     * 0 shows throttled toasts for 105 and calls refreshUi for 107.
     */
    public final Handler handler = new Handler(new MessageHandlerCallback(0, this));

    public void onConnectedChanged(boolean connected) {
        LogHelper.logWithFlag("onConnectedChanged: ", "HumanBaseActivity", connected);
    }

    public void onDisconnected() {
        TwsLogUtils.d("HumanBaseActivity", "onDisconnected");
    }

    /**
     * Ignores its argument and reads the state of this.device from the shared connection manager,
     * so every state except DISCONNECTED counts as connected. On a disconnect, onDisconnected runs
     * before the dialog is shown. On a connect, the flag is cleared and a visible dialog is
     * dismissed. onConnectedChanged runs last on both paths.
     */
    @Override
    public final void onStateChanged(Profile device) {
        ConnectionState connState = BluetoothConnectionManager.instance.getConnectionState(this.device);
        TwsLogUtils.d("HumanBaseActivity", "Device changed: " + connState);
        if (connState == ConnectionState.DISCONNECTED) {
            TwsLogUtils.d("HumanBaseActivity", "Device Disconnected.");
            onDisconnected();
            showDisconnectDialog();
        } else {
            TwsLogUtils.d("HumanBaseActivity", "Device Connected.");
            this.isDialogShowing = false;
            VDialog dialog = this.dialog;
            if (dialog != null && dialog.isShowing()) {
                this.dialog.dismiss();
            }
        }
        onConnectedChanged(connState != ConnectionState.DISCONNECTED);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The push comes before any early finish, so the pop or remove in onDestroy still finds
        // this entry when the device is missing.
        ActivityStack.getInstance().activityStack.push(this);
        try {
            // A bad parcel is logged and leaves device null, and the null check below then
            // finishes the activity.
            this.device = (BluetoothDevice) getIntent().getParcelableExtra("key_device");
        } catch (Exception e) {
            TwsLogUtils.e("HumanBaseActivity", "getParcelableExtra", e);
        }
        if (this.device == null) {
            finish();
            return;
        }
        BleScanClient bleScanManager = BleScanClient.getInstance(this);
        if (bleScanManager == null) {
            TwsLogUtils.e("HumanBaseActivity", "registerCallBack manager is null !");
            finish();
            return;
        }
        BluetoothDevice bluetoothDevice = this.device;
        androidx.compose.material.ripple.DeviceConnectionCache gattConnectManager = (androidx.compose.material.ripple.DeviceConnectionCache) bleScanManager.secondary;
        // Tries B first and falls back to s when B returns null; whichever result is used gets
        // this activity registered as its callback.
        DeviceConnection gattDevice = gattConnectManager.B(bluetoothDevice);
        if (gattDevice == null) {
            gattDevice = gattConnectManager.s(bluetoothDevice);
        }
        this.deviceConnection = gattDevice;
        gattDevice.registerCallback(this);
        // Action 2 with an empty body; the subscriber built with code 2 receives what comes back
        // on this call.
        this.asyncCall = Request.obtain("com.vivo.tws.third.app", "information_feature").action(2).body("").asyncCall();
        this.asyncCall.onSubscribe(new ResponseSubscriber(2, this));
        this.themeColor = ViewUtils.getDimenPixelSize(this, 2131167410);
    }

    @Override
    public void onDestroy() {
        // Both releases come before super and check for null, which covers an onCreate that
        // returned early.
        DeviceConnection gattDevice = this.deviceConnection;
        if (gattDevice != null) {
            gattDevice.unregisterCallback(this);
        }
        AsyncCall ipcAsyncCall = this.asyncCall;
        if (ipcAsyncCall != null) {
            ipcAsyncCall.unSubscribe();
        }
        super.onDestroy();
        Stack activityStack = ActivityStack.getInstance().activityStack;
        // Pops when this activity is on top; otherwise its entry is removed from where it sits.
        if (!activityStack.empty() && this == activityStack.peek()) {
            activityStack.pop();
        } else {
            activityStack.remove(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        this.isResume = false;
    }

    @Override
    public final void onRestoreInstanceState(Bundle savedInstanceState) {
        // Runs after onStart, so a recreated activity shows the dialog again if it was up when the
        // state was saved.
        boolean showing = savedInstanceState.getBoolean("dialog_is_showing", false);
        this.isDialogShowing = showing;
        if (showing) {
            showDisconnectDialog();
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        this.isResume = true;
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        bundle.putBoolean("dialog_is_showing", this.isDialogShowing);
        super.onSaveInstanceState(bundle);
    }

    /**
     * The default only logs. status is the raw ear state, and the two booleans are split out of it
     * by the caller.
     */
    public void onWearStateChanged(int status, boolean leftInEar, boolean rightInEar) {
        TwsLogUtils.d("HumanBaseActivity",
                MessageBuilder.buildMessage("onWearStateChanged: left: ", leftInEar, ", right: ", rightInEar, ", status: ")
                .append(com.torviria.core.utils.WidgetUtils.R(status)).toString());
    }

    /**
     * A push of the information subscription, on the UI thread: an earbud status change hands its
     * wear state on (left in the ear is bit 2, right bit 3). Other pushes are ignored.
     */
    public final void onInformationResponse(Response response) {
        TwsVipcPacket packet = (TwsVipcPacket) response.getParcelData(TwsVipcPacket.class);
        if (packet == null || !"earbud_status_changed".equals(packet.getCommand())) {
            return;
        }
        EarbudStatusChangedNotification notification = this.gson.fromJson(packet.getParam(), EarbudStatusChangedNotification.class);
        if (notification != null && notification.getStatus() != null) {
            int earState = notification.getStatus().getEarState();
            onWearStateChanged(earState, EarUtils.isBit2Set(earState), EarUtils.isBit3Set(earState));
        }
    }

    /**
     * Nothing is sent without a device. The given value travels as the type, and the button name
     * is fixed at 1.
     */
    public final void requestEarbudInformation(int resultSender) {
        BluetoothDevice bluetoothDevice = this.device;
        if (bluetoothDevice == null) {
            return;
        }
        VipcHelper2.requestAsync(VipcHelper2.createRequest("information_feature", "get_earbud_information", bluetoothDevice.getAddress(), ""), new EarInfoCallback(resultSender, 1));
    }

    /**
     * Sends the same get_earbud_information request for the device address with an empty body; the
     * pair travels in the EarInfoCallback that gets the reply.
     */
    public final void requestEarbudStatus(int type, int buttonName) {
        BluetoothDevice bluetoothDevice = this.device;
        if (bluetoothDevice == null) {
            return;
        }
        VipcHelper2.requestAsync(VipcHelper2.createRequest("information_feature", "get_earbud_information", bluetoothDevice.getAddress(), ""), new EarInfoCallback(type, buttonName));
    }

    /**
     * Empty hook for subclasses; MessageHandlerCallback calls it on message 107.
     */
    public void refreshUi() {
    }

    public final void showDisconnectDialog() {
        // The flag is set before the early return below, so it is saved even when the dialog was
        // already showing.
        this.isDialogShowing = true;
        if (this.dialog == null) {
            AlertDialogBuilder builder = new AlertDialogBuilder(this, -2);
            builder.setTitle2(getString(2131821967));
            builder.setSubTitleText(getString(2131821966));
            builder.setPositiveButton2(getString(2131821923), new DialogClickListener(2, this));
            this.dialog = builder.create();
        }
        if (this.dialog.isShowing()) {
            return;
        }
        this.dialog.show();
        // Set after show, so the back key and taps outside cannot close the dialog; onStateChanged
        // dismisses it when the device reconnects.
        this.dialog.setCancelable(false);
        this.dialog.setCanceledOnTouchOutside(false);
        com.bumptech.glide.FontCallbackAndHelpers.W(this.dialog);
    }

    /**
     * Posts 105 with the text resource in arg1. The callback shows the toast only when no 106 is
     * pending and then queues 106 for 2000 ms, so calls within two seconds of a shown toast are
     * dropped.
     */
    public final void showToastMessage() {
        Message message = Message.obtain();
        message.what = 105;
        message.arg1 = 2131821975;
        this.handler.sendMessage(message);
    }
}
