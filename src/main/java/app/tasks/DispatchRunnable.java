/*
 * Bundles many unrelated callbacks into one Runnable: the constructor stores an integer selector,
 * a receiver object and one argument, and run casts both objects to the types that selector
 * expects and performs the matching step. The cases cover the upgrade screen's device picture and
 * error codes, home presenter responses, config bitmaps and dialogs, a connection-failure dialog
 * with its switch refresh, earbud upgrade data requests, wear detection and ear-state updates,
 * animation-stop handling, call-state listening and a log database update. Passing an object of
 * the wrong type for a selector fails with a ClassCastException when run casts it. Selectors 10,
 * 14, 16, 20 and 21, and any value below 0 or above 28, match no case and do nothing.
 */
package app.tasks;


import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.LongSparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;


import app.home.presenter.HomePresenter;
import app.home.presenter.ResDownloadCallback;
import app.quabetra.ui.QuabeTraFragment;
import app.util3.TwsSettingsBitmapUtils;
import app.dialog.VDialog;
import app.dialog.AlertDialogBuilder;
import app.evnonix.DatabusSubscriber;
import app.evnonix.EarphoneImageTarget;
import app.evnonix.RalleLixPresenter;
import app.bridge.ResponseSubscriber;
import app.tws.core.TwsStub;
import app.earbud.EarbudAttrStore;
import app.bluetooth5.ConnectionState;
import appcontext.AppContextHolder;
import app.wrapper.DelegateHost;
import app.executor.UpgradeManager;
import app.message.UpgradeMessage;
import annotations.ProxyFactory;
import util.idgen.IdGenerator;
import app.wear.WearDetectionPresenter;
import app.core3.Listener;
import app.core2.DispatchHolder;
import app.msg.CaltaVoViewModel;
import app.melrilia.SettingsBitmapBean;
import earphone.log.EarphoneLogTask;
import app.database.EntityDeleteUpdateAdapter;
import app.database.AnimationHost;
import app.database.schema.ConfigRoomApi;
import app.database.schema.TypedDelegate;

import androidx.preference.LogJoiner;
import androidx.room.RoomDatabase;

import com.android.vivo.tws.caltavo.utils.AnimationListener;
import com.android.vivo.tws.caltavo.utils.CallStateListener;
import com.android.vivo.tws.caltavo.utils.OnlineBitmapHelper;
import com.android.vivo.tws.caltavo.widgets.ImageVideoForSegmentWebpView;
import com.android.vivo.tws.weldezo.service.VivoAdapterService;
import com.google.gson.Gson;
import com.torviria.widget.components.switches.VLoadingMoveBoolButton;
import com.torviria.widget.components.switches.VMoveBoolButton;
import com.vivo.ai.skillkit.client.ClientUtils;
import com.vivo.commonbase.bean.TwsConfig;
import com.vivo.commonbase.temperature.SleepData;
import com.vivo.database.data.TwsLogCacheInfo;
import com.vivo.tws.bean.QuabeTraData;
import com.vivo.tws.bean.EarbudStatus;
import com.vivo.tws.bean.EarbudStatusChangedNotification;
import com.vivo.tws.command.TwsVipcPacket;
import com.vivo.tws.fast_learning.detection.WearDetectionActivity;
import com.vivo.tws.fast_learning.home.RalleLixActivity;
import com.vivo.tws.settings.home.bean.TemperatureStatus;
import com.vivo.tws.upgrade.activity.UpgradeActivity;
import com.vivo.ui.base.widget.TWSSwitchButtonPreference;
import com.vivo.vipc.databus.request.Response;

import home.HomeFragment;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import logging.LogBuilderHelper;
import logutil.TwsLogUtils;

/**
 * Runs one of several small tasks, chosen by {@code type}, on {@code target} with {@code argument}.
 */
public final class DispatchRunnable implements Runnable {
    /**
     * Picks the switch case in run; each value fixes the types that target and argument are cast
     * to.
     */
    public final int type;
    public final Object target;
    public final Object argument;

    /**
     * The parameters come in the order receiver, selector, argument, unlike the field order.
     * Nothing is checked here, so a mismatched pair only shows when run casts it.
     */
    public DispatchRunnable(Object target, int type, Object argument) {
        this.type = type;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (type)
        {
        case 0: // '\0'
        {
            // Case 0 builds the device picture for the upgrade screen: target is the activity, and
            // argument is the ImageView to fill.
            final UpgradeActivity activity = (UpgradeActivity)target;
            ImageView imageView = (ImageView)argument;
            // Without the earbud attributes there is no model to build the folder path from, so
            // nothing is drawn.
            if (activity.upgradeViewModel.earbudAttr == null)
            {
                TwsLogUtils.logInfo("_UpgradeActivity", "setDeviceBitmap EarbudAttr is null return");
                return;
            }
            // The path is resFolder, then the model, then setting_connect, joined with the
            // platform separator; for a model X on Android this gives resFolder +
            // "/X/setting_connect".
            final String filePath = (new StringBuilder()).append(android.support.v4.media.session.EarbudHelpers.resFolder).append(File.separator).append(activity.upgradeViewModel.earbudAttr.getModel()).append(File.separator).append("setting_connect").toString();
            final File bitmapFile = new File(filePath);
            // When the folder is missing, the config for the model is fetched and the connect
            // bitmaps are loaded, with a DispatchHolder built from the activity, 19 and the view
            // passed as the callback.
            if (!bitmapFile.exists())
            {
                LogJoiner.u("loadBitmapsNameBean , filePath is not exists == ", filePath, "_UpgradeActivity");
                try
                {
                    TwsConfig.TwsConfigBean twsConfigBean = ConfigRoomApi.getTwsConfig(activity.upgradeViewModel.earbudAttr.getModel());
                    // A null config bean falls through to the break, so no image is set and
                    // nothing is logged.
                    if (twsConfigBean != null)
                    {
                        TwsSettingsBitmapUtils.loadConnectBitmaps(twsConfigBean, activity.upgradeViewModel.earbudAttr.getModel(), false, new DispatchHolder(activity, 19, imageView));
                        return;
                    }
                }
                catch (Exception exception)
                {
                    TwsLogUtils.logErrorWithThrowable("_UpgradeActivity", "TwsSettingsBitmapBean load error", exception);
                    return;
                }
            } else
            {
                LogJoiner.l("loadBitmapsNameBean , filePath is exists == ", filePath, "_UpgradeActivity");
                try
                {
                    // When the folder exists, the bitmap named device_ plus the model is loaded
                    // into cachedBitmap, the field that DevicePicRunnable reads, and then the
                    // style is applied to the view.
                    activity.cachedBitmap = TwsSettingsBitmapUtils.loadBitmapFromDir(bitmapFile, (new StringBuilder()).append("device_").append(activity.upgradeViewModel.earbudAttr.getModel()).toString());
                    activity.applyImageStyle(imageView, null);
                    return;
                }
                catch (Exception exception1)
                {
                    // If loading fails, the error is logged and the view keeps whatever it showed
                    // before.
                    TwsLogUtils.logErrorWithThrowable("_UpgradeActivity", "loadBitmaps exception", exception1);
                }
                return;
            }
            break;
        }

        case 1: // '\001'
        {
            final PropertyListener listener = (PropertyListener)target;
            try
            {
                // The argument must be a decimal error-code string. For example, "3" shows error
                // 3, while "abc" throws NumberFormatException, which is logged, and no error is
                // shown.
                int errorCode2 = Integer.parseInt((String)argument);
                UpgradeActivity activity = listener.activity;
                int defaultErrorCode = UpgradeActivity.DEFAULT_ERROR_CODE;
                activity.showUpgradeError(errorCode2);
            }
            catch(NumberFormatException e)
            {
                TwsLogUtils.logErrorWithThrowable("_UpgradeActivity", "listenDataChangeForUI error!", e);
            }
            return;
        }

        case 2: // '\002'
            ((io.messages.Listener)target).onUpdate((vivo.earbuds.protocol.VscpPacket)argument);
            return;

        case 3: // '\003'
            ((HomePresenter)target).handleResponse((Response)argument);
            return;

        case 4: // '\004'
        {
            final HomePresenter presenter = (HomePresenter)target;
            TwsConfig.TwsConfigBean twsConfigBean = (TwsConfig.TwsConfigBean)argument;

            int model;
            // resolveModel turns the config bean into an int model. That same value is logged,
            // passed to the bitmap loader and given to ResDownloadCallback, so the callback works
            // on the model the load was started for; case 9 takes such a callback as its target.
            model = presenter.resolveModel(twsConfigBean);
            TwsLogUtils.logInfo("HomePresenter", (new StringBuilder()).append("updateTwsConfigBean : ").append(twsConfigBean).append(" : ").append(model).toString());
            TwsSettingsBitmapUtils.loadConnectBitmaps(twsConfigBean, model, true, new ResDownloadCallback(presenter, model));
            return;
        }

        case 5: // '\005'
        {
            HomePresenter presenter = (HomePresenter)target;
            TwsVipcPacket packet = (TwsVipcPacket)argument;
            Listener listener;
            // With no receiver there is no screen to show the dialog on, so the packet is dropped.
            // The receiver is cast to HomeFragment without a check.
            if (presenter.receiver == null)
                return;
            listener = (Listener)presenter.receiver;
            // The packet's param holds a JSON string literal, so gson decodes it into the plain
            // text shown in the dialog; for example, the param "abc" in quotes becomes abc.
            String s = (String)presenter.gson.fromJson(packet.getParam(), String.class);
            ((HomeFragment)listener).showDownloadDialog(s);
            return;
        }

        case 6: // '\006'
        {
            HomePresenter presenter2 = (HomePresenter)target;
            // This is the same flow as case 5, except that the argument is already the JSON text
            // rather than a packet.
            String packet2 = (String)argument;

            if (presenter2.receiver == null)
                return;
            Listener listener2 = (Listener)presenter2.receiver;
            String s2 = (String)presenter2.gson.fromJson(packet2, String.class);
            ((HomeFragment)listener2).showDownloadDialog(s2);
            return;
        }

        case 7: // '\007'
        {
            HomePresenter presenter3 = (HomePresenter)target;
            SleepData packet3 = (SleepData)argument;

            if (presenter3.receiver == null)
                return;
            ((HomeFragment)(Listener)presenter3.receiver).updateTemperature(TemperatureStatus.TEMPERATURE, 0L, packet3.getTimeStamp(), String.valueOf(packet3.getAvgValue()));
            return;
        }

        case 8: // '\b'
        {
            HomePresenter presenter4 = (HomePresenter)target;
            BluetoothDevice packet4 = (BluetoothDevice)argument;

            // The device's config is requested only while sharedFlag is false; while the flag is
            // set, the device is ignored.
            if (!presenter4.sharedFlag)
                presenter4.requestConfigBean(packet4);
            return;
        }
        case 9: // '\t'
        {
            ResDownloadCallback packet5 = (ResDownloadCallback)target;
            SettingsBitmapBean packet6 = (SettingsBitmapBean)argument;

            // Once the presenter has lost its host activity, the loaded bitmaps are dropped.
            if (packet5.presenter.hostActivity == null)
                return;
            // The bean must be stored before postValue, so that observers of presenterLifecycle
            // receive the device bean that already holds the new bitmaps. The refresh is then
            // queued with zero delay.
            packet5.presenter.getHomeDeviceBean2().setBitmapBean(packet6);
            TwsLogUtils.logInfo("HomePresenter", "updateTwsConfigBean finish refreshView");
            packet5.presenter.presenterLifecycle.postValue(packet5.presenter.getHomeDeviceBean2());
            packet5.presenter.sendDelayedRefresh(0L);
            return;
        }
        case 11: // '\013'
        {
            // Case 11 shows a connection-failure dialog for the device in the JSON argument,
            // unless the fragment isn't visible or the known device list already reports a device
            // with the same MAC as connected.
            QuabeTraFragment packet7 = (QuabeTraFragment)target;
            String packet8 = (String)argument;

            if (!packet7.isVisible())
            {
                TwsLogUtils.logDebug("QuabeTraFragment", " showConnectFailedDialog ==> preference is gone");
                return;
            }
            // The parsed device is kept on the fragment so that case 12 can later match its MAC
            // and dismiss the dialog.
            packet7.device = (QuabeTraData.Device)(new Gson()).fromJson(packet8, QuabeTraData.Device.class);
            // If the JSON parses to null, no dialog is shown.
            if (packet7.device != null)
            {
                String packet9 = packet7.device.getName();
                List<QuabeTraData.Device> packet10 = packet7.quabeTraData.getDevices();

                // With no device list, the dialog is shown without any connected check.
                if (packet10 != null)
                {
                    String s15 = packet7.device.getMac();
                    for (Iterator<QuabeTraData.Device> packet11 = packet10.iterator(); packet11.hasNext();)
                    {
                        QuabeTraData.Device device = packet11.next();
                        // An empty or null MAC matches no entry, so in that case the dialog is
                        // always shown.
                        if (device != null && !TextUtils.isEmpty(s15) && s15.equals(device.getMac()) && device.isConnected())
                        {
                            LogJoiner.u("showConnectFailedDialog device connected ", packet9, "QuabeTraFragment");
                            return;
                        }
                    }

                }
                // The device name fills the subtitle through a format string resource.
                Context context = packet7.getContext();
                String s1 = context.getString(0x7f110104, new Object[] {
                    packet9
                });
                AlertDialogBuilder builder = new AlertDialogBuilder(context, -2);
                builder.setTitle2(context.getString(0x7f1100d1));
                builder.setSubTitleText(s1);
                String s2 = context.getResources().getString(0x7f11073b);
                builder.setPositiveButton2(s2, null);
                VDialog dialog = builder.create();
                dialog.show();
                com.bumptech.glide.FontCallbackAndHelpers.W(dialog);
                // The dialog is kept in helper, where case 12 checks isShowing and dismisses it.
                packet7.helper = dialog;
            }
            return;
        }

        case 12: // '\f'
        {
                QuabeTraFragment packet12 = (QuabeTraFragment)target;
                QuabeTraData packet13 = (QuabeTraData)argument;

                // The first non-null data seeds the fragment and builds its preferences; later
                // data only refreshes what is already there.
                if (packet13 != null && packet12.quabeTraData == null)
                {
                    packet12.quabeTraData = packet13;
                    packet12.initPreferences();
                }
                // While case 11's failure dialog is showing, it is dismissed as soon as the
                // incoming list reports that device's MAC as connected.
                if (packet12.device != null && packet12.helper != null && packet12.helper.isShowing())
                {
                    String macAddress = packet12.device.getMac();
                    QuabeTraData quabeTraData = packet13;
                    if (quabeTraData != null && quabeTraData.getDevices() != null)
                    for (QuabeTraData.Device device : quabeTraData.getDevices())
                    {
                        if (!TextUtils.isEmpty(macAddress) && macAddress.equals(device.getMac()) && device.isConnected())
                        {
                            TwsLogUtils.logDebug("QuabeTraFragment", (new StringBuilder()).append("refreshData connect success hide dialog ").append(packet12.device).toString());
                            packet12.helper.dismiss();
                        }
                    }

                }

                // A null update can still dismiss the dialog above, but it changes nothing else.
                if (packet13 == null)
                    return;
                StringBuilder builder2 = (new StringBuilder()).append("refreshData data.isEnable() = ").append(packet13.isEnable()).append(" isChecked() = ");
                TWSSwitchButtonPreference switchButtonPreference = packet12.switchPreference;

                boolean flag;

                flag = false;
                // The current switch state is read only for the log. It comes from the loading
                // switch view if there is one, else from the plain switch view, else from the
                // preference's stored checked flag.
                if (switchButtonPreference.listContent == null || !(switchButtonPreference.listContent.getSwitchView() instanceof VLoadingMoveBoolButton)) {
                    if (switchButtonPreference.listContent != null && (switchButtonPreference.listContent.getSwitchView() instanceof VMoveBoolButton))
                        flag = ((VMoveBoolButton)switchButtonPreference.listContent.getSwitchView()).isChecked();
                    else
                        flag = switchButtonPreference.checked;
                } else {
                    flag = ((VLoadingMoveBoolButton)switchButtonPreference.listContent.getSwitchView()).isChecked();
                }
                LogJoiner.q(builder2, flag, "QuabeTraFragment");
                // The switch always takes the enable flag from the incoming data.
                packet12.switchPreference.applyChecked(packet13.isEnable());
                // When the stored data is disabled and the new data enables it, only the flag is
                // copied and the device list isn't refreshed. Otherwise the new data replaces the
                // stored data and the list is refreshed. On the call that just seeded the data,
                // the stored and new objects are the same, so the else branch runs.
                if (packet12.quabeTraData != null && !packet12.quabeTraData.isEnable() && packet13.isEnable())
                {
                    packet12.quabeTraData.setEnable(packet13.isEnable());
                } else
                {
                    packet12.quabeTraData = packet13;
                    packet12.devicePreference.refreshData(packet13);
                }
                return;
        }

        case 13: // '\r'
        {
            TwsStub twsStub = (TwsStub)target;
            String book = (String)argument;


            // The stub is notified only when the connection manager reports this address as
            // CONNECTED. In that case the serial number comes from the stored attributes for the
            // same address; in any other state the case breaks out without doing anything.
            if (VivoAdapterService.getInstance().earbudConnectionManager.getConnectionState(book) == ConnectionState.CONNECTED)
            {
                twsStub.notifyFindModelGaiaChanged(book, EarbudAttrStore.getAttr(AppContextHolder.context.getApplicationContext(), book).getSn(), true);
                return;
            }
            break;
        }
        case 15:
        {
            // The earbud's data request (upgrade opcode 3): four bytes of the byte count, then
            // four bytes of the offset to skip from the current position, both big-endian. The
            // cursor moves on by the offset, the count is capped at what the file has left, and
            // the next chunk goes out.
            UpgradeManager manager = (UpgradeManager) target;
            byte[] request = ((UpgradeMessage) argument).value;
            IdGenerator transfer = (IdGenerator) manager.buffer;
            // Both the cursor and the count are updated under the transfer's own lock, so other
            // code that synchronizes on it never sees one changed without the other.
            synchronized (transfer) {
                // The int casts keep the low 32 bits of each field. A negative offset is then
                // skipped by the positive check below.
                int length = (int) ProxyFactory.readLong(request, 0, 4, false);
                int offset = (int) ProxyFactory.readLong(request, 4, 4, false);
                int size = ((byte[]) transfer.prefix).length;
                // The offset is applied only if the cursor would stay inside the file. For
                // example, with size 1000, startValue 900 and offset 200, the sum is 1100, which
                // isn't below 1000, so the cursor stays at 900.
                if (offset > 0 && transfer.startValue + offset < size) {
                    transfer.startValue += offset;
                }
                // For example, with size 1000, startValue 900 and a requested length of 256,
                // lastValue becomes min(256, 100) = 100.
                transfer.lastValue = Math.min(length, size - transfer.startValue);
            }
            // sendNextChunk is called outside the lock, after lastValue has been set.
            manager.sendNextChunk();
            return;
        }
        case 17:
        {
            final DelegateHost delegateHost = (DelegateHost) target;
            String event = (String) argument;
            WearDetectionActivity activity =
              (WearDetectionActivity) delegateHost.target;
            // The wear video is played only while the activity is neither destroyed nor finishing,
            // so a late callback doesn't touch a closing screen.
            if (!activity.isDestroyed() && !activity.isFinishing()) {
              WearDetectionActivity.playWearVideo(activity, event, activity.onlineVideoPath);
            }
            return;
        }

        case 18:
        {
            final WearDetectionPresenter presenter1 = (WearDetectionPresenter) target;
            String result = (String) argument;
            try {
              TwsLogUtils.logInfo(
                  "WearDetectionPresenter", "onResponse result: " + result);
              // An empty result is skipped silently, and JSON that parses to null is logged. Any
              // parse or handling exception is caught and logged, so it never escapes run.
              if (!TextUtils.isEmpty(result)) {
                EarbudStatus status =
                    new Gson().fromJson(result, EarbudStatus.class);
                if (status == null) {
                  TwsLogUtils.logError("WearDetectionPresenter", "onResponse status is null !");
                } else {
                  presenter1.handleEarbudStatus(status);
                }
              }
            } catch (Exception e) {
              TwsLogUtils.logErrorWithThrowable("WearDetectionPresenter", "onResponse: ", e);
            }
            return;
        }

        case 19:
        {
            // Case 19 accepts only successful responses whose packet is for the presenter's
            // current device, carries earbud_status_changed and reports the change
            // ear_state_changed; anything else is logged or dropped.
            final ResponseSubscriber responseSubscriber = (ResponseSubscriber) target;
            Response earStateResponse = (Response) argument;
            WearDetectionPresenter wearPresenter = (WearDetectionPresenter) responseSubscriber.owner;
            try {
              if (earStateResponse == null) {
                TwsLogUtils.logError("WearDetectionPresenter", "EarStateCall response is null !");
              } else if (!earStateResponse.isSuccess()) {
                TwsLogUtils.logError("WearDetectionPresenter", "EarStateCall response is Failure !");
              } else {
                TwsVipcPacket parcelData = (TwsVipcPacket) earStateResponse.getParcelData(TwsVipcPacket.class);
                if (parcelData == null) {
                  TwsLogUtils.logError("WearDetectionPresenter", "onSubscribe result is null !");
                } else {
                  String deviceAddress = parcelData.getDevice();
                  // A null address, a missing current device or another command is dropped without
                  // a log.
                  if (deviceAddress != null) {
                    BluetoothDevice wearDevice = wearPresenter.device;
                    if (wearDevice != null
                        && deviceAddress.equals(wearDevice.getAddress())
                        && "earbud_status_changed".equals(parcelData.getCommand())) {
                      EarbudStatusChangedNotification notification =
                          new Gson().fromJson(
                              parcelData.getParam(),
                              EarbudStatusChangedNotification.class);
                      if (notification == null) {
                        TwsLogUtils.logError("WearDetectionPresenter", "onSubscribe notification is null !");
                      } else if (!"ear_state_changed".equals(notification.getChanged())) {
                        TwsLogUtils.logInfo(
                            "WearDetectionPresenter", "onSubscribe change: " + notification.getChanged());
                      } else {
                        wearPresenter.handleEarbudStatus(notification.getStatus());
                      }
                    }
                  }
                }
              }
            } catch (Exception e) {
              TwsLogUtils.logErrorWithThrowable("WearDetectionPresenter", "onSubscribe: ", e);
            }
            return;
        }

        case 22:
        {
            final EarphoneImageTarget imageTarget = (EarphoneImageTarget) target;
            Bitmap earphoneOnceBmp = (Bitmap) argument;
            RalleLixActivity activity1 = imageTarget.activity;
            // The bitmap is set before the view is made visible, so the view never appears with a
            // stale image.
            activity1.mEarphoneImg.setImageBitmap(earphoneOnceBmp);
            activity1.mEarphoneImg.setVisibility(View.VISIBLE);
            return;
        }

        case 23:
        {
            final RalleLixPresenter presenter2 = (RalleLixPresenter) target;
            String result2 = (String) argument;
            try {
              TwsLogUtils.logInfo(
                  "RalleLixPresenter", "onResponse result: " + result2);
              // This follows the same steps as case 18, but for the RalleLix presenter.
              if (!TextUtils.isEmpty(result2)) {
                EarbudStatus status1 =
                    new Gson().fromJson(result2, EarbudStatus.class);
                if (status1 == null) {
                  TwsLogUtils.logError("RalleLixPresenter", "onResponse status is null !");
                } else {
                  presenter2.handleEarbudStatus(status1);
                }
              }
            } catch (Exception e) {
              TwsLogUtils.logErrorWithThrowable("RalleLixPresenter", "onResponse: ", e);
            }
            return;
        }

        case 24:
        {
            final DatabusSubscriber subscriber = (DatabusSubscriber) target;
            Response response = (Response) argument;
            RalleLixPresenter o = subscriber.presenter;
            // When the presenter isn't busy, the response isn't handled and is only kept in
            // lastResponse; when it is busy, the response is handled at once.
            if (!o.busy) {
              TwsLogUtils.logError("RalleLixPresenter", "OperationCall don't handle !");
              o.lastResponse = response;
            } else {
              o.handleOperation(response);
            }
            return;
        }

        case 25:
        {
            final DatabusSubscriber subscriber1 = (DatabusSubscriber) target;
            Response response1 = (Response) argument;
            RalleLixPresenter o1 = subscriber1.presenter;
            // This follows the same filtering as case 19, but first ignores everything while the
            // page isn't resumed. Changes other than ear_state_changed are logged with their name.
            if (!o1.resumed) {
              TwsLogUtils.logError("RalleLixPresenter", "Page not active. ignore it.");
            } else if (response1 == null) {
              TwsLogUtils.logError("RalleLixPresenter", "EarStateCall response is null !");
            } else if (!response1.isSuccess()) {
              TwsLogUtils.logError("RalleLixPresenter", "EarStateCall response is Failure !");
            } else {
              TwsVipcPacket packet1 = (TwsVipcPacket) response1.getParcelData(TwsVipcPacket.class);
              TwsLogUtils.logInfo("RalleLixPresenter", "EarStateCall result: " + packet1);
              if (packet1 != null) {
                String deviceAddress = packet1.getDevice();
                if (deviceAddress != null
                    && o1.device != null
                    && deviceAddress.equals(o1.device.getAddress())
                    && "earbud_status_changed".equals(packet1.getCommand())) {
                  EarbudStatusChangedNotification notification =
                      new Gson().fromJson(
                          packet1.getParam(),
                          EarbudStatusChangedNotification.class);
                  if (notification == null) {
                    TwsLogUtils.logError("RalleLixPresenter", "onSubscribe notification is null !");
                  } else {
                    String change = notification.getChanged();
                    if ("ear_state_changed".equals(change)) {
                      o1.handleEarbudStatus(notification.getStatus());
                    } else {
                      TwsLogUtils.logInfoFormatted("RalleLixPresenter", "onSubscribe change: ", change);
                    }
                  }
                }
              }
            }
            return;
        }

        case 26:
        {
            final OnlineBitmapHelper helper = (OnlineBitmapHelper) target;
            ImageVideoForSegmentWebpView view =
                       (ImageVideoForSegmentWebpView) argument;
            // Every non-null listener is cast to CaltaVoViewModel. When lastAnim is set, message 1
            // is sent to its timeout handler after 1000 ms, and the hasMessages check keeps at
            // most one such message queued.
            List list = helper.listeners;
            if (list != null) {
              Iterator iterator = list.iterator();
              while (iterator.hasNext()) {
                AnimationListener listener1 =
                    (AnimationListener) iterator.next();
                if (listener1 != null) {
                  CaltaVoViewModel model1 =
                      (CaltaVoViewModel) listener1;
                  if (helper.lastAnim) {
                    CaltaVoViewModel bridge = model1;
                    Handler handler2 = bridge.timeoutHandler;
                    if (handler2 != null && !handler2.hasMessages(1)) {
                      TwsLogUtils.logInfo(
                          "TwsCaltaVoViewModel",
                          "onAnimationStop FIRSTCONNECTED "
                              + "or RECONNECTED mPairAnimTimeoutHandler send timeout "
                              + "message connected");
                      bridge.timeoutHandler.sendEmptyMessageDelayed(1, 1000L);
                    }
                  }
                }
              }
            }
            StringBuilder stringBuilder =
                new StringBuilder("onAnimationStop mNeedContinue == ")
                    .append(helper.needContinue)
                    .append(" mPreState == ");
            int i1 = helper.pendingState;
            LogBuilderHelper.appendAndLog(stringBuilder, i1, "OnlineBitmapHelper");
            // When needContinue is set, the animation restarts with currentState; otherwise a
            // pendingState above 0 restarts it with that state. With neither, it stays stopped;
            // for example, needContinue false with pendingState 2 restarts with 2.
            boolean i2 = helper.needContinue;
            if (i2) {
              helper.restartAnimation(view, helper.currentState);
            } else if (!i2 && helper.pendingState > 0) {
              helper.restartAnimation(view, helper.pendingState);
            }
            return;
        }

        case 27:
        {
            final CallStateListener listener2 = (CallStateListener) target;
            final Context earphoneImgBmp = (Context) argument;
            // The TelephonyManager is fetched from the given context only once and then cached on
            // the listener.
            if (listener2.telephonyManager == null) {
              listener2.telephonyManager =
                  (TelephonyManager)
                      earphoneImgBmp.getSystemService(Context.TELEPHONY_SERVICE);
            }
            TelephonyManager bmp2 = listener2.telephonyManager;
            // If the telephony service is unavailable, no call-state listener is registered.
            if (bmp2 != null) {
              bmp2.listen(listener2, PhoneStateListener.LISTEN_CALL_STATE);
            }
            return;
        }

        case 28:
        {
            // In case 28, target is the log id and argument is the task whose data is merged into
            // the cached log entry.
            final String logId = (String) target;
            EarphoneLogTask logTask = (EarphoneLogTask) argument;
            TwsLogCacheInfo pre2 = ClientUtils.findLogByCode(logId);
            // A missing entry, an uninitialised database or a null merge result ends the case
            // without any write.
            if (pre2 != null) {
              TwsLogCacheInfo info = pre2.updateInfo(logTask);
              if (!TypedDelegate.getInstance().hasDatabase()) {
                TwsLogUtils.logWarning("RoomApi", "LOG.update: not init");
              } else if (info != null) {
                try {
                  AnimationHost logDao = TypedDelegate.getInstance().getTwsLogDao();
                  RoomDatabase database = (RoomDatabase) logDao.database;
                  // This throws inside a suspending transaction. Since the call sits within the
                  // try, that error is logged rather than thrown.
                  database.assertNotSuspendingTransaction();
                  database.beginTransaction();
                  // Room commits only if setTransactionSuccessful was reached before
                  // endTransaction runs in the finally block, so an exception from handle rolls
                  // the update back.
                  try {
                    ((EntityDeleteUpdateAdapter) logDao.deleteUpdateAdapter).handle(info);
                    database.setTransactionSuccessful();
                  } finally {
                    database.endTransaction();
                  }
                } catch (Exception e) {
                  TwsLogUtils.logErrorWithThrowable(
                      "RoomApi", "LOG.update: database error", e);
                }
              }
            }
            return;
        }

        }
    }
}
