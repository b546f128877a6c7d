/*
 * Shows the phone's paired Bluetooth devices as a list, with connected ones first, and turns taps
 * on the rows into connect and disconnect requests. The owner pushes Bluetooth state in through
 * refreshPairDevices and refreshBatteryFromReceiver. refreshPairDevices builds fresh beans, and
 * updateDataResource merges them into pairedDeviceBeans, the same list the adapter holds, so that
 * list is edited in place and never replaced. Taps set currentClickBean and isRequestConnected,
 * and the next state update reads both to decide whether to post a delayed connect-failed message
 * to mHandler. onDestroy drops that pending message.
 */
package com.vivo.vivotws.widget;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.tws.weldezo.twsutilslibrary.VOSManager;
import com.vivo.vivotws.R;
import com.vivo.weldezo.TwsApplication;
import com.vivo.vivotws.adapter.BluetoothDeviceAdapter;
import com.vivo.vivotws.bean.BluetoothDeviceBean;
import com.vivo.vivotws.ui.TWSDetailActivity;
import com.vivo.vivotws.utils.BluetoothDeviceUtil;
import com.vivo.vivotws.utils.VivoBtChecker;
import com.vivo.vivotws.utils.VivoUtils;
import com.vivo.vivotwslibrary.service.TwsService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SelectBluetoothDeviceView extends RelativeLayout {
    private static final String TAG = "SelectBluetoothDeviceVi";
    private Context mContext;

    private RecyclerView recyclerview;
    private BluetoothDeviceAdapter adapter;
    private TextView btnAddNew;
    /**
     * Same list instance the adapter was given in initView; updateDataResource edits it in place
     * so the adapter sees every change.
     */
    private List<BluetoothDeviceBean> pairedDeviceBeans;
    private TwsService mTwService;
    /**
     * Row the user last tapped; refreshPairDevices only applies adapter state changes for this
     * device's address.
     */
    private BluetoothDeviceBean currentClickBean;
    /**
     * Shared by the disconnect prompt and the upgrade warning; connectDeviceWhenUpgradingDialog
     * replaces it with a new instance each time it warns.
     */
    private NormalDialog disconnectedTipDialog;
    /**
     * Intent extra key telling the detail screen whether the device was connected when it was
     * opened.
     */
    public static final String IS_CONNECTED = "is_connected";
    public static final int MESSAGE_SHOW_CONNECTED_FAILED = 0x23;
    /**
     * Set when a connect was started from this view; while it is true, a later STATE_DISCONNECTED
     * for the clicked device is treated as a failed connect.
     */
    private boolean isRequestConnected = false;
    private KnownDialog connectFailedDialog;

    public SelectBluetoothDeviceView(Context context) {
        this(context, null);
    }

    public SelectBluetoothDeviceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here. The layout and adapter are built before the service reference is
     * fetched, and mTwService may still be null, which each use below checks.
     */
    public SelectBluetoothDeviceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
        mTwService = TwsService.getAdapterService();
    }

    private void initView() {
        disconnectedTipDialog = new NormalDialog(mContext);
        connectFailedDialog = new KnownDialog(mContext);
        // attachToRoot true puts the layout's children directly inside this RelativeLayout, so the
        // findViewById calls below find them on this view.
        LayoutInflater.from(mContext).inflate(R.layout.view_select_bluetooth_device, this, true);
        recyclerview = findViewById(R.id.recyclerview);
        btnAddNew = findViewById(R.id.btn_add_new);
        // The add button sends the user to the system Bluetooth settings to pair a new device.
        btnAddNew.setOnClickListener(view -> BluetoothDeviceUtil.openBluetoothSetting(mContext));
        pairedDeviceBeans = new ArrayList<>();
        adapter = new BluetoothDeviceAdapter(mContext, pairedDeviceBeans);

        recyclerview.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerview.setAdapter(adapter);
        adapter.setCallBack(new BluetoothDeviceAdapter.CallBack() {
            @Override
            public void onDeviceInfoClick(int position) {
                BluetoothDeviceBean bluetoothDeviceBean = pairedDeviceBeans.get(position);
                if (bluetoothDeviceBean == null) {
                    VOSManager.i(TAG, "bluetoothDeviceBean == null");
                    return;
                }
                // Depending on VivoUtils.isJumpBluetoothSetting, the info tap opens either the
                // system settings page for that device or the app's detail screen with the bean's
                // connected flag.
                boolean isJumpBluetoothSetting = VivoUtils.isJumpBluetoothSetting(mContext, bluetoothDeviceBean.getBluetoothDevice());
                VOSManager.i(TAG, "onDeviceInfoClick: isJumpBluetoothSetting = " + isJumpBluetoothSetting);
                if (isJumpBluetoothSetting) {
                    BluetoothDevice device = bluetoothDeviceBean.getBluetoothDevice();
                    // Exceptions from opening settings are logged and swallowed, so a failed
                    // launch leaves the user on this list.
                    try {
                        BluetoothDeviceUtil.openDeviceSettings(mContext, device);
                    } catch (Exception e) {
                        VOSManager.e(TAG, "BluetoothDeviceUtil.openDeviceSettings", e);
                    }
                } else {
                    jumpTWSDetailActivity(bluetoothDeviceBean.getBluetoothDevice(), bluetoothDeviceBean.isConnected());
                }
            }

            @Override
            public void onItemClick(int position) {
                // Stored so that later state callbacks in refreshPairDevices can be matched to
                // this tap.
                currentClickBean = pairedDeviceBeans.get(position);
                boolean isUpgrading = false;
                // A null service counts as not upgrading.
                if (mTwService != null && mTwService.isLocalUpgrading()) {
                    isUpgrading = true;
                }
                VOSManager.i(TAG, "onItemClick: isUpgrading = " + isUpgrading);
                // Connected rows ask before disconnecting; other rows start a connect, possibly
                // after an upgrade warning.
                if (currentClickBean.isConnected()) {
                    disconnectNormalDialog(isUpgrading, currentClickBean);
                } else {
                    connectDeviceWhenUpgradingDialog(isUpgrading, currentClickBean);
                }
            }
        });
    }

    /**
     * The device goes inside a nested Bundle under "data", and the connected flag goes in as a
     * top-level extra, so the receiving activity must read both keys this way.
     */
    private void jumpTWSDetailActivity(BluetoothDevice device, boolean isConnected) {
        Intent intent = new Intent(mContext, TWSDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("device", device);
        intent.putExtra("data", bundle);
        intent.putExtra(IS_CONNECTED, isConnected);
        mContext.startActivity(intent);
    }

    private void connectDeviceWhenUpgradingDialog(boolean isUpgrading, BluetoothDeviceBean bluetoothDeviceBean) {
        BluetoothDevice connectedDevice = (mTwService != null) ? mTwService.getDevice() : null;
        // Warns only when an upgrade is running on a different device, that is, when the addresses
        // differ. Connecting the device that is itself upgrading, or any device when nothing is
        // upgrading, goes straight to connectDevice. In both paths isRequestConnected is set
        // before the connect call, so the failure check in refreshPairDevices can fire.
        if (isUpgrading && connectedDevice != null && !connectedDevice.getAddress().equals(bluetoothDeviceBean.getBluetoothDevice().getAddress())) {
            disconnectedTipDialog = new NormalDialog(mContext);
            disconnectedTipDialog.show();
            String connectedDeviceName = VivoUtils.getName(connectedDevice);
            // The connected device's name fills both placeholders of the message.
            disconnectedTipDialog.setDialogMessage(mContext.getString(R.string.device_connect_other_update_tip, connectedDeviceName, connectedDeviceName));
            disconnectedTipDialog.setLeftButtonText(mContext.getString(R.string.dialog_cancel));
            disconnectedTipDialog.setRightButtonText(mContext.getString(R.string.dialog_continue));
            disconnectedTipDialog.setDialogMessageCenter();
            disconnectedTipDialog.setOnDialogClickListener(new NormalDialog.OnDialogClickListener() {
                @Override
                public void onLeftClick() {
                    disconnectedTipDialog.dismiss();
                }

                @Override
                public void onRightClick() {
                    disconnectedTipDialog.dismiss();
                    // Only the continue button marks a request; cancel leaves isRequestConnected
                    // unchanged.
                    isRequestConnected = true;
                    BluetoothDeviceUtil.getInstance().connectDevice(bluetoothDeviceBean.getBluetoothDevice());
                }
            });
        } else {
            isRequestConnected = true;
            BluetoothDeviceUtil.getInstance().connectDevice(bluetoothDeviceBean.getBluetoothDevice());
        }
    }

    private void disconnectNormalDialog(boolean isUpgrading, final BluetoothDeviceBean bluetoothDeviceBean) {
        // The dialog is shown first and then filled. The same instance is reused, so its message,
        // buttons and listener are set again on every call.
        disconnectedTipDialog.show();
        BluetoothDevice connectedDevice = (mTwService != null) ? mTwService.getDevice() : null;
        // The upgrade-specific text is used only when the device being disconnected is the one the
        // service reports while an upgrade runs.
        if (isUpgrading && connectedDevice != null && connectedDevice.getAddress().equals(bluetoothDeviceBean.getBluetoothDevice().getAddress())) {
            disconnectedTipDialog.setDialogMessage(mContext.getString(R.string.device_disconnect_update_tip, VivoUtils.getName(bluetoothDeviceBean.getBluetoothDevice())));
        } else {
            disconnectedTipDialog.setDialogMessage(mContext.getString(R.string.device_disconnect_tip, VivoUtils.getName(bluetoothDeviceBean.getBluetoothDevice())));
        }
        disconnectedTipDialog.setTitle(R.string.bluetooth_disconnect);
        disconnectedTipDialog.setLeftButtonText(mContext.getString(R.string.dialog_cancel));
        disconnectedTipDialog.setRightButtonText(mContext.getString(R.string.dialog_ok));
        disconnectedTipDialog.setDialogMessageCenter();
        disconnectedTipDialog.setOnDialogClickListener(new NormalDialog.OnDialogClickListener() {
            @Override
            public void onLeftClick() {
                disconnectedTipDialog.dismiss();
            }

            @Override
            public void onRightClick() {
                disconnectedTipDialog.dismiss();
                // Confirming disconnects without touching isRequestConnected.
                BluetoothDeviceUtil.getInstance().disConnectDevice(bluetoothDeviceBean.getBluetoothDevice());
            }
        });
    }

    /**
     * Lets the owner set or clear the flag that makes a later disconnected state show the
     * connect-failed dialog.
     */
    public void setRequestConnected(boolean requesConnected) {
        this.isRequestConnected = requesConnected;
    }

    /**
     * Created with the no-argument constructor, so it handles messages on the looper of the thread
     * that builds the view. It only handles the delayed connect-failed message, whose obj carries
     * the device.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                if (msg.what == MESSAGE_SHOW_CONNECTED_FAILED) {
                    BluetoothDevice device = (BluetoothDevice) msg.obj;
                    showConnectedFailDialog(device);
                }
            }
        }
    };

    /**
     * Shown first and then filled, with a single button that only dismisses.
     */
    private void showConnectedFailDialog(BluetoothDevice bluetoothDeviceBean) {
        connectFailedDialog.show();
        connectFailedDialog.setCenterButtonText(mContext.getString(R.string.battery_dialog_known));
        connectFailedDialog.setDialogMessage(mContext.getString(R.string.device_connect_failed_tip, VivoUtils.getName(bluetoothDeviceBean)));
        connectFailedDialog.setOnCenterClickListener(() -> connectFailedDialog.dismiss());
    }

    /**
     * Updates only the first bean whose address matches. A negative value on either side drops the
     * whole update, including the list refresh. A match that the util reports as connected is also
     * marked connected, but this method never marks a bean disconnected.
     */
    public void refreshBatteryFromReceiver(BluetoothDevice bluetoothDevice, int leftBattery, int rightBattery) {
        if (bluetoothDevice == null) {
            return;
        }
        VOSManager.i(TAG, "refreshBatteryFromReceiver: device = " + bluetoothDevice.getName() + ",leftBattery = " + leftBattery + ",rightBattery = " + rightBattery);
        if (leftBattery >= 0 && rightBattery >= 0) {
            if (pairedDeviceBeans != null && pairedDeviceBeans.size() > 0) {
                for (BluetoothDeviceBean bluetoothDeviceBean : pairedDeviceBeans) {
                    if (bluetoothDevice.getAddress().equals(bluetoothDeviceBean.getBluetoothDevice().getAddress())) {
                        bluetoothDeviceBean.setLeftBatteryPercentage(leftBattery);
                        bluetoothDeviceBean.setRightBatteryPercentage(rightBattery);
                        //if is connected
                        BluetoothDevice bluetoothDevice1 = bluetoothDeviceBean.getBluetoothDevice();
                        boolean isDeviceConnected = BluetoothDeviceUtil.getInstance().isDeviceConnected(bluetoothDevice1);
                        if (isDeviceConnected) {
                            VOSManager.i(TAG, "refreshBatteryFromReceiver: device set connected");
                            bluetoothDeviceBean.setConnected(true);
                        }
                        break;
                    }
                }
            }
            // Notified even when no bean matched, as long as both levels were non-negative.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds one new bean per paired device and hands them to updateDataResource. A null or empty
     * paired list changes nothing, so the rows already shown stay until a non-empty list arrives.
     */
    public void refreshPairDevices(List<BluetoothDevice> pairedDevices, List<BluetoothDevice> connectedDevices, BluetoothDevice stateBluetoothDevice, int adapterState) {
        List<BluetoothDeviceBean> deviceBeans = new ArrayList<>();
        VOSManager.i(TAG, "pairedDevices size  = " + ((pairedDevices != null) ? pairedDevices.size() : "-1") + ", connectedDevices size = " + ((connectedDevices != null) ? connectedDevices.size() : "-1"));
        if (pairedDevices != null && pairedDevices.size() > 0) {
            deviceBeans.clear();
            for (BluetoothDevice device2 : pairedDevices) {
                BluetoothDeviceBean bleBluetoothDevice = new BluetoothDeviceBean();
                bleBluetoothDevice.setBluetoothDevice(device2);
                // Adapter state is applied only when the event's device is this paired device, a
                // state other than -1 was given, and the address matches the last tapped row.
                // Other beans get no state here, and updateDataResource only copies a state that
                // is not -1.
                if (stateBluetoothDevice != null && stateBluetoothDevice.getAddress().equals(device2.getAddress()) && adapterState != -1 && currentClickBean != null && currentClickBean.getBluetoothDevice().getAddress().equals(stateBluetoothDevice.getAddress())) {
                    VOSManager.i(TAG, "refreshPairDevices: state = " + adapterState);
                    bleBluetoothDevice.setBluetoothAdapterConnectedState(adapterState);
                    // A disconnected state while a connect request is pending means the connect
                    // failed. The tip is posted 3000 ms later, and any earlier pending tip is
                    // removed first so only one is queued.
                    if (adapterState == BluetoothAdapter.STATE_DISCONNECTED && isRequestConnected) {
                        VOSManager.i(TAG, "refreshPairDevices: sendMessageDelayed,state = " + adapterState);
                        Message message = mHandler.obtainMessage();
                        message.obj = stateBluetoothDevice;
                        message.arg2 = adapterState;
                        message.what = MESSAGE_SHOW_CONNECTED_FAILED;
                        mHandler.removeMessages(MESSAGE_SHOW_CONNECTED_FAILED);
                        //if connecting failed,tip user
                        mHandler.sendMessageDelayed(message, 3000);
                    }
                    // Both a disconnected and a connected state end the request. Connected also
                    // cancels a queued failure tip, so a connect that succeeds within 3000 ms of a
                    // disconnected state shows no dialog.
                    if (adapterState == BluetoothAdapter.STATE_DISCONNECTED) {
                        isRequestConnected = false;
                    }
                    if (adapterState == BluetoothAdapter.STATE_CONNECTED) {
                        isRequestConnected = false;
                        VOSManager.i(TAG, "refreshPairDevices: removeMessages,state = " + adapterState);
                        mHandler.removeMessages(MESSAGE_SHOW_CONNECTED_FAILED);
                    }
                }
                // Marks the bean connected when its address appears in the connected list, then
                // loads battery levels from the service.
                if (connectedDevices != null && connectedDevices.size() > 0) {
                    for (BluetoothDevice connectedDevice : connectedDevices) {
                        if (connectedDevice.getAddress().equals(device2.getAddress())) {
                            bleBluetoothDevice.setConnected(true);
                            VOSManager.i(TAG, "device connected, mTwService = " + mTwService);
                            // Fetches the service singleton again if none was held or it has
                            // changed since the last fetch.
                            if (mTwService == null || mTwService != TwsService.getAdapterService()) {
                                mTwService = TwsService.getAdapterService();
                            }
                            if (mTwService != null) {
                                // Starts a service connection to the earbud when its info has not
                                // been read from it yet.
                                boolean isGetInfoFromEarBud = mTwService.isGetInfoFromEarBud(connectedDevice);
                                if (!isGetInfoFromEarBud) {
                                    VOSManager.i(TAG, "refreshPairDevices");
                                    mTwService.connectToDevice(connectedDevice);
                                }
                                // For names that isBluetoothEXP1911 accepts, a single level from
                                // getBatteryLevel is stored as the left value and the right value
                                // is not set. All other devices take both levels from the service.
                                boolean bluetoothEXP1911 = VivoBtChecker.getInstance().isBluetoothEXP1911(connectedDevice.getName());
                                if (bluetoothEXP1911) {
                                    int leftBatteryPercentage = BluetoothDeviceUtil.getInstance().getBatteryLevel(connectedDevice);
                                    VOSManager.i(TAG, "refreshPairDevices: connectedDevice.Name = " + connectedDevice.getName() + ",leftEarBudBattery = " + leftBatteryPercentage);
                                    bleBluetoothDevice.setLeftBatteryPercentage(leftBatteryPercentage);
                                } else {
                                    int leftEarBudBattery = mTwService.getLeftEarBudBattery();
                                    int rightEarBudBattery = mTwService.getRightEarBudBattery();
                                    VOSManager.i(TAG, "refreshPairDevices: connectedDevice.Name = " + connectedDevice.getName() + ",leftEarBudBattery = " + leftEarBudBattery
                                            + ", rightEarBudBattery = " + rightEarBudBattery);
                                    bleBluetoothDevice.setLeftBatteryPercentage(leftEarBudBattery);
                                    bleBluetoothDevice.setRightBatteryPercentage(rightEarBudBattery);
                                }
                            } else {
                                // Without a service the bean stays connected but gets no levels
                                // from this pass; the service is started so that a later refresh
                                // can read them.
                                TwsApplication.getAppInstance().startTwsService();
                            }
                            // Stops at the first connected entry with this address.
                            break;
                        }
                    }
                }
                deviceBeans.add(bleBluetoothDevice);
            }
            updateDataResource(deviceBeans);
        }
    }

    /**
     * Merges by address into pairedDeviceBeans rather than replacing it, so bean objects already
     * shown stay in place. Example: shown [A, B] and new [B, C]. B is updated and recorded, C is
     * appended, then A is removed as unrecorded, giving [B, C] before sorting.
     */
    private void updateDataResource(List<BluetoothDeviceBean> deviceBeans) {
        if (deviceBeans == null || deviceBeans.size() == 0) {
            return;
        }

        // 当前配对设备列表为空时
        if (pairedDeviceBeans.size() == 0) {
            // When the list is empty, all new beans are added here. The update loop below then
            // matches each one to itself and records every address, so none is added twice.
            pairedDeviceBeans.addAll(deviceBeans);
        }

        // 当前设备列表中已存在的，直接替换已存在的数据
        List<String> addresses = new ArrayList<>();
        for (int i = 0; i < deviceBeans.size(); i++) {
            BluetoothDeviceBean deviceBean = deviceBeans.get(i);
            for (BluetoothDeviceBean bean : pairedDeviceBeans) {
                if (bean.getBluetoothDevice().getAddress().equals(deviceBean.getBluetoothDevice().getAddress())) {
                    bean.setRightBatteryPercentage(deviceBean.getRightBatteryPercentage());
                    bean.setLeftBatteryPercentage(deviceBean.getLeftBatteryPercentage());
                    bean.setConnected(deviceBean.isConnected());
                    bean.setBluetoothDevice(deviceBean.getBluetoothDevice());
                    // A state of -1 keeps the state already on the shown bean.
                    if (deviceBean.getBluetoothAdapterConnectedState() != -1) {
                        bean.setBluetoothAdapterConnectedState(deviceBean.getBluetoothAdapterConnectedState());
                    }
                    addresses.add(bean.getBluetoothDevice().getAddress());
                }
            }
        }
        // 当前设备列表中不存在的，直接添加
        for (int i = 0; i < deviceBeans.size(); i++) {
            if (!addresses.contains(deviceBeans.get(i).getBluetoothDevice().getAddress())) {
                pairedDeviceBeans.add(deviceBeans.get(i));
                addresses.add(deviceBeans.get(i).getBluetoothDevice().getAddress());
            }
        }

        // 列表中多出来的需要移除
        for (int i = 0; i < pairedDeviceBeans.size(); i++) {
            if (!addresses.contains(pairedDeviceBeans.get(i).getBluetoothDevice().getAddress())) {
                pairedDeviceBeans.remove(pairedDeviceBeans.get(i));
                i--;
            }
        }

        // 排序
        Collections.sort(pairedDeviceBeans, (lhs, rhs) -> {
            Integer l = lhs.isConnected() ? 1 : 0;
            Integer r = rhs.isConnected() ? 1 : 0;
            return r.compareTo(l);
        });

        adapter.notifyDataSetChanged();
    }

    /**
     * Drops a queued connect-failed message so the dialog is not shown after the owner is done
     * with the view.
     */
    public void onDestroy() {
        mHandler.removeMessages(MESSAGE_SHOW_CONNECTED_FAILED);
    }
}
