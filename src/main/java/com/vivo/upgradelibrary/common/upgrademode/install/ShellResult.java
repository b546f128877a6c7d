package com.vivo.upgradelibrary.common.upgrademode.install;

/**
 * The exit code and output of one shell command (see ShellInstallUtils).
 */
public final class ShellResult {
    public final int result;
    public final String successMsg;
    public final String errorMsg;

    public ShellResult(int result, String successMsg, String errorMsg) {
        this.result = result;
        this.successMsg = successMsg;
        this.errorMsg = errorMsg;
    }
}
