/*
 * Connects a firmware upgrade over a Bluetooth classic link to a listener Handler. Start, confirm
 * and abort requests go out through the inherited mRequestManager. Progress, state, confirmation,
 * completion and error events come back through a subscriber registered with the GAIA publisher
 * manager when the object is built. Each event is posted to the Handler with a Messages value as
 * what; for upgrade events arg1 gives the kind: 0 finish, 1 confirmation, 2 state, 3 error, 4
 * progress. The mUpgradeRequest field marks a local session as active: building a start request
 * sets it, and abort, completion, error or enableUpgrade(false) clear it.
 */
package com.vivo.vivotwslibrary.gaincontrol.service;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.qualcomm.qti.gaiaclient.core.GaiaClientService;
import com.qualcomm.qti.gaiaclient.core.data.upgrade.ErrorStatus;
import com.qualcomm.qti.gaiaclient.core.data.upgrade.UpgradeFail;
import com.qualcomm.qti.gaiaclient.core.data.upgrade.UpgradeInfo;
import com.qualcomm.qti.gaiaclient.core.data.upgrade.UpgradeParameter;
import com.qualcomm.qti.gaiaclient.core.data.upgrade.UpgradeState;
import com.qualcomm.qti.gaiaclient.core.gaia.Feature;
import com.qualcomm.qti.gaiaclient.core.gaia.GaiaProtocolClient;
import com.qualcomm.qti.gaiaclient.core.gaia.clients.common.UpgradeClient;
import com.qualcomm.qti.gaiaclient.core.gaia.data.GaiaVersion;
import com.qualcomm.qti.gaiaclient.core.requests.common.RequestListener;
import com.qualcomm.qti.gaiaclient.core.requests.impl.AbortUpgradeRequest;
import com.qualcomm.qti.gaiaclient.core.requests.impl.ConfirmUpgradeRequest;
import com.qualcomm.qti.gaiaclient.core.requests.impl.StartUpgradeRequest;
import com.qualcomm.qti.gaiaclient.core.subscribers.PublisherManager;
import com.qualcomm.qti.gaiaclient.core.subscribers.common.Subscription;
import com.qualcomm.qti.gaiaclient.core.subscribers.impl.subscribers.UpgradeSubscriber;
import com.qualcomm.qti.gaiaclient.core.upgrade.UpgradeClientHelper;
import com.qualcomm.qti.libraries.vmupgrade.UpgradeError;
import com.vivo.tws.weldezo.twsutilslibrary.VOSManager;
import com.vivo.vivotwslibrary.utils.UpdateUtil;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class GAIABREDRProvider extends BREDRProvider {

    private static final String TAG = "GAIABREDRProvider";

    private static final boolean ACKNOWLEDGED = false;
    private static final boolean LOGGED = false;
    // These messages are used to indicate which type of data are available in the message.
    @SuppressLint("ShiftFlags")
    @Retention(RetentionPolicy.SOURCE)
    public @interface Messages {
        /**
         * Values of this annotation are used as Message.what for everything posted to mListener.
         */
        int CONNECTION_STATE_HAS_CHANGED = 0;
        int GAIA_PACKET = 1;
        int ERROR = 2;
        int GAIA_READY = 3;
        int UPGRADE_MESSAGE = 4;
        int IVOR_MESSAGE = 5;
    }
    /**
     * Target for every posted event; when null, events are dropped and confirmation requests are
     * answered with true automatically.
     */
    private final Handler mListener;
    private final PublisherManager mPublisherManager;
    private boolean mShowDebugLogs = true;
    private Context mContext;
    /**
     * Kept from the last startUpgrade so enableUpgrade(true) can rebuild a start request for the
     * same file; stays null until startUpgrade has run once.
     */
    private Uri mUri;
    /**
     * Passed unchanged as the fourth UpgradeParameter argument wherever a start request is built.
     */
    private static final int MAXLENGTH = 250;
    /**
     * Non-null means a local upgrade session is considered active; isLocalUpgrading reports
     * exactly this.
     */
    private StartUpgradeRequest mUpgradeRequest;


    /**
     * Returns 0 whatever state onResumePointChanged has reported.
     */
    public int getResumePoint() {
        return 0;
    }


    private int mState = 4;

    private final Handler mHandler = new Handler();


    /**
     * Field initializers run before this body, so mUpgradeSubscriber already exists when it is
     * subscribed here.
     */
    public GAIABREDRProvider(@NonNull Handler callback, BluetoothManager bluetoothManager) {
        super(bluetoothManager);
        mListener = callback;
        mPublisherManager = GaiaClientService.getPublisherManager();
        mPublisherManager.subscribe(mUpgradeSubscriber);
    }


    public void startUpgrade(Context context, final File file) {
        // A pending request is aborted first; abortUpgrade also clears the field, so the new
        // request replaces the old one instead of running beside it.
        if (mUpgradeRequest != null) {
            VOSManager.e(TAG, "error, in Upgrading, ignore this one");
            abortUpgrade();
        }
        VOSManager.d(TAG, "startUpgrade " + file.getAbsolutePath());
        mUri = Uri.fromFile(file);
        // The third argument is true whenever the device's GAIA version, read at call time, is not
        // V3.
        UpgradeParameter upgradeParams = new UpgradeParameter(mUri, false, !isGaiaV3(), MAXLENGTH);
        // A failure of this request reaches the Handler as an arg1 3 error built from
        // GAIA_INITIALISATION_ERROR.
        mUpgradeRequest = new StartUpgradeRequest(upgradeParams, buildUpgradeProgressListener(ErrorStatus.GAIA_INITIALISATION_ERROR));
        mRequestManager.request(context.getApplicationContext(), mUpgradeRequest);
    }

    public void abortUpgrade() {
        AbortUpgradeRequest abortRequest = new AbortUpgradeRequest(buildStopUpgradeListener());
        // The abort's outcome is ignored and reset runs at once, without waiting for the device to
        // answer.
        mRequestManager.request(null, abortRequest);
        reset();
    }

    public boolean isUpgrading() {
        // The result is true only when the local marker is set and the DFU plugin exists and its
        // helper also reports an upgrade in progress.
        UpgradeClient plugin = (UpgradeClient) GaiaProtocolClient.getPlugin(Feature.DFU);

        return mUpgradeRequest != null && plugin != null && plugin.getUpgradeHelper().isUpgrading();
    }

    public boolean isLocalUpgrading() {
        VOSManager.i(TAG, "isLocalUpgrading mUpgradeRequest != null ? " + (mUpgradeRequest != null));
        return mUpgradeRequest != null;
    }

    public void sendConfirmation(int confirmation, boolean value) {
        // The int from askConfirmation is turned back into the library's confirmation type; a
        // failure is reported as UPGRADE_PROCESS_ERROR.
        ConfirmUpgradeRequest confirmUpgradeRequest =
                new ConfirmUpgradeRequest(UpgradeClientHelper.matchTypeToConfirmation(confirmation), value, buildUpgradeProgressListener(ErrorStatus.UPGRADE_PROCESS_ERROR));
        mRequestManager.request(null, confirmUpgradeRequest);
    }

    public void enableUpgrade(boolean enable) {
        // Only builds a request and does not send it; an existing request is left in place, and
        // mUri is whatever the last startUpgrade stored.
        if (enable && mUpgradeRequest == null) {

            UpgradeParameter upgradeParams = new UpgradeParameter(mUri, false, !isGaiaV3(), MAXLENGTH);
            mUpgradeRequest = new StartUpgradeRequest(upgradeParams, buildUpgradeProgressListener(ErrorStatus.GAIA_INITIALISATION_ERROR));
        } else if (!enable) {
            mUpgradeRequest = null;
        }
    }


    public void onResumePointChanged(UpgradeState state) {
        sendMessageToListener(Messages.UPGRADE_MESSAGE, 2, state);
    }

    public void onUpgradeError(UpgradeError error) {
        VOSManager.e(TAG, "ERROR during upgrade: " + error.getString());
        sendMessageToListener(Messages.UPGRADE_MESSAGE, 3, error);
    }


    public void onUploadProgress(double progress) {
        sendMessageToListener(Messages.UPGRADE_MESSAGE, 4, progress);
    }

    public void onUpgradeFinish() {
        sendMessageToListener(Messages.UPGRADE_MESSAGE, 0, null);
    }


    public void askConfirmation(int confirmation) {
        // The int sent here comes from matchConfirmationToType, and the Handler should pass that
        // same int back to sendConfirmation.
        if (mListener != null) {
            // Gets confirmation from user.
            sendMessageToListener(Messages.UPGRADE_MESSAGE, 1, confirmation);
        } else {
            // Acknowledge all Confirmation request if no listener is registered.
            sendConfirmation(confirmation, true);
        }
    }


    public void showDebugLogs(boolean enable) {
        mShowDebugLogs = enable;
        VOSManager.i(TAG, "Debug logs are now " + (enable ? "activated" : "deactivated") + ".");
    }


    @Override
    void onConnectionStateChanged(int state) {
        // The state is boxed into obj, not arg1, unlike upgrade messages, which carry their kind
        // in arg1.
        sendMessageToListener(Messages.CONNECTION_STATE_HAS_CHANGED, state);
    }


    @Override
    void onConnectionError(int error) {
        sendMessageToListener(Messages.ERROR, error);
    }


    private void sendMessageToListener(int what, Object object) {
        if (mListener != null) {
            mListener.obtainMessage(what, object).sendToTarget();
        }
    }


    private void sendMessageToListener(int what, int arg1, Object object) {
        VOSManager.d(TAG, "sendMessageToListener " + mListener + ", ");
        if (mListener != null) {
            mListener.obtainMessage(what, arg1, 0, object).sendToTarget();
        }
    }


    /**
     * Only errors are forwarded. The status is fixed when the listener is built, so a start
     * failure and a confirm failure reach the Handler as different UpgradeFail values converted by
     * UpdateUtil.
     */
    private RequestListener<Void, Void, Void> buildUpgradeProgressListener(final ErrorStatus status) {
        return new RequestListener<Void, Void, Void>() {
            @Override
            public void onComplete(Void data) {

            }

            @Override
            public void onError(Void error) {
                onUpgradeError(UpdateUtil.failToError(new UpgradeFail(status)));
            }

            @Override
            public void onProgress(Void progress) {

            }
        };
    }

    private void reset() {
        mUpgradeRequest = null;
    }


    /**
     * Every outcome is ignored, so a failed abort never reaches the Handler.
     */
    private RequestListener<Void, Void, Void> buildStopUpgradeListener() {
        return new RequestListener<Void, Void, Void>() {
            @Override
            public void onComplete(Void data) {

            }

            @Override
            public void onError(Void error) {

            }

            @Override
            public void onProgress(Void progress) {

            }
        };
    }

    private boolean isGaiaV3() {
        // Read from the protocol client singleton on each call, so it follows the version
        // negotiated for the current connection.
        return GaiaVersion.V3.equals(GaiaProtocolClient.getInstance().mGaiaVersion);
    }

    private final UpgradeSubscriber mUpgradeSubscriber = new UpgradeSubscriber() {
        @Override
        public void onProgress(UpgradeInfo info) {
            // Any other info type is ignored.
            switch (info.getType()) {
                case UPLOAD_PROGRESS:
                    VOSManager.d(TAG, "UPLOAD_PROGRESS " + info.getUploadProgress());
                    onUploadProgress(info.getUploadProgress());
                    break;
                case STATE:
                    VOSManager.d(TAG, "updateState " + info.getState());
                    onResumePointChanged(info.getState());
                    break;
                case CONFIRMATION:

                    // Maps the library's confirmation to the int used in the arg1 1 message, or
                    // answers true at once when there is no listener.
                    askConfirmation(UpgradeClientHelper.matchConfirmationToType(info.getConfirmation()));
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onComplete() {
            onUpgradeFinish();
            // Clearing after the finish message lets the next startUpgrade begin without aborting,
            // and makes isLocalUpgrading return false.
            reset();
        }

        @Override
        public void onError(UpgradeFail fail) {
            // The failure is converted to an UpgradeError, sent with arg1 3, and the session
            // marker is then cleared.
            onUpgradeError(UpdateUtil.failToError(fail));
            reset();
        }

        @Override
        public Subscription getType() {
            return Subscription.UPGRADE;
        }
    };

}
