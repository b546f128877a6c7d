package com.vivo.upgradelibrary.normal.upgraderequest;

import com.vivo.upgradelibrary.common.upgraderequest.app.AppUpdateRequest;

/**
 * The app upgrade query as the library sends it by default; VivoUpgradeClient registers it as the
 * request class.
 */
public class NormalRequestApp extends AppUpdateRequest {
}
