/*
 * Defines the calls that drive one earbud upgrade policy. The caller hands it control info, a
 * listener and a data helper, then asks it to set the flag and the target, switch to GAIA, verify
 * and start the firmware, stop or abort, and handle install errors.
 */
package com.vivo.service.upgrade.earbud.install.policy;

import datahandler.DataHandlerHelper;

import app.upgrade2.UpgradeError;

import com.vivo.service.upgrade.earbud.install.IFileVerfierListener;
import com.vivo.service.upgrade.earbud.install.InstallControlInfo;

import java.io.File;

/**
 * In the policies shown, setUpdateTarget returns false when no side is below the target version,
 * and startOta returns false when a call blocks the start.
 */
public interface UpgradePolicyInterface {

    /**
     * 设定升级控制信息
     */
    public void setControlInfo(InstallControlInfo controlInfo);

    /**
     * 升级策略监听器
     */
    public void setPolicyListener(IPolicyListener policyListener);

    /**
     * 设定数据传输工具
     */
    public void setDataHandlerHelper(DataHandlerHelper mDataHandlerHelper);

    /**
     * 检查升级是否完成
     */
    public int checkUpdateFinish();

    /**
     * 设置升级标志
     */
    public int setUpdateFlag();

    /**
     * 设定升级目标
     */
    public boolean setUpdateTarget();

    /**
     * 为升级切换到GAIA模式
     */
    public boolean switchGaiaForUpgrade();

    /**
     * 校验固件
     */
    public void verfierOtaFile(String firmwareFile, IFileVerfierListener listener);

    /**
     * 开始升级新固件
     */
    public boolean startOta(File upgradeBinary);

    /**
     * 停止升级
     */
    public void stopUpgrade(boolean abort);

    /**
     * 取消升级
     */
    public void abortUpgrade();

    /**
     * 处理固件升级的错误
     */
    public void handleInstallError(UpgradeError error);
}
