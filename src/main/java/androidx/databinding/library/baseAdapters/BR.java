/*
 * Maps each data-binding variable name to the int id that bindings and observable models pass when
 * a variable is set or changed; every value below is distinct, so one id picks out exactly one
 * variable, and the numbers climb with the names except for the three set above 81.
 */
package androidx.databinding.library.baseAdapters;

/**
 * Ids of the data-binding variables. "_all" is 0; each id is the number that the generated
 * bindings that use plain numbers give the name (lineSet 49, viewModel 81 ...). Names those
 * bindings don't use take free numbers, in alphabetical order where one fits, else from 82.
 */
public class BR {
    /**
     * Data binding reads id 0 as every property at once, so a change notified with it makes
     * bindings re-read all their bound values.
     */
    public static final int _all = 0;
    /**
     * These are compile-time constants, so their values are copied into each class that reads
     * them; a changed number only takes effect once those classes are rebuilt.
     */
    public static final int a2dpChecked = 1;
    public static final int a2dpSummary = 2;
    public static final int a2dpVisible = 4;
    public static final int activeDevice = 5;
    public static final int attr = 8;
    public static final int boxBattery = 9;
    public static final int boxsw = 10;
    public static final int capabilitySupported = 11;
    public static final int currentPlaying = 13;
    public static final int currentStatus = 14;
    public static final int currentTab = 15;
    public static final int currentVersion = 16;
    /**
     * Its 82 puts curveData above viewModel's 81 even though the name sorts between currentVersion
     * (16) and deviceName (18).
     */
    public static final int curveData = 82;
    public static final int deviceName = 18;
    public static final int deviceOfMultipleA2DPFeatureStatus = 19;
    public static final int earState = 20;
    public static final int earbudAttr = 22;
    public static final int event = 23;
    public static final int flag = 24;
    public static final int fromTest = 25;
    public static final int hfpChecked = 27;
    public static final int hfpSummary = 28;
    public static final int hfpVisible = 29;
    public static final int hidChecked = 30;
    public static final int hidSummary = 31;
    public static final int hidVisible = 32;
    public static final int hqChecked = 33;
    public static final int hqCodecName = 34;
    public static final int hqEnabled = 35;
    public static final int hqListEnabled = 36;
    public static final int hqListVisible = 37;
    public static final int hqSummary = 38;
    public static final int hqVisible = 39;
    public static final int infoFromEarBud = 40;
    public static final int isConnected = 41;
    public static final int isSuportMultipleA2DPFeatureForMobile = 42;
    public static final int isSupportMultipleA2DPFeatureForDevice = 43;
    public static final int leftBattery = 44;
    public static final int leftGoodResult = 45;
    public static final int leftIsConnect = 46;
    public static final int leftSw = 47;
    public static final int len = 48;
    public static final int lineSet = 49;
    public static final int listenAudioSwitchState = 51;
    public static final int newVersion = 56;
    public static final int option = 57;
    public static final int request = 58;
    public static final int rightBattery = 60;
    public static final int rightGoodResult = 61;
    public static final int rightIsConnect = 62;
    public static final int rightSw = 63;
    public static final int showAbsVolume = 66;
    public static final int soundPlayEnabled = 67;
    /**
     * soundType gets 83, the next free number after curveData.
     */
    public static final int soundType = 83;
    public static final int stage = 69;
    public static final int state = 70;
    public static final int status = 71;
    /**
     * tabIndex gets 84, the highest id here, so a new name taking a number past the generated ones
     * would start at 85.
     */
    public static final int tabIndex = 84;
    public static final int testTitle = 73;
    public static final int updateInfo = 74;
    public static final int upgradeMode = 75;
    public static final int viewBean = 79;
    public static final int viewModel = 81;
}
