/*
 * Builds and runs a Bluetooth LE scan whose filters come from a shared list of scan configs,
 * seeded with four built-in entries and replaceable from a JSON document such as the bundled
 * bleCalreNor.json asset through parseConfigs2. startScanInner turns each config into a
 * manufacturer-data or service-UUID ScanFilter and starts the scan with scanCallback, while
 * stopBleScanning stops it through stopScanInner, restores two low-power scan settings and tells
 * the event sink's callback. The constructor seeds the defaults, registers broadcast receivers and
 * opens headset and A2DP profile proxies. For one product solution, those proxies'
 * connected-device lists and a cached Wi-Fi flag decide whether a scan may start and which message
 * onA2dpStateChanged posts to the main-looper handler. Every read or rewrite of scanConfigs
 * synchronizes on the list itself.
 */
package app.blescan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;
import android.os.PowerManager;
import android.os.SystemProperties;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.preference.LogJoiner;

import app.bluetooth3.BleScanClient;
import app.concurrent.TaskExecutor;
import app.core.ComponentHub;
import app.delegate2.DelegatingHandler;
import app.handler.ClickListenerHelper;
import app.jovi.RomVersionUtils;
import logging.LogHelper;
import com.android.vivo.tws.caltavo.manager.CaltaVoDeviceInfo;
import com.vivo.tws.quickstart.QuickStartHelper;
import com.vivo.videoeditorsdk.superresolution.StringUtils2;
import logutil.TwsLogUtils;
import app.dialog.TaskRunnable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TwsBleScanManager {
    /**
     * Filter definitions shared between the parser and startScanInner; always lock on this list,
     * because parseConfigs2 clears and refills it while a scan start may be iterating it.
     */
    public final ArrayList<CaltaVoDeviceInfo> scanConfigs;
    public final Context context;
    public final DelegatingHandler eventSink;
    public final TwsSelfBleScanCallback scanCallback;
    /**
     * Handler bound to the main looper; onA2dpStateChanged posts its messages 1 and 2 here.
     */
    public final ClickListenerHelper handler;
    public final PowerManager powerManager;

    /**
     * Set once in the constructor from the active network; isWifiConnected returns this cached
     * value without re-querying.
     */
    public boolean wifiConnected;

    public BluetoothProfile headsetProfile;
    public BluetoothProfile a2dpProfile;

    /**
     * Recomputed on every startScanInner call; false only for the checked product solution while
     * Bluetooth audio and Wi-Fi are both connected.
     */
    public boolean scanAllowed;

    public BleScanReceiver connectionReceiver;

    public final BleScanReceiver updateReceiver;
    /**
     * Read once when the class loads; with the empty default, rssiThresholdKey becomes just
     * "_rssi_threshold".
     */
    public static final String productSolution = SystemProperties.get("ro.vivo.product.solution", "");
    /**
     * Per-product JSON key for the RSSI threshold; for a solution value "X" it is
     * "X_rssi_threshold".
     */
    public static final String rssiThresholdKey = StringUtils2.concat(productSolution, "_rssi_threshold");
    /**
     * Cleared by stopBleScanning before anything else runs.
     */
    public boolean scanRequested;
    /**
     * True only after startScan returns without throwing, and cleared at the end of a stop that
     * finds a scan running.
     */
    public boolean scanning;
    public long lastEventTime;
    public final ComponentHub retryHandler;

    /**
     * Only connected (2) or disconnected (0) A2DP states act, and only for the checked product
     * solution; intermediate states are ignored. Both branches cancel pending messages 1 and 2
     * first, so at most one of them is queued from here at a time.
     */
    public static void onA2dpStateChanged(app.blescan.TwsBleScanManager scanManager, Intent intent) {
        Handler blescanManagerHandler = scanManager.handler;
        try {
            int a2dpState = intent.getIntExtra("android.bluetooth.profile.extra.STATE", 0);
            TwsLogUtils.logDebug("TwsSelfBleScanManager", "onReceive A2dp profile change to " + a2dpState + ", isWifiConnected: " + scanManager.isWifiConnected());
            if((a2dpState == 2 || a2dpState == 0) && "SAMSUNG".equals(productSolution)) {
                // If the device still reports a headset or A2DP connection while Wi-Fi is up,
                // message 2 is delayed by five seconds instead of posting message 1. Example: an
                // A2DP disconnect with the headset profile still connected and Wi-Fi on takes this
                // branch.
                if(scanManager.isWifiConnected() && scanManager.isBtConnected()) {
                    blescanManagerHandler.removeMessages(1);
                    blescanManagerHandler.removeMessages(2);
                    blescanManagerHandler.sendEmptyMessageDelayed(2, 5000);
                    return;
                }

                blescanManagerHandler.removeMessages(2);
                blescanManagerHandler.removeMessages(1);
                // Sent at once with arg1 set to 1 when either Bluetooth audio or Wi-Fi is not
                // connected.
                blescanManagerHandler.sendMessage(blescanManagerHandler.obtainMessage(1, 1, 0));
            }
        }
        catch(Exception e) {
            TwsLogUtils.logErrorWithThrowable("TwsSelfBleScanManager", "handleBtConnectionStateChanged, e = ", e);
        }
    }

    /**
     * The built-in configs are added before the background task is queued, so a scan started
     * before any configs are loaded still gets the four default filters.
     */
    public TwsBleScanManager(Context context, DelegatingHandler eventSink) {
        super();
        this.scanRequested = false;
        this.scanning = false;
        this.lastEventTime = -1L;
        this.scanConfigs = new ArrayList();
        this.scanCallback = new TwsSelfBleScanCallback(this);
        this.updateReceiver = new BleScanReceiver(this, 0);
        this.wifiConnected = false;
        this.scanAllowed = true;
        this.handler = new ClickListenerHelper(this, Looper.getMainLooper(), 14);
        this.context = context;
        this.eventSink = eventSink;
        this.retryHandler = new ComponentHub(context, 10);
        this.addDefaultConfigs();
        TaskExecutor.getInstance().execute(new TaskRunnable(4, this));
        if(this.context != null) {
            // Listens for the config update broadcast only when a context exists.
            RomVersionUtils.tryRegisterReceiver(this.context, this.updateReceiver, new IntentFilter("com.vivo.daemonService.unifiedconfig.update_finish_broadcast_BleCalreNor"), null, 2);
        }

        this.powerManager = (PowerManager)context.getSystemService("power");
        try {
            // If the default adapter is null, getProfileProxy throws. The catch then logs the
            // error and skips the receiver registration and the Wi-Fi query, so wifiConnected
            // stays false.
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if(this.headsetProfile == null) {
                TwsLogUtils.logDebug("TwsSelfBleScanManager", "initProfileProxy headset");
                // Profile 1 is the headset profile and 2 is A2DP. The proxies arrive
                // asynchronously through the listener, so isBtConnected reports false until they
                // are bound.
                adapter.getProfileProxy(context, new BleProfileServiceListener(this, 0), 1);
            }

            if(this.a2dpProfile == null) {
                TwsLogUtils.logDebug("TwsSelfBleScanManager", "initProfileProxy a2dp");
                adapter.getProfileProxy(context, new BleProfileServiceListener(this, 1), 2);
            }

            this.connectionReceiver = new BleScanReceiver(this, 1);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED");
            intentFilter.addAction("android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED");
            intentFilter.addAction("android.net.wifi.STATE_CHANGE");
            RomVersionUtils.registerReceiver(context, this.connectionReceiver, intentFilter);
            NetworkInfo networkInfo = ((ConnectivityManager)context.getSystemService("connectivity")).getActiveNetworkInfo();
            // True only when an active network exists and its type is 1, the Wi-Fi type.
            this.wifiConnected = networkInfo == null || networkInfo.getType() != 1 ? false : true;
            TwsLogUtils.logDebug("TwsSelfBleScanManager", "initProfileProxy mWifiConnected: " + this.wifiConnected);
        }
        catch(Exception e) {
            TwsLogUtils.logError("TwsSelfBleScanManager", "initProfileProxy, e = " + e);
        }
    }

    /**
     * Appends four fixed entries, using the field meanings that parseConfigs2 assigns: name is the
     * service UUID, state the RSSI threshold, address the package, battery the manufacturer ID,
     * image and signature the data and mask. The first two are UUID filters with manufacturer ID
     * 0. The last two use manufacturer ID 2103, with one-byte data and mask of 8 and 9. The method
     * is called from inside parseConfigs2's lock, which is reentrant, and it does not remove
     * earlier copies.
     */
    public final void addDefaultConfigs() {
        CaltaVoDeviceInfo config1 = new CaltaVoDeviceInfo();
        config1.name = "00008486-0000-1000-8000-00805f9b34fb";
        config1.state = -100;
        config1.address = "tws";
        config1.productName = null;
        config1.version = null;
        config1.battery = 0;
        config1.image = null;
        config1.signature = null;
        config1.width = -1;
        config1.height = -1;
        config1.url = null;
        config1.pairCode = null;
        CaltaVoDeviceInfo config2 = new CaltaVoDeviceInfo();
        config2.name = "00000837-0000-1000-8000-00805f9b34fb";
        config2.state = -100;
        config2.address = "tws";
        config2.productName = null;
        config2.version = null;
        config2.battery = 0;
        config2.image = null;
        config2.signature = null;
        config2.width = -1;
        config2.height = -1;
        config2.url = null;
        config2.pairCode = null;
        byte[] bytes = {8};
        byte[] maskBytes = {8};
        CaltaVoDeviceInfo config3 = new CaltaVoDeviceInfo();
        config3.name = null;
        config3.state = -100;
        config3.address = "tws";
        config3.productName = null;
        config3.version = null;
        config3.battery = 2103;
        config3.image = bytes;
        config3.signature = maskBytes;
        config3.width = 0;
        config3.height = 1;
        config3.url = "int";
        config3.pairCode = "8";
        byte[] signatureBytes = {9};
        byte[] signatureMaskBytes = {9};
        CaltaVoDeviceInfo config4 = new CaltaVoDeviceInfo();
        config4.name = null;
        config4.state = -100;
        config4.address = "tws";
        config4.productName = null;
        config4.version = null;
        config4.battery = 2103;
        config4.image = signatureBytes;
        config4.signature = signatureMaskBytes;
        config4.width = 0;
        config4.height = 1;
        config4.url = "int";
        config4.pairCode = "9";
        synchronized(this.scanConfigs) {
            this.scanConfigs.add(config1);
            this.scanConfigs.add(config2);
            this.scanConfigs.add(config3);
            this.scanConfigs.add(config4);
        }
    }

    /**
     * Returns true if either proxy lists at least one connected device; the headset list is
     * checked first. A null proxy counts as no devices, and an exception leaves the result false.
     */
    public final boolean isBtConnected() {
        boolean connected = false;
        try {
            List<BluetoothDevice> headsetDevices = null;
            List<BluetoothDevice> a2dpDevices = null;
            if(this.headsetProfile != null) {
                headsetDevices = this.headsetProfile.getConnectedDevices();
            }

            if(this.a2dpProfile != null) {
                a2dpDevices = this.a2dpProfile.getConnectedDevices();
            }

            if(headsetDevices != null && headsetDevices.size() > 0) {
                connected = true;
            }
            else if(a2dpDevices != null && a2dpDevices.size() > 0) {
                connected = true;
            }
        }
        catch(Exception e) {
            TwsLogUtils.logErrorWithThrowable("TwsSelfBleScanManager", "isBtConnected, e = ", e);
        }

        LogHelper.logBoolean("isBtConnected ", "TwsSelfBleScanManager", connected);
        return connected;
    }

    public final boolean isWifiConnected() {
        LogJoiner.w(new StringBuilder("isWifiConnected "), this.wifiConnected, "TwsSelfBleScanManager");
        return this.wifiConnected;
    }

    /**
     * Concatenates the asset's lines without separators, which JSON tolerates because newlines are
     * only whitespace between tokens. A missing asset or a read error is logged and leaves
     * scanConfigs unchanged. The reader is closed in finally whether or not parsing succeeded.
     */
    public final void loadConfigFromLocal() {
        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader bufferedReader = null;
        try {
            InputStream inputStream = this.context.getAssets().open("bleCalreNor.json");
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
            String line;
            while((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }

            this.parseConfigs2(stringBuilder.toString());
        }
        catch(Exception e) {
            TwsLogUtils.logErrorWithThrowable("TwsSelfBleScanManager", "loadConfigFromLocal, e =", e);
        }
        finally {
            if(bufferedReader != null) {
                try {
                    bufferedReader.close();
                }
                catch(IOException e) {
                    TwsLogUtils.logErrorWithThrowable("TwsSelfBleScanManager", "loadConfigFromLocal close, e = ", e);
                }
            }
        }
    }

    /**
     * Builds a complete replacement list before touching scanConfigs. Malformed JSON, a missing
     * "scan_config" array or an empty one therefore leaves the current filters in place.
     */
    public final void parseConfigs2(String content) {
        if(TextUtils.isEmpty(content)) {
            TwsLogUtils.logInfo("TwsSelfBleScanManager", "parseConfigs content null!");
            return;
        }

        ArrayList<CaltaVoDeviceInfo> tempConfigs = new ArrayList();
        boolean isTws = false;
        try {
            JSONObject jsonObject = new JSONObject(content);
            JSONArray scanConfigArray = jsonObject.optJSONArray("scan_config");
            if(scanConfigArray == null) {
                return;
            }

            int length = scanConfigArray.length();
            if(length == 0) {
                return;
            }

            int i = 0;
            for(; i < scanConfigArray.length(); ++i) {
                JSONObject configJsonObject = scanConfigArray.optJSONObject(i);
                if(configJsonObject != null) {
                    // org.json optString returns an empty string for a missing key, so this and
                    // the other optString results below are never null.
                    String uuidFilter = configJsonObject.optString("uuid_filter");
                    // A platform-specific threshold takes precedence over the generic one
                    int rssiThreshold = configJsonObject.optInt(rssiThresholdKey, 0);
                    // A product value of 0 cannot be told apart from an absent key; both fall back
                    // to "rssi_threshold", then to -100.
                    if(rssiThreshold == 0) {
                        rssiThreshold = configJsonObject.optInt("rssi_threshold", -100);
                    }

                    String packageName = configJsonObject.optString("package");
                    // Entries without a package are dropped. "tws" is accepted without a lookup,
                    // and any other package is kept only if the package manager finds it
                    // installed.
                    if(TextUtils.isEmpty(packageName)) {
                        continue;
                    }

                    if(!TextUtils.equals(packageName, "tws")) {
                        try {
                            if(this.context.getPackageManager().getPackageInfo(packageName, 16384) == null) {
                                TwsLogUtils.logDebug("TwsSelfBleScanManager", "parseConfigs() not support " + packageName);
                                continue;
                            }
                        }
                        catch(PackageManager.NameNotFoundException e) {
                            TwsLogUtils.logErrorWithThrowable("TwsSelfBleScanManager", "parseConfigs() e = ", e);
                            TwsLogUtils.logDebug("TwsSelfBleScanManager", "parseConfigs() not support " + packageName);
                            continue;
                        }
                    }

                    String regexFilter = configJsonObject.optString("regex_filter");
                    String manufacturerIdStr = configJsonObject.optString("manufacturerID");
                    String manufacturerDataArg = configJsonObject.optString("manufacturerDataArg");
                    String manufacturerMaskArg = configJsonObject.optString("manufacturerMaskArg");
                    int manufacturerId = 0;
                    byte[] manufacturerData = null;
                    byte[] manufacturerMask = null;
                    // Parsed in order ID, data, mask; a failure keeps whatever was parsed before
                    // it. Example: manufacturerID "2103" with bad data hex leaves the ID at 2103
                    // and both data and mask null, which startScanInner replaces with its one-byte
                    // fallback.
                    try {
                        if(!TextUtils.isEmpty(manufacturerIdStr)) {
                            manufacturerId = Integer.parseInt(manufacturerIdStr);
                        }
                        else {
                            manufacturerId = 0;
                        }

                        if(!TextUtils.isEmpty(manufacturerDataArg)) {
                            manufacturerData = QuickStartHelper.hexStringToBytes(manufacturerDataArg);
                        }
                        else {
                            manufacturerData = null;
                        }

                        if(!TextUtils.isEmpty(manufacturerMaskArg)) {
                            manufacturerMask = QuickStartHelper.hexStringToBytes(manufacturerMaskArg);
                        }
                        else {
                            manufacturerMask = null;
                        }
                    }
                    catch(Exception e) {
                        TwsLogUtils.logErrorWithThrowable("TwsSelfBleScanManager", "parseConfigs parse manufacturer error: ", e);
                    }

                    int posStart = -1;
                    int byteLen = -1;
                    String byteMatchType = null;
                    String byteMatchValue = null;
                    JSONObject manufacturerDataJson = configJsonObject.optJSONObject("manufacturerDataJson");
                    // Without a manufacturerDataJson object, position and length stay -1 and the
                    // match strings stay null until the empty-string defaults below.
                    if(manufacturerDataJson != null) {
                        posStart = manufacturerDataJson.optInt("pos_start", -1);
                        byteLen = manufacturerDataJson.optInt("byte_len", -1);
                        byteMatchType = manufacturerDataJson.optString("byte_match_type");
                        byteMatchValue = manufacturerDataJson.optString("byte_match_value");
                    }

                    if(uuidFilter == null) {
                        uuidFilter = "";
                    }

                    if(packageName == null) {
                        packageName = "";
                    }

                    if(regexFilter == null) {
                        regexFilter = "";
                    }

                    String jsonStr = configJsonObject.toString();
                    if(jsonStr == null) {
                        jsonStr = "";
                    }

                    if(byteMatchType == null) {
                        byteMatchType = "";
                    }

                    if(byteMatchValue == null) {
                        byteMatchValue = "";
                    }

                    // The entry is stored with the same field meanings as the built-in configs;
                    // version keeps the whole JSON entry as text.
                    CaltaVoDeviceInfo caltaVoDeviceInfo = new CaltaVoDeviceInfo();
                    caltaVoDeviceInfo.name = uuidFilter;
                    caltaVoDeviceInfo.state = rssiThreshold;
                    caltaVoDeviceInfo.address = packageName;
                    caltaVoDeviceInfo.productName = regexFilter;
                    caltaVoDeviceInfo.version = jsonStr;
                    caltaVoDeviceInfo.battery = manufacturerId;
                    caltaVoDeviceInfo.image = manufacturerData;
                    caltaVoDeviceInfo.signature = manufacturerMask;
                    caltaVoDeviceInfo.width = posStart;
                    caltaVoDeviceInfo.height = byteLen;
                    caltaVoDeviceInfo.url = byteMatchType;
                    caltaVoDeviceInfo.pairCode = byteMatchValue;
                    tempConfigs.add(caltaVoDeviceInfo);
                    // Once any entry carries one of the two built-in UUIDs or a positive
                    // manufacturer ID, isTws stays true for the rest of the loop.
                    if(TextUtils.equals(uuidFilter, "00008486-0000-1000-8000-00805f9b34fb") || (TextUtils.equals(uuidFilter, "00000837-0000-1000-8000-00805f9b34fb")) || manufacturerId > 0) {
                        isTws = true;
                    }

                    TwsLogUtils.logInfo("TwsSelfBleScanManager", "parseConfigs overrideTws: " + isTws + ",uuid_filter:" + uuidFilter + ", " + configJsonObject.toString() + ", manufacturerDataJson: " + manufacturerDataJson);
                }
            }
        }
        catch(JSONException e) {
            TwsLogUtils.logDebug("TwsSelfBleScanManager", "parseConfigs() parse error! " + e);
        }
        catch(Exception e) {
            TwsLogUtils.logDebug("TwsSelfBleScanManager", "parseConfigs() error! " + e);
        }

        // Replacement happens only when at least one entry survived. Example: a document holding
        // one "tws" entry with an unrelated UUID yields that entry followed by the four defaults;
        // a document with manufacturerID "2103" yields only its own entries.
        if(!tempConfigs.isEmpty()) {
            synchronized(this.scanConfigs) {
                this.scanConfigs.clear();
                this.scanConfigs.addAll(tempConfigs);
                // Keep the built-in filters unless the loaded configs already cover them
                if(!isTws) {
                    this.addDefaultConfigs();
                }
            }
        }
    }

    /**
     * Rewrites two global BLE low-power settings only when they hold specific values: interval
     * 1100 becomes 5120 and window 110 becomes 512. Absent settings (-1) and any other values are
     * left as they are.
     */
    public final void resetScanConfig() {
        if(this.context == null) {
            TwsLogUtils.logDebug("TwsSelfBleScanManager", "resetScanConfig context is null");
            return;
        }

        int interval;
        ContentResolver contentResolver = this.context.getContentResolver();
        interval = Settings.Global.getInt(contentResolver, "ble_scan_low_power_interval_ms", -1);
        int scanWindow = Settings.Global.getInt(contentResolver, "ble_scan_low_power_window_ms", -1);
        if(interval == 1100) {
            interval = 5120;
            Settings.Global.putInt(contentResolver, "ble_scan_low_power_interval_ms", interval);
        }

        if(scanWindow == 110) {
            scanWindow = 512;
            Settings.Global.putInt(contentResolver, "ble_scan_low_power_window_ms", scanWindow);
        }
    }

    /**
     * Filters are built under the scanConfigs lock, but the scan itself starts outside it. A
     * configured data and mask must have equal lengths, because setManufacturerData throws for a
     * mismatched mask, and that exception also leaves this method.
     */
    public final boolean startScanInner(BluetoothAdapter bluetoothAdapter, boolean enable, String deviceAddress) {
        ArrayList filters = new ArrayList();
        synchronized(this.scanConfigs) {
            for (CaltaVoDeviceInfo config : this.scanConfigs) {
                if (config == null) {
                    continue;
                }

                ScanFilter filter;
                // A positive manufacturer ID selects a manufacturer-data filter. Otherwise an empty
                // name is skipped and any other name is parsed as a service UUID, and this loop
                // sits outside the try, so an exception
                // from ParcelUuid.fromString leaves this method.
                if (config.battery > 0) {
                    ScanFilter.Builder builder = new ScanFilter.Builder();
                    byte[] manufacturerData = null;
                    byte[] manufacturerMask = null;
                    if (config.battery > 0) {
                        manufacturerData = config.image;
                        if (manufacturerData == null || manufacturerData.length == 0) {
                            manufacturerData = new byte[]{0x8};
                        }
                    }
                    if (config.battery > 0) {
                        manufacturerMask = config.signature;
                        if (manufacturerMask == null || manufacturerMask.length == 0) {
                            manufacturerMask = new byte[]{0x8};
                        }
                    }
                    filter = builder.setManufacturerData(
                            config.battery,
                            manufacturerData,
                            manufacturerMask
                    ).build();
                } else if (TextUtils.isEmpty(config.name)) {
                    continue;
                } else {
                    filter = new ScanFilter.Builder().setServiceUuid(
                            ParcelUuid.fromString(config.name)
                    ).build();
                }
                filters.add(filter);
            }
        }
        // A valid address adds one more filter rather than narrowing the others. Android reports a
        // result matching any filter in the list, so that device is seen even when it matches no
        // config.
        if (!TextUtils.isEmpty(deviceAddress) && BluetoothAdapter.checkBluetoothAddress(deviceAddress)) {
            filters.add(new ScanFilter.Builder().setDeviceAddress(deviceAddress).build());
        }
        ScanSettings.Builder builder = new ScanSettings.Builder();
        // enable selects scan mode 0 (low power); otherwise mode 2 (low latency) is used.
        ScanSettings settings = builder.setScanMode(enable ? 0 : 2).build();
        BluetoothLeScanner scanner = bluetoothAdapter.getBluetoothLeScanner();
        // On this platform scanning is suppressed while both Bluetooth audio and Wi-Fi are connected
        if ("SAMSUNG".equals(productSolution)) {
            if (!this.isBtConnected() || !this.isWifiConnected()) {
                this.scanAllowed = true;
            } else {
                this.scanAllowed = false;
            }
        } else {
            this.scanAllowed = true;
        }
        // Returns false only when startScan throws. A null scanner, for example while Bluetooth is
        // off, or a disallowed scan also returns true with scanning unchanged, so callers cannot
        // use the result to tell whether a scan started.
        try {
            if (scanner != null && this.scanAllowed) {
                scanner.startScan(filters, settings, this.scanCallback);
                TwsLogUtils.logInfo("TwsSelfBleScanManager", "startScanInner");
                this.scanning = true;
            }
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("TwsSelfBleScanManager", "startScanInner, e = ", e);
            return false;
        }
        return true;
    }

    /**
     * scanRequested is cleared and the settings are restored even when no scan is running. Only a
     * running scan is stopped and reported to the callback. stopScanInner's result is ignored, and
     * scanning becomes false after the callback runs.
     */
    public final void stopBleScanning() {
        this.scanRequested = false;
        if(!this.scanning) {
            TwsLogUtils.logInfo("TwsSelfBleScanManager", "not scanning");
            this.resetScanConfig();
            return;
        }

        TwsLogUtils.logInfo("TwsSelfBleScanManager", "stopBleScanning");
        this.resetScanConfig();
        this.stopScanInner();
        // The callback is read from the event sink's target each time, so a callback set or
        // cleared later is respected; null means nobody is told.
        BleScanCallback callback = (BleScanCallback)((BleScanClient)this.eventSink.target).quaternary;
        if(callback != null) {
            callback.onScanStopped();
        }

        this.scanning = false;
    }

    /**
     * Uses the default adapter rather than the one passed to startScanInner. Returns false only
     * when stopScan throws; a null scanner counts as success.
     */
    public final boolean stopScanInner() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothLeScanner bluetoothLeScanner = adapter.getBluetoothLeScanner();
        if(bluetoothLeScanner != null) {
            try {
                bluetoothLeScanner.stopScan(this.scanCallback);
                TwsLogUtils.logInfo("TwsSelfBleScanManager", "stopScanInner");
            }
            catch(Exception e) {
                return false;
            }
        }

        return true;
    }
}
