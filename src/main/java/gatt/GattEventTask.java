/*
 * Runs one of two unrelated jobs, picked by the constructor through type. Type 0 handles a
 * connection-state change on the gatt thread. It starts service discovery once after a successful
 * connect, retries the connection on some failure statuses while connectCount lasts, and otherwise
 * posts a reset. Type 1 checks a downloaded custom theme's files by resource id. When every check
 * passes, it stores the earbud data and passes the device, model, resource and listener on to
 * pairing. Otherwise it reports the failure reason to the listener.
 */
package gatt;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.text.TextUtils;

import androidx.preference.LogJoiner;

import com.vivo.database.data.DownloadThemeInfo;
import com.vivo.database.data.EarbudData;
import com.vivo.tws.quickstart.QuickStartHelper;

import app.jovi.FileUtils2;
import logutil.TwsLogUtils;
import app.compat.ResUtils;
import app.theme.tws.ThemeApplyListener;
import app.theme.tws.ThemeDataUtils;

import java.io.File;
import java.util.ArrayList;

public final class GattEventTask implements Runnable {
    /**
     * Holds the GattCallback for type 0 and the BluetoothDevice for type 1.
     */
    public final Object target;
    /**
     * Holds the BluetoothGatt for type 0 and the ThemeApplyListener for type 1.
     */
    public final Object payload;
    /**
     * Holds a GATT status for type 0 and a resource id for type 1.
     */
    public final int status;
    /**
     * Holds the new connection state for type 0 and a model id for type 1.
     */
    public final int newState;
    public final int type;

    public GattEventTask(GattCallback callback, BluetoothGatt gatt, int status, int newState) {
        this.target = callback;
        this.payload = gatt;
        this.status = status;
        this.newState = newState;
        this.type = 0;
    }


    public GattEventTask(int resId, int modelId, BluetoothDevice device, ThemeApplyListener listener) {
        this.status = resId;
        this.newState = modelId;
        this.target = device;
        this.payload = listener;
        this.type = 1;
    }

    @Override
    public void run() {
        switch (type) {
            case 0:
                GattCallback callback = (GattCallback) target;
                BluetoothGatt gatt = (BluetoothGatt) payload;
                GattManager.refreshGatt(callback.manager, gatt);
                TwsLogUtils.logInfoFormatted("GattManager", "onConnectionStateChange status: %d, newState: %d, mConnectCount:%d", status, newState, callback.manager.connectCount);
                // A disconnect is acted on only while the manager still holds a gatt. Once
                // disconnect() has set bluetoothGatt to null, later disconnect events land here
                // and are ignored.
                if (callback.manager.bluetoothGatt == null || newState != BluetoothProfile.STATE_DISCONNECTED) {
                    if (status == 0 && BluetoothProfile.STATE_CONNECTED == newState) {
                        // needsDiscovery starts true and is set back by a reset, so repeated
                        // connected events do not start discovery again.
                        if (gatt != null && callback.manager.needsDiscovery) {
                            callback.manager.needsDiscovery = false;
                            gatt.discoverServices();
                        }
                        return;
                    }
                    return;
                }
                // retry the connection on these connection failure status codes (133 is the stack's GATT_ERROR)
                if (status == 62 || status == 133 || status == 19) {
                    // connectCount starts at 6, so at most six reconnects happen. Each one posts a
                    // type-0 GattConnectTask, which closes the old gatt before connecting again.
                    // At 0, the flow falls through to a reset.
                    int connectCount = callback.manager.connectCount;
                    if (connectCount > 0) {
                        callback.manager.connectCount = --connectCount;
                        callback.manager.gattHandler.post(new GattConnectTask(callback.manager, callback.manager.device,0));
                        return;
                    }
                }
                // Reached on any other disconnect status and once the retries run out.
                callback.manager.scheduleReset();
                return;
            default:
                LogJoiner.h(status, "applyCustomTheme listItem.getResId() == ", "PersonalizedThemeDataUtils");
                // The resource id arrives in the status field.
                DownloadThemeInfo downloadThemeInfo = QuickStartHelper.findThemeInfoByResId(status);
                String reason;
                // A null reason means success. Each failed check sets a message, so a missing info
                // record can never reach the success path.
                if (downloadThemeInfo == null) {
                    reason = "loadCustomResByResId tempDownloadInfo == null";
                } else {
                    try {
                        // The thumbnail path must be set and the file must match customImageSha
                        // before the theme files are checked.
                        if (TextUtils.isEmpty(downloadThemeInfo.thumbPath)) {
                            reason = "loadCustomResByResId verify fail because file thumbPath is not exists";
                        } else if (!FileUtils2.verifyFileMd5(new File(downloadThemeInfo.thumbPath), downloadThemeInfo.customImageSha)) {
                            reason = "loadCustomResByResId verify fail because file thumbPath is not verfier SHA256";
                        } else {
                            File file;
                            ArrayList<String> themeShaLight = ResUtils.getThemeShaList(downloadThemeInfo, true);
                            ArrayList<String> themeShaDark = ResUtils.getThemeShaList(downloadThemeInfo, false);
                            // Only the first light entry is checked. The dark list is checked only
                            // when the light list is empty, and both lists empty count as a pass.
                            if (!themeShaLight.isEmpty()) {
                                file = new File(themeShaLight.get(0));
                                if (!FileUtils2.verifyFileMd5(file, downloadThemeInfo.customVideoSha)) {
                                    file = new File(themeShaLight.get(0));
                                    // If the file does not match customVideoSha, a second expected
                                    // hash value is tried before the check fails.
                                    if (!FileUtils2.verifyFileMd5(file, FileUtils2.bytesToHex(FileUtils2.getInitialSha256()))) {
                                        reason = "verify fail because file stringsLight is not verfier SHA256";
                                    } else {
                                        TwsLogUtils.logError("PersonalizedThemeDataUtils", "loadCustomResByResId verify FileUtils.getInitialSha256() themeShaLight " + file.canRead());
                                        reason = null;
                                    }
                                } else {
                                    reason = null;
                                }
                            } else if (!themeShaDark.isEmpty()) {
                                file = new File(themeShaDark.get(0));
                                if (!FileUtils2.verifyFileMd5(file, downloadThemeInfo.customVideoSha)) {
                                    file = new File(themeShaDark.get(0));
                                    if (!FileUtils2.verifyFileMd5(file, FileUtils2.bytesToHex(FileUtils2.getInitialSha256()))) {
                                        reason = "loadCustomResByResId verify fail because file stringsDark is not verfier SHA256";
                                    } else {
                                        TwsLogUtils.logError("PersonalizedThemeDataUtils", "loadCustomResByResId verify FileUtils.getInitialSha256() themeShaDark" + file.canRead());
                                        reason = null;
                                    }
                                } else {
                                    reason = null;
                                }
                            } else {
                                reason = null;
                            }
                        }
                    } catch (Exception e) {
                        TwsLogUtils.logErrorWithThrowable("PersonalizedThemeDataUtils", "loadCustomResByResId", e);
                        reason = "loadCustomResByResId verify fail because file format error";
                    }
                }
                TwsLogUtils.logInfo("PersonalizedThemeDataUtils", "applyCustomTheme applyFailReason " + reason);
                // An empty reason means every check passed. The earbud data is then built from the
                // model id, the resource id and both sha lists.
                if (TextUtils.isEmpty(reason)) {
                    EarbudData earbudData = new EarbudData.Builder().setModelId(newState).setResId(status).setThemeShaLight(ResUtils.getThemeShaList(downloadThemeInfo, true)).setThemeShaDark(ResUtils.getThemeShaList(downloadThemeInfo, false)).build();
                    com.torviria.core.utils.WidgetUtils.p0(earbudData);
                    ThemeDataUtils.goToAlertPair(
                            (BluetoothDevice) target,
                            newState,
                            status,
                            (ThemeApplyListener) payload,
                            downloadThemeInfo);
                } else {
                    ThemeApplyListener applyListener = (ThemeApplyListener) payload;
                    // The listener may be null, and then a failure is only logged.
                    if (applyListener != null) {
                        applyListener.onApplyResult(status, 0, -1, false, reason);
                    }
                }
                break;
        }
    }
}
