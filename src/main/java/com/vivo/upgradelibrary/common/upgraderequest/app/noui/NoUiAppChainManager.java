/*
 * Assembles the upgrade chain used when no update UI is shown. Both constructors only forward to
 * AppChainManager, the second also passing a type id. initRequestChain registers eight links in a
 * fixed order: light-upgrade environment, push message, light mode, network and system state
 * checks come before the query, followed by update level adjustment and the no-UI callback. The
 * query link receives the manager's query manager and patch support flag, so task replacement and
 * patch handling follow the manager's settings.
 */
package com.vivo.upgradelibrary.common.upgraderequest.app.noui;

import com.vivo.upgradelibrary.common.upgraderequest.app.AppChainManager;
import com.vivo.upgradelibrary.common.upgraderequest.app.chain.AdjustUpdateLevelChain;
import com.vivo.upgradelibrary.common.upgraderequest.app.chain.CheckLightUpgradeEnvChain;
import com.vivo.upgradelibrary.common.upgraderequest.app.chain.CheckNetWorkChain;
import com.vivo.upgradelibrary.common.upgraderequest.app.chain.CheckPushMsgChain;
import com.vivo.upgradelibrary.common.upgraderequest.app.chain.CheckSystemStateChain;
import com.vivo.upgradelibrary.common.upgraderequest.app.chain.LightModeChain;
import com.vivo.upgradelibrary.common.upgraderequest.app.chain.NoUiCallBackChain;
import com.vivo.upgradelibrary.common.upgraderequest.app.chain.QueryRequestChain;
import com.vivo.upgradelibrary.common.upgraderequest.app.chain.UpgradeChainTag;

public class NoUiAppChainManager extends AppChainManager {
    public NoUiAppChainManager(String packageName, UpgradeChainTag queryManager, boolean isSilent, boolean isSupportPatch, String channelCode) {
        super(packageName, queryManager, isSilent, isSupportPatch, channelCode);
    }

    public NoUiAppChainManager(String packageName, UpgradeChainTag queryManager, boolean isSilent, boolean isSupportPatch, String channelCode, String typeid) {
        super(packageName, queryManager, isSilent, isSupportPatch, channelCode, typeid);
    }

    @Override
    public void initRequestChain() {
        addRequestChain(new CheckLightUpgradeEnvChain());
        addRequestChain(new CheckPushMsgChain());
        addRequestChain(new LightModeChain());
        addRequestChain(new CheckNetWorkChain());
        addRequestChain(new CheckSystemStateChain());
        addRequestChain(new QueryRequestChain(mIQueryManager, mIsSupPatch));
        addRequestChain(new AdjustUpdateLevelChain());
        addRequestChain(new NoUiCallBackChain());
    }

    @Override
    public boolean isManual() {
        // Always reports this manager as manual, whatever the constructor arguments.
        return true;
    }
}
