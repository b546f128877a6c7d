/*
 * Callback that is told whether a verified file exists.
 */
package com.vivo.service.upgrade.earbud.install;

public interface IFileVerfierListener {
    void onVerfierFileResult(boolean fileExist);
}
