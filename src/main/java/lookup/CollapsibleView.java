/*
 * Builds a lookup from each data-binding variable's integer id, taken from the BR constants, to
 * that variable's name as a string, once at class initialization. The static block fills BR_NAMES
 * before any reader can reach the field. A read passes a BR id and gets the name back, or null for
 * an id with no entry.
 */
package lookup;

import android.util.SparseArray;

import com.vivo.tws.ui.BR;

/**
 * Names of this module's data-binding variables by their BR id, with 0 being "_all"; read by
 * DataBinderMapperImpl.convertBrIdToString.
 */
public abstract class CollapsibleView {
    /**
     * SparseArray keeps its int keys sorted and finds them by binary search, without boxing the
     * keys. The capacity of 64 fits the 64 puts below, so the arrays need not grow while they are
     * filled.
     */
    public static final SparseArray<String> BR_NAMES = new SparseArray<>(64);

    static {
        // Each entry pairs a BR field with a string spelled exactly like that field, so the name
        // returned for an id matches the field's name. The puts need not come in key order,
        // because SparseArray inserts each key at its sorted place.
        BR_NAMES.put(BR._all, "_all");
        BR_NAMES.put(BR.a2dpChecked, "a2dpChecked");
        BR_NAMES.put(BR.a2dpSummary, "a2dpSummary");
        BR_NAMES.put(BR.a2dpVisible, "a2dpVisible");
        BR_NAMES.put(BR.activeDevice, "activeDevice");
        BR_NAMES.put(BR.attr, "attr");
        BR_NAMES.put(BR.boxBattery, "boxBattery");
        BR_NAMES.put(BR.boxsw, "boxsw");
        BR_NAMES.put(BR.capabilitySupported, "capabilitySupported");
        BR_NAMES.put(BR.currentPlaying, "currentPlaying");
        BR_NAMES.put(BR.currentStatus, "currentStatus");
        BR_NAMES.put(BR.currentTab, "currentTab");
        BR_NAMES.put(BR.currentVersion, "currentVersion");
        BR_NAMES.put(BR.curveData, "curveData");
        BR_NAMES.put(BR.deviceName, "deviceName");
        BR_NAMES.put(BR.deviceOfMultipleA2DPFeatureStatus, "deviceOfMultipleA2DPFeatureStatus");
        BR_NAMES.put(BR.earState, "earState");
        BR_NAMES.put(BR.earbudAttr, "earbudAttr");
        BR_NAMES.put(BR.event, "event");
        BR_NAMES.put(BR.flag, "flag");
        BR_NAMES.put(BR.fromTest, "fromTest");
        BR_NAMES.put(BR.hfpChecked, "hfpChecked");
        BR_NAMES.put(BR.hfpSummary, "hfpSummary");
        BR_NAMES.put(BR.hfpVisible, "hfpVisible");
        BR_NAMES.put(BR.hidChecked, "hidChecked");
        BR_NAMES.put(BR.hidSummary, "hidSummary");
        BR_NAMES.put(BR.hidVisible, "hidVisible");
        BR_NAMES.put(BR.hqChecked, "hqChecked");
        BR_NAMES.put(BR.hqCodecName, "hqCodecName");
        BR_NAMES.put(BR.hqEnabled, "hqEnabled");
        BR_NAMES.put(BR.hqListEnabled, "hqListEnabled");
        BR_NAMES.put(BR.hqListVisible, "hqListVisible");
        BR_NAMES.put(BR.hqSummary, "hqSummary");
        BR_NAMES.put(BR.hqVisible, "hqVisible");
        BR_NAMES.put(BR.infoFromEarBud, "infoFromEarBud");
        BR_NAMES.put(BR.isConnected, "isConnected");
        BR_NAMES.put(BR.isSuportMultipleA2DPFeatureForMobile, "isSuportMultipleA2DPFeatureForMobile");
        BR_NAMES.put(BR.isSupportMultipleA2DPFeatureForDevice, "isSupportMultipleA2DPFeatureForDevice");
        BR_NAMES.put(BR.leftBattery, "leftBattery");
        BR_NAMES.put(BR.leftGoodResult, "leftGoodResult");
        BR_NAMES.put(BR.leftIsConnect, "leftIsConnect");
        BR_NAMES.put(BR.leftSw, "leftSw");
        BR_NAMES.put(BR.len, "len");
        BR_NAMES.put(BR.lineSet, "lineSet");
        BR_NAMES.put(BR.listenAudioSwitchState, "listenAudioSwitchState");
        BR_NAMES.put(BR.newVersion, "newVersion");
        BR_NAMES.put(BR.option, "option");
        BR_NAMES.put(BR.request, "request");
        BR_NAMES.put(BR.rightBattery, "rightBattery");
        BR_NAMES.put(BR.rightGoodResult, "rightGoodResult");
        BR_NAMES.put(BR.rightIsConnect, "rightIsConnect");
        BR_NAMES.put(BR.rightSw, "rightSw");
        BR_NAMES.put(BR.showAbsVolume, "showAbsVolume");
        BR_NAMES.put(BR.soundPlayEnabled, "soundPlayEnabled");
        BR_NAMES.put(BR.soundType, "soundType");
        BR_NAMES.put(BR.stage, "stage");
        BR_NAMES.put(BR.state, "state");
        BR_NAMES.put(BR.status, "status");
        BR_NAMES.put(BR.tabIndex, "tabIndex");
        BR_NAMES.put(BR.testTitle, "testTitle");
        BR_NAMES.put(BR.updateInfo, "updateInfo");
        BR_NAMES.put(BR.upgradeMode, "upgradeMode");
        BR_NAMES.put(BR.viewBean, "viewBean");
        // An id not put here makes the lookup return null, so a new binding variable needs its own
        // line. If two BR fields held the same int, the later put would replace the earlier name.
        BR_NAMES.put(BR.viewModel, "viewModel");
    }
}
