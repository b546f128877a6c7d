/*
 * Receives BLE scan results from the platform and matches each advertisement against the manager's
 * shared list of device configs. A config with a positive manufacturer id matches when an integer
 * read from that manufacturer's data equals its pairCode. Otherwise it matches by service UUID
 * string, plus an optional regex on the cached device name. The config list is read under a lock
 * on manager.scanConfigs, so code that changes it must synchronize on that same object. Matches
 * whose address is "tws" go to the event sink's BleScanCallback whatever their RSSI; other matches
 * go to the retry handler only when the RSSI reaches the config's threshold.
 */
package app.blescan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.ParcelUuid;
import android.text.TextUtils;

import app.bluetooth3.BleScanClient;
import app.compat.CachedBondStateAndName;
import app.core.ComponentHub;
import app.delegate2.DelegatingHandler;
import com.android.vivo.tws.caltavo.manager.CaltaVoDeviceInfo;
import com.android.vivo.tws.caltavo.utils.TwsCaltaVoUtils;
import com.torviria.core.utils.ByteUtils;
import logutil.TwsLogUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public final class TwsSelfBleScanCallback extends ScanCallback {
    /**
     * Supplies scanConfigs, eventSink, retryHandler and lastEventTime, all of which are read again
     * on every callback.
     */
    public final TwsBleScanManager manager;

    public TwsSelfBleScanCallback(TwsBleScanManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public final void onBatchScanResults(List results) {
        // Batch results are only logged here and never matched against the configs.
        TwsLogUtils.logInfo("TwsSelfBleScanManager", "onBatchScanResults: list size:" + results.size());
    }

    @Override
    public final void onScanFailed(int errorCode) {
        TwsLogUtils.logError("TwsSelfBleScanManager", "onScanFailed: errorCode:" + errorCode);
        // The event sink and the callback it holds may each be null; in that case the failure is
        // only logged.
        DelegatingHandler eventSink = this.manager.eventSink;
        if (eventSink != null) {
            BleScanCallback callback = (BleScanCallback) ((BleScanClient) eventSink.target).quaternary;
            if (callback != null) {
                callback.onScanFailed(errorCode);
            }
        }
    }

    @Override
    public final void onScanResult(int callbackType, ScanResult result) {
        // Results are dropped without logging when there is no adapter or it is disabled.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if(adapter != null) {
            if(adapter.isEnabled()) {
                // Any exception raised while matching is caught below, so it ends the processing
                // of this one result and no further configs are tried.
                try {
                    BluetoothDevice device = result.getDevice();
                    ScanRecord scanRecord = result.getScanRecord();
                    TwsLogUtils.logInfo("TwsSelfBleScanManager", "device: " + device + ", scanRecord " + scanRecord);
                    if(device == null || scanRecord == null) {
                        TwsLogUtils.logWarning("TwsSelfBleScanManager", "device: " + device + ", scanRecord " + scanRecord);
                        return;
                    }
                    // The name is looked up once, outside the lock, and reused for every config's
                    // pattern check.
                    String deviceName = CachedBondStateAndName.getInstance().getBluetoothName(device);
                    CaltaVoDeviceInfo matched;
                    // The first config that matches wins, so the order of scanConfigs decides
                    // which one is used.
                    synchronized(this.manager.scanConfigs) {
                        Iterator iterator = this.manager.scanConfigs.iterator();
                        // Match by manufacturer data when a manufacturer id is configured,
                        // otherwise by service UUID and optional device name pattern.
                        configLoop:
                        while(true) {
                            if(!iterator.hasNext()) {
                                matched = null;
                                break;
                            }
                            matched = (CaltaVoDeviceInfo) iterator.next();
                            if(matched == null) {
                                continue;
                            }
                            // The battery field serves as the manufacturer id, and width and
                            // height serve as the offset and byte count of the value to compare.
                            int manufacturerId = matched.battery;
                            if(manufacturerId > 0) {
                                byte[] manufacturerData = scanRecord.getManufacturerSpecificData(manufacturerId);
                                if(manufacturerData == null) {
                                    continue;
                                }
                                if(matched.width <= -1) {
                                    continue;
                                }
                                if(matched.height <= -1) {
                                    continue;
                                }
                                // The data must be strictly longer than offset plus count. For
                                // example, width 1 and height 2 need at least 4 bytes, so a 3-byte
                                // payload is skipped.
                                if(manufacturerData.length <= matched.width + matched.height) {
                                    continue;
                                }
                                // array() returns the wrapped array itself, so data holds the same
                                // bytes as manufacturerData, and setting the order does not
                                // reorder them.
                                byte[] data = ByteBuffer.wrap(manufacturerData).order(ByteOrder.LITTLE_ENDIAN).array();
                                int length = matched.height;
                                // Only the "int" type is compared, and the span must be 1 to 4
                                // bytes so it fits an int; width 1, height 2 reads 2 bytes from
                                // offset 1.
                                if(!"int".equals(matched.url) || length <= 0 || length > 4) {
                                    continue;
                                }
                                int value = ByteUtils.bytesToInt(data, matched.width, length);
                                // pairCode is parsed on every comparison; a non-numeric value
                                // throws here and ends processing of this result through the catch
                                // below.
                                if(value != Integer.parseInt(matched.pairCode)) {
                                    continue;
                                }
                                TwsLogUtils.logInfoFormatted("TwsSelfBleScanManager", "onScanResult matched, realData: %s, value: %d, matchValue: %s", TwsCaltaVoUtils.bytesToHexString(data), value, matched.pairCode);
                            }
                            else {
                                // Without a manufacturer id, the config's name must equal a
                                // service UUID in its standard lowercase, hyphenated string form.
                                List<ParcelUuid> serviceUuids = scanRecord.getServiceUuids();
                                if(serviceUuids == null) {
                                    continue;
                                }
                                Iterator<ParcelUuid> uuidIterator = serviceUuids.iterator();
                                while(true) {
                                    if(!uuidIterator.hasNext()) {
                                        // If none of the advertised UUIDs matches, the next config
                                        // is tried.
                                        continue configLoop;
                                    }
                                    UUID uuid = uuidIterator.next().getUuid();
                                    if(uuid != null) {
                                        if(!TextUtils.equals(uuid.toString(), matched.name)) {
                                            continue;
                                        }
                                    }
                                    else {
                                        continue;
                                    }

                                    // This exits only the UUID loop after a match, and the device
                                    // name check still has to pass.
                                    break;
                                }

                                // String.matches must match the whole name. An unknown name fails
                                // any config that sets a pattern.
                                if(!TextUtils.isEmpty(matched.productName)) {
                                    if(deviceName == null) {
                                        continue;
                                    }

                                    if(!deviceName.matches(matched.productName)) {
                                        continue;
                                    }
                                }
                            }

                            // Reaching this point means matched holds the accepted config.
                            break;
                        }
                    }

                    if(matched != null) {
                        TwsLogUtils.logInfo("TwsSelfBleScanManager", "onScanResult: " + matched.address + ", " + device + ", " + deviceName + ", rssi: " + result.getRssi() + ", txPower: " + result.getTxPower());
                        // state acts as the minimum RSSI. With state -70, an RSSI of -60 passes
                        // and -80 falls below the threshold.
                        boolean belowThreshold = true;
                        if(result.getRssi() >= matched.state) {
                            belowThreshold = false;
                        }

                        // Configs with address "tws" bypass the RSSI threshold and are handed
                        // straight to the scan callback.
                        if(TextUtils.equals(matched.address, "tws")) {
                            DelegatingHandler eventSink = this.manager.eventSink;
                            int rssi = result.getRssi();
                            BleScanCallback callback = eventSink == null ? null : (BleScanCallback) ((BleScanClient) eventSink.target).quaternary;
                            if(callback != null) {
                                callback.onScanResult(rssi, device, scanRecord);
                            }

                            return;
                        }

                        // Matches other than "tws" that are below the threshold are dropped.
                        if(belowThreshold) {
                            return;
                        }

                        ComponentHub retryHandler = this.manager.retryHandler;
                        if(retryHandler != null) {
                            // The handler gets the config's address and version, the raw result,
                            // and the manager's lastEventTime.
                            retryHandler.onScanResult(matched.address, result, matched.version, this.manager.lastEventTime);
                        }
                    }
                }
                catch(Exception e) {
                    TwsLogUtils.logError("TwsSelfBleScanManager", "onScanResult, e: " + e);
                }
            }
        }
    }
}
