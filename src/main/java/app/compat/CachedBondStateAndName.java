/*
 * Process-wide LRU caches, keyed by Bluetooth address, for device bond states and display names,
 * shared through a lazily created singleton. getBluetoothName and getDongleName fill their caches
 * on first lookup. If the system name is empty or just the device's own address and the device is
 * unbonded, the name falls back to stored earbud and dongle records. getBondState reads the system
 * bond state once per address. After that it serves the cached value until setBondState overwrites
 * it or the entry is evicted.
 */
package app.compat;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;
import android.util.LruCache;

import com.google.gson.Gson;
import com.vivo.commonbase.bean.DongleInfoBean;
import com.vivo.commonbase.bean.DongleInfoListBean;

import java.util.List;

import buds.BudsInfo;
import logutil.TwsLogUtils;
import app.jovi.UsbCommonUtils;

public class CachedBondStateAndName {

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    public static volatile CachedBondStateAndName instance = null;
    public final LruCache<String, Integer> bondStateCache;
    public final LruCache<String, String> bluetoothNameCache;
    public final LruCache<String, String> dongleNameCache;
    public final LruCache<String, String> spareCache;
    public final LruCache<String, Integer> bondStates;

    public CachedBondStateAndName() {
        // Each cache holds up to 100 entries; beyond that the least recently used address is
        // dropped.
        bondStateCache = new LruCache<>(100);
        bluetoothNameCache = new LruCache<>(100);
        dongleNameCache = new LruCache<>(100);
        spareCache = new LruCache<>(100);
        bondStates = new LruCache<>(100);
    }

    public static CachedBondStateAndName getInstance() {
        if (instance == null) {
            synchronized (CachedBondStateAndName.class) {
                if (instance == null) {
                    instance = new CachedBondStateAndName();
                }
            }
        }
        return instance;
    }

    public String getBluetoothName(BluetoothDevice device) {
        if (device == null) {
            return null;
        }
        String address = device.getAddress();
        String bluetoothName = bluetoothNameCache.get(address);
        // A cached name is returned as is; only a missing or empty entry triggers a fresh lookup.
        if (TextUtils.isEmpty(bluetoothName)) {
            String devName = android.support.v4.media.session.EarbudHelpers.T(device.getName());
            // An unresolved name goes through getDongleName, which also stores its result in
            // dongleNameCache.
            if (isNameUnresolved(device, devName)) {
                bluetoothName = getDongleName(device);
            } else {
                bluetoothName = devName;
            }
        }

        address = device.getAddress();
        // Empty names are never cached, so a device whose name stays unresolved is looked up again
        // on every call.
        if (!TextUtils.isEmpty(address) && !TextUtils.isEmpty(bluetoothName)) {
            bluetoothNameCache.put(address, bluetoothName);
        }
        return bluetoothName;
    }

    public String getDongleName(BluetoothDevice device) {
        if (device == null) {
            return null;
        }
        String address = device.getAddress();
        String dongleName = dongleNameCache.get(address);
        // If anything in here throws, including JSON parsing, the method returns whatever
        // dongleName held at that moment: the raw system name or null.
        try {
            if (TextUtils.isEmpty(dongleName)) {
                // Uses the raw getName() value, not passed through T as in getBluetoothName.
                dongleName = device.getName();
                if (isNameUnresolved(device, dongleName)) {
                    String earbudInfoJson = MMKVUtil.getStringWithTimeout("key_dongle_info");
                    BudsInfo budsInfo = UsbCommonUtils.INSTANCE.parseEarbudInfo(earbudInfoJson);
                    // A matching stored earbud record wins; the connection history list is only
                    // read when it does not match.
                    if (budsInfo != null && TextUtils.equals(device.getAddress(), (CharSequence) budsInfo.getAddress())) {
                        dongleName = (String) budsInfo.getName();
                    } else {
                        String dongleHasConnInfoListJson = MMKVUtil.getStringWithTimeout("key_dongle_has_conn_list");
                        DongleInfoListBean dongleInfoListBean = new Gson().fromJson(dongleHasConnInfoListJson, DongleInfoListBean.class);
                        if (dongleInfoListBean != null && !dongleInfoListBean.getDongleInfoList().isEmpty()) {
                            List<DongleInfoBean> dongleInfoList = dongleInfoListBean.getDongleInfoList();
                            // No break, so if several entries share the address the last one's
                            // name is kept.
                            for (DongleInfoBean dongleInfo : dongleInfoList) {
                                if (dongleInfo != null && TextUtils.equals(device.getAddress(), dongleInfo.getMacAddress())) {
                                    dongleName = dongleInfo.getDeviceName();
                                }
                            }
                        }
                    }
                }
            }

            address = device.getAddress();
            if (!TextUtils.isEmpty(address) && !TextUtils.isEmpty(dongleName)) {
                dongleNameCache.put(address, dongleName);
            }
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("CachedBondStateAndName", "getDongleBudsName error: ", e);
        }
        return dongleName;
    }

    /**
     * Precedence groups this as (a valid address string equal to the device's address) or an empty
     * name, and either case then also needs BOND_NONE. For example, an empty name on a bonded
     * device returns false and the empty name is kept.
     */
    public boolean isNameUnresolved(BluetoothDevice device, String devName) {
        if (BluetoothAdapter.checkBluetoothAddress(devName)
                && TextUtils.equals(device.getAddress(), devName)
                || TextUtils.isEmpty(devName)) {
            // Goes through getBondState, so this check can fill bondStateCache for the address.
            if (getBondState(device) == BluetoothDevice.BOND_NONE) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null device reports BOND_NONE, which isNameUnresolved treats as unbonded.
     */
    public int getBondState(BluetoothDevice device) {
        if (device == null) {
            TwsLogUtils.logDebug("CachedBondStateAndName", "getBondState: device is null");
            return BluetoothDevice.BOND_NONE;
        }

        String address = device.getAddress();
        Integer cachedBondState = bondStateCache.get(address);
        int bondState;
        if (cachedBondState != null) {
            bondState = cachedBondState;
        } else {
            // First query for this address; stored through setBondState, so later calls skip the
            // system call even if the real bond state changes meanwhile.
            bondState = device.getBondState();
            TwsLogUtils.logDebug("CachedBondStateAndName", "getBondState: "
                    + "no cache, getBondState: " + bondState
                    + ", address : " + android.support.v4.media.session.EarbudHelpers.I(address));
            setBondState(address, bondState);
        }
        return bondState;
    }

    /**
     * Clears only the name cache; dongleNameCache and the cached bond state for the address stay.
     */
    public void removeBluetoothName(String address) {
        if (TextUtils.isEmpty(address)) {
            TwsLogUtils.logDebug("CachedBondStateAndName", "removeBluetoothName: address is null");
            return;
        }
        bluetoothNameCache.remove(address);
    }

    /**
     * This is the only path that refreshes a cached bond state; getBondState never re-reads once
     * an entry exists.
     */
    public void setBondState(String address, int bondState) {
        if (TextUtils.isEmpty(address)) {
            TwsLogUtils.logDebug("CachedBondStateAndName", "setBondState: address is null");
            return;
        }

        bondStateCache.put(address, bondState);
    }
}
