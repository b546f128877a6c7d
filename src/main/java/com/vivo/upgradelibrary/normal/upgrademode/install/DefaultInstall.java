/*
 * Provides a plain install whose only system-state requirement is that ExtendUtils reports install
 * permission for the context; every other step is inherited from BaseInstaller.
 */
package com.vivo.upgradelibrary.normal.upgrademode.install;

import android.content.Context;

import com.vivo.upgradelibrary.common.upgrademode.install.BaseInstaller;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

/**
 * @Description default install, only needs the install permission
 */
public final class DefaultInstall extends BaseInstaller {

    public DefaultInstall(final Context context, final AppUpdateInfo updateInfo) {
        super(context, updateInfo);
    }

    @Override
    public final boolean checkSystemState() {
        return ExtendUtils.hasInstallPermission(context);
    }

}
