/*
 * Holds the decoded state of one pair of wireless earbuds: pair state, earbud and case bits,
 * batteries, charge bits, versions and model, plus the config and resource beans used to show
 * them. A freshly parsed bean is merged into a long-lived one by updateScanResultInfo, which may
 * then start pairing. Pairing goes either through createBond on the GATT manager or through
 * classic Bluetooth discovery. isInfoChanged compares the merged state against an older snapshot.
 * The UUID is static, so every instance shares it, and the dismiss type is volatile so its value
 * is visible across threads.
 */
package com.android.vivo.tws.caltavo.bean;

import logging.LogHelper;

import gatt.GattManagerHolder;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.support.v4.media.session.EarbudHelpers;
import android.text.TextUtils;

import app.compat.CachedBondStateAndName;
import app.compat.DeviceTypeUtils;

import com.android.vivo.tws.caltavo.utils.TwsCaltaVoUtils;
import com.vivo.commonbase.bean.EarbudCaltaVo;
import com.vivo.commonbase.bean.ResBean;
import com.vivo.commonbase.bean.TwsConfig;
import com.vivo.tws.bean.EarbudModels;

import logutil.TwsLogUtils;

import platform.PlatformInfo;

/*
 mBaseStateEarbudsCount 低位：
 bit0：左耳在盒内；
 bit1：右耳在盒内；
 bit2：盒合盖；
 bit3：飞鱼合盖；
 */
public class TwsCaltaVoDeviceBean {
    private static final int OFFSET_MAX = 21;
    private static final int UUID = 34436;
    private static final int UUID_NEW = 14088;//0x3708
    private static final int AD_LENGTH = 0x15;//21
    private static final int AD_TYPE = 0x03;

    /**
     * These are bit masks over mBaseStateEarbudsCount, not counts. LEFT_RIGHT_EARBUDS_IN_BASE is
     * bits 0 and 1 together, so a value of 7 still reports both earbuds in the case.
     * NO_EARBUD_IN_BASE is instead compared against the whole value.
     */
    private static final int NO_EARBUD_IN_BASE = 0;
    private static final int LEFT_EARBUD_IN_BASE = 1;
    private static final int RIGHT_EARBUD_IN_BASE = 2;
    private static final int LEFT_RIGHT_EARBUDS_IN_BASE = 3;
    private static final int BASE_CLOSED = 4;
    private static final int FEIYU_CLOSED = 8;
    public static final int ALL_BASE_CLOSED = 7;


    /**
     * These are bit masks over mChargeState. For example, 5 (bits 0 and 2) means the left earbud
     * and the case are charging and the right earbud is not.
     */
    private static final int LEFT_EARBUD_CHARGE = 1;
    private static final int RIGHT_EARBUD_CHARGE = 2;
    private static final int BASE_CHARGE = 4;
    /*  0:未配对，未连接
        1:正在配对(进入配对模式)
        2:已经连接*/
    private static final int PAIR_STATE_NOT_PAIRING_NOT_CONNECTED = 0;
    /**
     * The pairing checks read these as single bits. A pair state of 3 makes both isPairingState
     * and isConnectedState true, while isNoPairingNoConnected is true only for exactly 0.
     */
    private static final int PAIR_STATE_PAIRING = 1;
    private static final int PAIR_STATE_CONNECTED = 2;


    /**
     * mDismissType uses these values, and mGotoFeatures uses DISMISSANDADD and DISMISSNOTADD as
     * well, with 0 meaning neither.
     */
    public static final int NOTDISMISS = 1;
    public static final int DISMISSANDADD = 2;
    public static final int DISMISSNOTADD = 3;

    private static int mAdLength;
    private static int mAdType;
    /**
     * This field is static, so setUUID on any bean changes the value that getUUID and dump report
     * for all of them.
     */
    private static int mUUID;

    private static final String TAG = "TwsCaltaVoDeviceBean";
    /**
     * The starting value -1 has every bit set. Until a scan result arrives, isBaseClosed,
     * isAllEarbudsInBase and both single-earbud checks therefore return true, and
     * isEarbudsOutOfBase returns false.
     */
    private int mBaseStateEarbudsCount = -1;
    private int mPairState;
    /**
     * The battery fields start at -1. isResiduesEarBudsInBase reads -1 on the other earbud as that
     * earbud not reporting.
     */
    private int mBoxBattery = -1;
    private int mRightBattery = -1;
    private int mLeftBattery = -1;
    private int mChargeState;
    private int mRightVersion;
    private int mLeftVersion;
    private int mModel = -1;
    private byte[] mData;
    private byte[] mMaskData;
    private byte[] mBloomData;
    private BluetoothDevice mDevice;
    private BluetoothDevice mAnotherDevice;
    private int mViewState;
    private int mGotoFeatures;
    private boolean mFirstConnected;
    private boolean mAccountFlag;
    private int mDeviceType;
    private int dongleConnCount;
    /**
     * updateScanResultInfo skips a source hold value of -1. mHoldType starts at 0, so a source
     * whose hold type was never set still overwrites it.
     */
    private int mHoldSecond = -1;
    private int mHoldType = 0;
    private float mResDownloadPrograss;
    private boolean mButtonIsClicked;
    /**
     * This is a Boolean rather than a boolean so it can be null. While it is null,
     * isAccountConnected starts a check and answers false.
     */
    private Boolean mIsAccountConnected;

    private int mTouchType;

    private String mDeviceName;
    //配置对象
    private TwsConfig mTwsConfig;
    //获取bitmapName对象
    private EarbudCaltaVo.BitmapNameBean mBitmapNameBean;
    //获取ResBean对象
    private ResBean mResBean;
    //获取ResPathBean对象
    private EarbudCaltaVo.ResPathBean mResPathBean;
    /**
     * This is volatile so that a dismiss decision written on one thread is seen by getDismissType
     * on another without locking.
     */
    private volatile int mDismissType = NOTDISMISS;

    private String mTitle;



    /**
     * Both devices must be assigned before isLocalBonded runs, because it checks the bond state of
     * each. mFirstConnected is fixed here: it is true only if neither device was bonded when the
     * bean was built, and no setter changes it later.
     */
    public TwsCaltaVoDeviceBean(BluetoothDevice device, BluetoothDevice anotherDevice) {
        this.mDevice = device;
        this.mAnotherDevice = anotherDevice;
        if (!isLocalBonded()) {
            this.mFirstConnected = true;
        } else {
            this.mFirstConnected = false;
        }
    }

    /**
     * Finds the index in the advertise data where the bytes
     * [adLength, adType, uuid high byte, uuid low byte] start.
     *
     * @param adLength
     * @param adType
     * @param uuid
     * @param data advertise data
     * @return the start index, or -1 if not found or the params are illegal
     */
    private int getTargetAdvertisingDataStart(int adLength, int adType, int uuid, byte[] data) {
        if (adLength < 0 || adLength > 0xff || adType < 0 || adType > 0xff
                || uuid < 0 || uuid > 0xffff || data == null || data.length == 0) {
            TwsLogUtils.logError(TAG,"getTargetAdvertisingDataStart illegal params, adLen=" + adLength
                    + " adType=" + adType + " uuid=" + uuid + " data[" + data + "]");
            return -1;
        }
        byte[] targetAdvertisingData = new byte[]{(byte) (adLength & 0xff), (byte) (adType & 0xff),
                (byte) ((uuid >> 8) & 0xff), (byte) (uuid & 0xff)};
        int dataLen = data.length;
        for (int i = 0; i < dataLen; i++) {
            if (data[i] == targetAdvertisingData[0]) {
                int k = 1;
                int tempIndex = 0;
                for (k = 1; k < targetAdvertisingData.length && (tempIndex = i + k) < dataLen; k++) {
                    if (targetAdvertisingData[k] != data[tempIndex]) {
                        break;
                    }
                }
                if (k == targetAdvertisingData.length) {
                    LogHelper.logWithInt(i, "hit the target, index = ", TAG);
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Does something only while the pair advertises pairing and after setButtonIsClicked. For
     * device types that TwsCaltaVoUtils marks as unsupported, it bonds directly unless the
     * platform check below rules that out. In every other case it falls through to a discovery
     * scan.
     */
    private void startBluetoothDiscovery() {
        if (isPairingState() && isButtonIsClicked()) {
            if (isPairingState() && isButtonIsClicked()
                    && TwsCaltaVoUtils.isUnsupportedDeviceType(getModel(), mDevice)) {
                // 框架不支持直接createBond时，走扫描流程
                boolean frameworkNotSupportCreateBondDirectly = TextUtils.equals("QCOM", PlatformInfo.CHIP_PLATFORM)
                        && TextUtils.equals((String) EarbudHelpers.L(mDevice, "getLeAudioEnabled"), "true")
                        && EarbudHelpers.L(mDevice, "isTwsCreateBondWithoutInquery") == null;
                LogHelper.logWithBoolean("frameworkNotSupportCreateBondDirectly:", "TwsCaltaVoUtils",
                        frameworkNotSupportCreateBondDirectly);
                // Bonding directly is skipped only on a QCOM chip platform with LE audio reported
                // enabled and the second EarbudHelpers lookup returning null. In that case control
                // drops to the discovery path below instead of returning.
                if (!frameworkNotSupportCreateBondDirectly) {
                    TwsLogUtils.logInfo(TAG,"startBluetoothDiscovery, createBond");
                    GattManagerHolder.manager.createBond(mDevice);
                    return;
                }
            }
            BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
            // This reads the mAnotherDevice field through isLocalBonded, so a partner device not
            // yet resolved by getAnotherDevice is not checked here.
            boolean localBonded = isLocalBonded();
            // Discovery is skipped once either earbud is bonded or while a scan is already running.
            if (!localBonded && !mAdapter.isDiscovering()) {
                TwsLogUtils.logInfo(TAG,"toPair !mAdapter.isDiscovering(), so start discovery");
                // A scan that is already running is left as it was.
                mAdapter.cancelDiscovery();
                mAdapter.startDiscovery();
            }
        }
    }

    public void dump() {
        TwsLogUtils.logInfo(TAG,"Device:" + mDevice + ", Another:" + mAnotherDevice);
        TwsLogUtils.logInfo(TAG,"PairState:" + mPairState +", EarbudsCount:" + mBaseStateEarbudsCount + "," +
                " BoxBattery:" + mBoxBattery + ", R Battery:" + mRightBattery + ", L Battery:" + mLeftBattery +
                ", ChargeState:" + mChargeState);
        TwsLogUtils.logInfo(TAG,"Left Version:" + mLeftVersion + ", Right Version:" + mRightVersion + ", Model:" + mModel);
        LogHelper.logBuilderWithInt(new StringBuilder("isBaseClosed:").append(isBaseClosed())
                .append(", isAllEarbudsInBase():").append(isAllEarbudsInBase()).append(" UUID: "), mUUID, TAG);
    }

    /**
     * Merges a newly parsed scan bean into this one, then re-evaluates pairing. Because setUUID
     * writes the static field, the merge also changes the UUID seen by every other bean. The mask
     * and bloom arrays are taken as the same references the source holds.
     */
    public void updateScanResultInfo(TwsCaltaVoDeviceBean deviceInfo) {
        setUUID(deviceInfo.getUUID());
        setPairState(deviceInfo.getPairState());
        setBaseStateEarbudsCount(deviceInfo.getBaseStateEarbudsCount());
        setBaseBattery(deviceInfo.getBaseBattery());
        setRightBattery(deviceInfo.getRightBattery());
        setLeftBattery(deviceInfo.getLeftBattery());
        setChargeState(deviceInfo.getChargeState());
        setLeftVersion(deviceInfo.getLeftVersion());
        setRightVersion(deviceInfo.getRightVersion());
        setModel(deviceInfo.getModel());
        setMaskData(deviceInfo.getMaskData());
        setBloomData(deviceInfo.getBloomData());
        // Name, device type, hold type and hold second are copied only when the source has a
        // usable value: a non-empty name, or anything other than -1. This keeps earlier values
        // from being wiped by a scan that lacked them. mDeviceType defaults to 0 rather than -1,
        // so an unset source type still overwrites it with 0.
        if (!TextUtils.isEmpty(deviceInfo.getDeviceName())) {
            setDeviceName(deviceInfo.getDeviceName());
        }
        if (deviceInfo.getDeviceType() != -1) {
            setDeviceType(deviceInfo.getDeviceType());
        }

        if (deviceInfo.getHoldType() != -1) {
            setHoldType(deviceInfo.getHoldType());
        }

        if (deviceInfo.getHoldSecond() != -1) {
            setHoldSecond(deviceInfo.getHoldSecond());
        }

        // Discovery runs after the merge so that isPairingState and getModel read the new scan
        // values.
        startBluetoothDiscovery();
    }

    /**
     * Re-runs the pairing and discovery decision on the current state without merging a new scan.
     */
    public void updateScanResultInfoBySelf() {
        startBluetoothDiscovery();
    }

    public boolean getAccountFlag() {
        return mAccountFlag;
    }


    /*定制项目配置文件TwsConfig*/
    public TwsConfig getTwsConfig() {
        return mTwsConfig;
    }

    public void setTwsConfig(TwsConfig twsConfig) {
        this.mTwsConfig = twsConfig;
    }

    public int getDismissType() {
        return mDismissType;
    }

    public void setDismissNotAdd() {
        this.mDismissType = DISMISSNOTADD;
    }

    public void setDismissAdd() {
        this.mDismissType = DISMISSANDADD;
    }

    public boolean isDismissNotAdd() {
        return mDismissType == DISMISSNOTADD;
    }

    public boolean isDismissAdd() {
        return mDismissType == DISMISSANDADD;
    }

    /*Bitmap And Name*/
    public void setBitmapNameBean(EarbudCaltaVo.BitmapNameBean bitmapNameBean) {
        this.mBitmapNameBean = bitmapNameBean;
    }
    public EarbudCaltaVo.BitmapNameBean getBitmapNameBean() {
        return mBitmapNameBean;
    }

    /**
     * Returns true when there is no bitmap bean, or when its online name is null or empty.
     */
    public boolean isOnlineBitmapEmpty() {
        boolean isOlineEmpty = mBitmapNameBean == null || mBitmapNameBean.getBitmapOnlineName() == null || mBitmapNameBean.getBitmapOnlineName().isEmpty();
        return isOlineEmpty;
    }

    public void setResBean(ResBean resBean) {
        this.mResBean = resBean;
    }
    public ResBean getResBean() {
        return mResBean;
    }

    public void setResPathBean(EarbudCaltaVo.ResPathBean resPathBean) {
        this.mResPathBean = resPathBean;
    }
    public EarbudCaltaVo.ResPathBean getResPathBean() {
        return mResPathBean;
    }

    /**
     * Walks resource bean, then data, then zip, and returns null as soon as any link in that chain
     * is missing.
     */
    public String getResBeanZipLen() {
        if (mResBean == null || mResBean.getData() == null || mResBean.getData().getZip() == null) {
            return null;
        }
        return mResBean.getData().getZip().getLen();
    }

    public boolean isButtonIsClicked() {
        return mButtonIsClicked;
    }

    public void setAccountFlag(boolean accountFlag) {
        this.mAccountFlag = accountFlag;
    }

    /**
     * While the cached answer is null, this calls DeviceTypeUtils.checkAccountConnected with the
     * model and device and returns false for this call.
     */
    public boolean isAccountConnected() {
        if (mIsAccountConnected == null) {
            DeviceTypeUtils.checkAccountConnected(mModel, mDevice);
            return false;
        }
        return mIsAccountConnected;
    }

    public byte[] getData() {
        return mData;
    }

    public byte[] getMaskData() {
        return mMaskData;
    }

    public void setMaskData(byte[] maskData) {
        this.mMaskData = maskData;
    }

    public byte[] getBloomData() {
        return mBloomData;
    }

    public void setBloomData(byte[] bloomData) {
        this.mBloomData = bloomData;
    }

    public float getResDownloadPrograss() {
        return mResDownloadPrograss;
    }

    public void setResDownloadPrograss(float prograss) {
        this.mResDownloadPrograss = prograss;
    }

    public BluetoothDevice getDevice() {
        return mDevice;
    }

    /**
     * Resolves the partner device lazily. For tws1 models it is looked up through TwsCaltaVoUtils
     * from the main device; for other models it stays null, so the lookup runs again on every
     * call.
     */
    public BluetoothDevice getAnotherDevice() {
        if (mAnotherDevice == null) {
            mAnotherDevice = getDevice();
            if (!EarbudModels.isTws1(getModel())) {
                mAnotherDevice = null;
            } else {
                mAnotherDevice = TwsCaltaVoUtils.getAnotherDevice(mAnotherDevice);
            }
        }
        return mAnotherDevice;
    }

    /**
     * Reads the field directly without the lazy lookup. A null device or the all-zero address both
     * count as invalid.
     */
    public boolean isValidAnotherAddress() {
        return (mAnotherDevice != null) && !"00:00:00:00:00:00".equals(
                mAnotherDevice.getAddress());
    }

    /*未配对未连接*/
    public boolean isNoPairingNoConnected() {
        // True only when no bit is set, so a state of 2 (connected) returns false here.
        return mPairState == PAIR_STATE_NOT_PAIRING_NOT_CONNECTED;
    }

    /*正在配对*/
    public boolean isPairingState() {
        // Tests bit 0 only, so both 1 and 3 count as pairing.
        return (mPairState & PAIR_STATE_PAIRING) == 1;
    }

    /*已连接*/
    public boolean isConnectedState() {
        // Tests bit 1 only, so both 2 and 3 count as connected.
        return (mPairState & PAIR_STATE_CONNECTED) == PAIR_STATE_CONNECTED;
    }

    public boolean isOneOfDevice(BluetoothDevice device) {
        // Compares against the fields, not against getAnotherDevice(), so a partner that has not
        // been resolved yet does not match. A null argument throws NullPointerException.
        boolean flag = device.equals(mDevice) || device.equals(mAnotherDevice);
        return flag;
    }

    public boolean isLeftCharging() {
        return (mChargeState & LEFT_EARBUD_CHARGE) == LEFT_EARBUD_CHARGE;
    }

    public boolean isRightCharging() {
        return (mChargeState & RIGHT_EARBUD_CHARGE) == RIGHT_EARBUD_CHARGE;
    }

    public boolean isBaseCharging() {
        return (mChargeState & BASE_CHARGE) == BASE_CHARGE;
    }

    public boolean isFeiyuClosed() {
        return (mBaseStateEarbudsCount & FEIYU_CLOSED) == FEIYU_CLOSED;
    }

    public boolean isBaseClosed() {
        // The case counts as closed if either lid bit is set. For example, 8 returns true through
        // isFeiyuClosed even though bit 2 is clear.
        return (mBaseStateEarbudsCount & BASE_CLOSED) == BASE_CLOSED
                || isFeiyuClosed();
    }

    public boolean isAllEarbudsInBase() {
        // Both bits must be set: 3 and 7 return true, while 1 or 2 alone return false.
        return (mBaseStateEarbudsCount & LEFT_RIGHT_EARBUDS_IN_BASE) == LEFT_RIGHT_EARBUDS_IN_BASE;
    }

    public boolean isEarbudsOutOfBase() {
        // Compares the whole value against 0, so any lid bit being set makes this false.
        return mBaseStateEarbudsCount == NO_EARBUD_IN_BASE;
    }

    public boolean isLeftEarbudsInBase() {
        return (mBaseStateEarbudsCount & LEFT_EARBUD_IN_BASE) == LEFT_EARBUD_IN_BASE;
    }

    public boolean isRightEarbudsInBase() {
        return (mBaseStateEarbudsCount & RIGHT_EARBUD_IN_BASE) == RIGHT_EARBUD_IN_BASE;
    }

    public boolean isOneEarbudInBase() {
        return isLeftEarbudsInBase() || isRightEarbudsInBase();
    }

    public boolean isLocalBonded() {
        // Bond state comes from CachedBondStateAndName, not from the adapter, so it follows
        // whatever that cache currently holds.
        boolean flag = CachedBondStateAndName.getInstance().getBondState(mDevice)
                == BluetoothDevice.BOND_BONDED;
        // 匹配mDevice失败，则匹配mAnotherDevice
        if (!flag) {
            // The partner device is consulted only when isValidAnotherAddress passes, which keeps
            // a null or all-zero partner from being looked up.
            flag = isValidAnotherAddress() && CachedBondStateAndName.getInstance().getBondState(mAnotherDevice) == BluetoothDevice.BOND_BONDED;
        }
        return flag;
    }

    /**
     * Returns false only for an unbonded pair whose device type is 4 and that is not in pairing
     * state. Every other combination returns true.
     */
    public boolean isUnBindAndPairing() {
        if (isLocalBonded()) {
            return true;
        } else if (getDeviceType() == 4) {
            return isPairingState();
        } else {
            return true;
        }
    }

    public boolean isGotoFeaturesOrSettings() {
        // Both non-zero values accepted by setGotoFeaturesOrSettings count here; 0 does not.
        return mGotoFeatures == DISMISSANDADD ||
                mGotoFeatures == DISMISSNOTADD;
    }

    public boolean isGotoSettings() {
        return mGotoFeatures == DISMISSNOTADD;
    }

    public boolean isInfoChanged(TwsCaltaVoDeviceBean oldMDeviceInfo) {
        if (oldMDeviceInfo == null) {
            return true;
        }
        TwsLogUtils.logInfo(TAG,"this == " + this.toString() + " , info == " + oldMDeviceInfo.toString());
        // Only pair state, earbud and case bits, the three batteries and the charge bits are
        // compared. Changes to versions, model or view state alone return false.
        if (mPairState != oldMDeviceInfo.getPairState()
                || mBaseStateEarbudsCount != oldMDeviceInfo.getBaseStateEarbudsCount()
                || mBoxBattery != oldMDeviceInfo.getBaseBattery()
                || mRightBattery != oldMDeviceInfo.getRightBattery()
                || mLeftBattery != oldMDeviceInfo.getLeftBattery()
                || mChargeState != oldMDeviceInfo.getChargeState()) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isFirstConnected() {
        return mFirstConnected;
    }

    public int getTouchType() {
        return mTouchType;
    }

    public void setTouchType(int touchType) {
        this.mTouchType = touchType;
    }

    /**
     * Stores the raw value; the pairing checks later read it bit by bit.
     */
    public void setPairState(int pairState) {
            mPairState = pairState;
    }

    public void setBaseStateEarbudsCount(int baseStateEarbudsCount) {
        mBaseStateEarbudsCount = baseStateEarbudsCount;
    }

    public void setBaseBattery(int baseBattery) {
        mBoxBattery = baseBattery;
    }

    public void setRightBattery(int rightBattery) {
        mRightBattery = rightBattery;
    }

    public void setLeftBattery(int leftBattery) {
        mLeftBattery = leftBattery;
    }

    public void setChargeState(int chargeState) {
        mChargeState = chargeState;
    }

    public void setRightVersion(int rightVersion) {
        mRightVersion = rightVersion;
    }

    public void setLeftVersion(int leftVersion) {
        mLeftVersion = leftVersion;
    }

    public void setModel(int model) {
        mModel = model;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setViewState(int viewState) {
        // mButtonIsClicked is cleared only on the step into 80 from another value, and only for a
        // first-connected pair. Setting 80 again while already at 80 leaves the flag as it is.
        if (mViewState != 80 && viewState == 80) {
            if (isButtonIsClicked() && isFirstConnected()) {
                mButtonIsClicked = false;
            }
        }
        mViewState = viewState;
    }

    public void setGotoFeaturesOrSettings(int gotoFeatures) {
        // Which value is kept depends on how the bean arrived. For a first connection started by a
        // button click, only DISMISSANDADD survives; otherwise only DISMISSNOTADD survives. Any
        // other value becomes 0. For example, passing 3 on a clicked first connection stores 0, so
        // isGotoFeaturesOrSettings returns false.
        if (mFirstConnected && mButtonIsClicked) {
            mGotoFeatures = gotoFeatures == DISMISSANDADD? DISMISSANDADD : 0;
        } else {
            mGotoFeatures = gotoFeatures == DISMISSNOTADD? DISMISSNOTADD : 0;
        }
    }

    public void setButtonIsClicked() {
        mButtonIsClicked = true;
    }

    public int getBaseStateEarbudsCount() {
        return mBaseStateEarbudsCount;
    }

    public int getPairState() {
        return mPairState;
    }

    public int getBaseBattery() {
        return mBoxBattery;
    }

    public int getRightBattery() {
        return mRightBattery;
    }

    public int getLeftBattery() {
        return mLeftBattery;
    }

    public int getViewState() {
        return mViewState;
    }

    public int getModel() {
        return mModel;
    }

    public int getChargeState() {
        return mChargeState;
    }

    public int getLeftVersion() {
        return mLeftVersion;
    }

    public int getRightVersion() {
        return mRightVersion;
    }

    public boolean isLeftEarbud() {//地址解析失败时认为是左耳
        try {
            String address = mDevice.getAddress();
            // Parses the last hex digit of the address and treats an odd value as left. An address
            // ending in 5 gives 5 & 1 = 1, so true; one ending in 4 gives false. A null device or
            // a non-hex digit ends in the catch block and returns true.
            return (Integer.parseInt(address.substring(address.length() - 1), 16) & 1) == 1;
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable(TAG,"isLeftEarbud", e);
        }
        return true;
    }

    @Override
    public String toString() {
        // Includes the derived lid and earbud flags alongside the raw fields, so log lines show
        // how the bits were read.
        return "Device:" + mDevice + ", Another:" + mAnotherDevice + "PairState:" + mPairState +
                ", EarbudsCount:" + mBaseStateEarbudsCount + "isBaseClosed:" + isBaseClosed() + ", isAllEarbudsInBase:" + isAllEarbudsInBase()
                + "viewState:"+getViewState();
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public void setDeviceName(String deviceName) {
        this.mDeviceName = deviceName;
    }

    public int getDeviceType() {
        return mDeviceType;
    }

    public void setDeviceType(int deviceType) {
        this.mDeviceType = deviceType;
    }

    public void setHoldSecond(int holdSecond) {
        this.mHoldSecond = holdSecond;
    }

    public int getHoldSecond() {
        return mHoldSecond;
    }

    public void setHoldType(int holdType) {
        this.mHoldType = holdType;
    }

    public int getHoldType() {
        return mHoldType;
    }

    public void setUUID(int uuid) {
        // Assigns the static field, so the new value applies to all instances.
        TwsCaltaVoDeviceBean.mUUID = uuid;
    }

    public int getUUID() {
        return mUUID;
    }

    public int getAdLength() {
        return  mAdLength;
    }
    public int getAdType() {
        return mAdType;
    }

    /**
     * 查询：是否是残耳在盒内
     */
    public boolean isResiduesEarBudsInBase() {
        // Device types 2, 3 and 4 return true before any earbud bits are read. After that, true
        // needs both earbuds in the case, or one earbud in the case while the other's battery is
        // still -1. For example, base state 1 with right battery -1 returns true, but with right
        // battery 60 it returns false.
        if (this.getDeviceType() == 2 ||
                this.getDeviceType() == 3 ||
                this.getDeviceType() == 4){
            return true;
        }
        if (this.isAllEarbudsInBase()){
            return true;
        }
        if (this.isLeftEarbudsInBase() && this.getRightBattery() == -1){
            return true;
        }else if (this.isRightEarbudsInBase() && this.getLeftBattery() == -1){
            return true;
        }
        return false;
    }

    public void setDongleConnCount(int conn) {
        this.dongleConnCount = conn;
    }

    public int getDongleConnCount() {
        return dongleConnCount;
    }
}
