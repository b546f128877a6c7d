/*
 * Builds one static table from integer ids to variable-name strings. The table is filled once,
 * when the class is first initialised, and read through the public keys field. Ids run without
 * gaps from 0 to 81, each put exactly once. After the leading entry, names follow case-sensitive
 * ASCII order, so "earState" sorts before "earbudAttr" and "selectNetTypeVisible" before
 * "selected". Because the array is raw, a lookup returns Object and the caller casts it to String;
 * an id outside 0 to 81 yields null.
 */
package app.binding;

import android.util.SparseArray;

/**
 * Ids of the variables used in data binding layouts, mapped to their names.
 */
public abstract class BindingKeys {
    /**
     * Initial capacity 82 matches the 82 put calls below, so no growth is needed while filling.
     * The field is final, but the array itself stays mutable and is shared by every reader.
     */
    public static final SparseArray keys = new SparseArray(82); // Map of ID to variable name

    static {
        // Id 0 is taken by "_all", so the named variables start at id 1.
        keys.put(0, "_all");
        keys.put(1, "a2dpChecked");
        keys.put(2, "a2dpStateDesc");
        keys.put(3, "a2dpSummary");
        keys.put(4, "a2dpVisible");
        keys.put(5, "activeDevice");
        keys.put(6, "activity");
        keys.put(7, "adapter");
        keys.put(8, "attr");
        keys.put(9, "boxBattery");
        keys.put(10, "boxsw");
        keys.put(11, "capabilitySupported");
        keys.put(12, "clewtoneDescribe");
        keys.put(13, "currentPlaying");
        keys.put(14, "currentStatus");
        keys.put(15, "currentTab");
        keys.put(16, "currentVersion");
        keys.put(17, "data");
        keys.put(18, "deviceName");
        keys.put(19, "deviceOfMultipleA2DPFeatureStatus");
        keys.put(20, "download");
        keys.put(21, "earState");
        keys.put(22, "earbudAttr");
        keys.put(23, "event");
        keys.put(24, "flag");
        keys.put(25, "fromTest");
        keys.put(26, "hasClewtone");
        keys.put(27, "hfpChecked");
        keys.put(28, "hfpSummary");
        keys.put(29, "hfpVisible");
        keys.put(30, "hidChecked");
        keys.put(31, "hidSummary");
        keys.put(32, "hidVisible");
        keys.put(33, "hqChecked");
        keys.put(34, "hqCodecName");
        keys.put(35, "hqEnabled");
        keys.put(36, "hqListEnabled");
        keys.put(37, "hqListVisible");
        keys.put(38, "hqSummary");
        keys.put(39, "hqVisible");
        keys.put(40, "infoFromEarBud");
        keys.put(41, "isConnected");
        keys.put(42, "isSuportMultipleA2DPFeatureForMobile");
        keys.put(43, "isSupportMultipleA2DPFeatureForDevice");
        keys.put(44, "leftBattery");
        keys.put(45, "leftGoodResult");
        keys.put(46, "leftIsConnect");
        keys.put(47, "leftSw");
        keys.put(48, "len");
        keys.put(49, "lineSet");
        keys.put(50, "listenAudioStateDesc");
        keys.put(51, "listenAudioSwitchState");
        keys.put(52, "loaded");
        keys.put(53, "model");
        keys.put(54, "netType");
        keys.put(55, "netTypeString");
        keys.put(56, "newVersion");
        keys.put(57, "option");
        keys.put(58, "request");
        keys.put(59, "resId");
        keys.put(60, "rightBattery");
        keys.put(61, "rightGoodResult");
        keys.put(62, "rightIsConnect");
        keys.put(63, "rightSw");
        keys.put(64, "selectNetTypeVisible");
        keys.put(65, "selected");
        keys.put(66, "showAbsVolume");
        keys.put(67, "size");
        keys.put(68, "smartOta");
        keys.put(69, "stage");
        keys.put(70, "state");
        keys.put(71, "status");
        keys.put(72, "supportListenAudio");
        keys.put(73, "testTitle");
        keys.put(74, "themeDescribe");
        keys.put(75, "title");
        keys.put(76, "updateInfo");
        keys.put(77, "upgradeMode");
        keys.put(78, "url");
        keys.put(79, "viewBean");
        keys.put(80, "viewDimension");
        // Last entry, id 81; the next unused id is 82.
        keys.put(81, "viewModel");
    }
}
