/*
 * Packs one of three deferred jobs into a Runnable, picked by which constructor built it: a
 * battery update for a bonded-device list, a theme apply for an earbud model, or a padding change
 * on an activity's view. Every constructor stores its arguments in the same seven final fields and
 * sets kind to 0, 1 or 2, and run() switches on kind to read those fields back with that job's
 * meaning. The field names fit only the battery job, because the theme and padding constructors
 * reuse the same slots for other values. Each constructor and its run() branch must therefore
 * agree on which slot holds which value.
 */
package thirdapp;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;
import android.view.View;

import com.torviria.core.utils.WidgetUtils;
import com.vivo.database.data.DownloadThemeInfo;
import com.vivo.database.data.EarbudData;
import com.vivo.tws.quickstart.QuickStartHelper;
import com.vivo.ui.base.widget.TwsBaseActivity;
import com.vivo.videoeditorsdk.superresolution.StringUtils2;

import app.bluetooth.device.ConnectionState;
import app.handler2.MultiTypeHolder;
import app.theme.tws.ThemeDataUtils;
import app.trace.V5CoreHelper;
import logbuilder.LogBuilderUtils;
import logutil.TwsLogUtils;
import theme.apply.ThemeApplyListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ActionRunnable implements Runnable {
    /**
     * Selects the run() branch: 0 comes from the battery constructor, 1 from the theme constructor
     * and 2 from the padding constructor, and 2 is handled by the default branch.
     */
    public final int kind;
    public final int leftBattery;
    /**
     * Holds the presenter holder, the theme listener or the activity, depending on kind, and run()
     * casts it back to the matching type.
     */
    public final Object holder;
    /**
     * Holds the Bluetooth device for kinds 0 and 1 and the View for kind 2.
     */
    public final Object target;
    public final int chargeState;
    public final int boxBattery;
    public final int rightBattery;

    public ActionRunnable(MultiTypeHolder multiTypeHolder, int leftBattery, int rightBattery, int boxBattery, BluetoothDevice bluetoothDevice, int chargeState) {
        this.kind = 0;
        this.holder = multiTypeHolder;
        this.leftBattery = leftBattery;
        this.rightBattery = rightBattery;
        this.boxBattery = boxBattery;
        this.target = bluetoothDevice;
        this.chargeState = chargeState;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Object targetObject = target;
        Object holderObject = holder;
        switch (this.kind) {
            case 0:
                MultiTypeHolder multiTypeHolder = (MultiTypeHolder) holderObject;
                BluetoothDevice bluetoothDevice = (BluetoothDevice) targetObject;
                int left = leftBattery;
                int right = rightBattery;
                int box = boxBattery;
                int charge = chargeState;
                TwsLogUtils.logInfoFormatted("ThirdAppMainPresenter", "updateBattery leftBattery: %d, rightBattery: %d, boxBattery: %d", left, right, box);
                // The holder's target must be a ThirdAppMainPresenter, or this cast throws.
                ThirdAppMainPresenter thirdAppMainPresenter = (ThirdAppMainPresenter) multiTypeHolder.target;
                CopyOnWriteArrayList<BondDeviceEntity> copyOnWriteArrayList = thirdAppMainPresenter.deviceList;
                Iterator it = copyOnWriteArrayList.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    BondDeviceEntity bondDeviceEntity = (BondDeviceEntity) it.next();
                    // Only the first matching entry whose state is not DISCONNECTED is updated,
                    // and the loop stops there. A matching entry that is disconnected is skipped
                    // and the scan goes on, so if no entry qualifies, no UI update is posted.
                    if (bluetoothDevice.equals(bondDeviceEntity.device)) {
                        ConnectionState connectionState = BluetoothConnectionManager.instance.getConnectionState(bondDeviceEntity.device);
                        if (ConnectionState.DISCONNECTED != connectionState) {
                            bondDeviceEntity.connectedStateDesc = thirdAppMainPresenter.getConnectionStateDesc(connectionState);
                            // Set to true only because the state was just checked against
                            // DISCONNECTED.
                            bondDeviceEntity.connected = true;
                            bondDeviceEntity.leftBattery = left;
                            bondDeviceEntity.rightBattery = right;
                            bondDeviceEntity.boxBattery = box;
                            bondDeviceEntity.chargeState = charge;
                            thirdAppMainPresenter.postUiUpdate();
                            break;
                        }
                    }
                }
                return;
            case 1:
                BluetoothDevice themeDevice = (BluetoothDevice) targetObject;
                app.theme.tws.ThemeApplyListener themeApplyListener = (app.theme.tws.ThemeApplyListener) holderObject;
                // The slots are read with the theme constructor's meanings: leftBattery is resId,
                // rightBattery is applyType, boxBattery is modelId and chargeState is applyMode.
                int resId = leftBattery;
                int applyType = rightBattery;
                int modelId = boxBattery;
                int applyMode = chargeState;
                LogBuilderUtils.appendAndLog(androidx.activity.StringConcatHelpers.v(resId, applyType, "applyThemeByType listItem.getResId() == ", ", applyType: ", ", mModel: "), modelId, "PersonalizedThemeDataUtils");
                DownloadThemeInfo findThemeInfoByResIdAndModel = QuickStartHelper.findThemeInfoByResIdAndModel(modelId, resId);
                // Falls back to the model's default theme when no downloaded theme matches or
                // resId is -1. The fallback applies resId -1 with apply mode 1 instead of the
                // caller's applyMode. If the default file is absent, the listener, when set, gets
                // a failure with code -1.
                if (findThemeInfoByResIdAndModel == null || resId == -1) {
                    if (ThemeDataUtils.hasDefaultThemeFile(modelId)) {
                        WidgetUtils.x(modelId);
                        ThemeDataUtils.applyTheme(themeDevice, modelId, -1, applyType, 1, themeApplyListener, findThemeInfoByResIdAndModel);
                    } else if (themeApplyListener != null) {
                        themeApplyListener.onApplyResult(resId, applyType, -1, false, "DefaultOTATheme is not Exists");
                    }
                } else {
                    // An empty string from loadThemeResource lets the apply go ahead, while a
                    // non-empty one is passed to the listener as the failure reason.
                    String loadThemeResource = ThemeDataUtils.loadThemeResource(resId, modelId);
                    TwsLogUtils.logInfo("PersonalizedThemeDataUtils", StringUtils2.joinThreeParts("applyThemeByType applyFailReason: ", loadThemeResource, ", isEmpty: ").append(TextUtils.isEmpty(loadThemeResource)).toString());
                    if (TextUtils.isEmpty(loadThemeResource)) {
                        // For applyType 1 or lower, earbud data with this model, this resId and
                        // empty light and dark sha lists is built and handed on before the theme
                        // is applied; higher types skip this step.
                        if (applyType <= 1) {
                            EarbudData.Builder builder = new EarbudData.Builder();
                            builder.setModelId(modelId).setResId(resId).setThemeShaLight(new ArrayList()).setThemeShaDark(new ArrayList());
                            EarbudData build = builder.build();
                            TwsLogUtils.logDebug("PersonalizedThemeDataUtils", "applyThemeByType, earbudData: " + build.resId);
                            WidgetUtils.p0(build);
                        }
                        ThemeDataUtils.applyTheme(themeDevice, modelId, resId, applyType, applyMode, themeApplyListener, findThemeInfoByResIdAndModel);
                    } else if (themeApplyListener != null) {
                        themeApplyListener.onApplyResult(resId, applyType, -1, false, loadThemeResource);
                    }
                }
                return;
            default:
                TwsBaseActivity twsBaseActivity = (TwsBaseActivity) holderObject;
                View view = (View) targetObject;
                // Does nothing once the activity is finishing or destroyed.
                if (!twsBaseActivity.isDestroyed() && !twsBaseActivity.isFinishing()) {
                    boolean isFreeDragSupported = V5CoreHelper.isFreeDragSupported(twsBaseActivity);
                    int bottom = leftBattery;
                    // With free drag supported and a positive bottom, the bottom padding is
                    // dropped: bottom 48 gives setPadding(left, top, right, 0), while without free
                    // drag it gives a bottom of 48. A bottom of 0 or less is applied as is in both
                    // cases.
                    if (isFreeDragSupported && bottom > 0) {
                        view.setPadding(rightBattery, boxBattery, chargeState, 0);
                        return;
                    } else {
                        view.setPadding(rightBattery, boxBattery, chargeState, bottom);
                        return;
                    }
                }
        }
    }

    public ActionRunnable(int resId, int applyType, int modelId, BluetoothDevice bluetoothDevice, ThemeApplyListener themeApplyListener, int applyMode) {
        this.kind = 1;
        this.leftBattery = resId;
        this.rightBattery = applyType;
        this.boxBattery = modelId;
        this.target = bluetoothDevice;
        this.holder = themeApplyListener;
        this.chargeState = applyMode;
    }

    /**
     * The arguments come as bottom first, then left, top and right, but run() passes them to
     * setPadding in left, top, right, bottom order.
     */
    public ActionRunnable(TwsBaseActivity twsBaseActivity, int bottom, View view, int left, int top, int right) {
        this.kind = 2;
        this.holder = twsBaseActivity;
        this.leftBattery = bottom;
        this.target = view;
        this.rightBattery = left;
        this.boxBattery = top;
        this.chargeState = right;
    }
}
