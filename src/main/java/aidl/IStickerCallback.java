package aidl;

import android.os.IInterface;

/**
 * Callback interface that the theme app's sticker service calls back on
 * ("com.evmerel.theme.bizsticker.service.IStickerCallback").
 */
public interface IStickerCallback extends IInterface {
    String DESCRIPTOR = "com.evmerel.theme.bizsticker.service.IStickerCallback";
}
