package app.norlario;

import android.os.IInterface;

/**
 * The Bluetooth callback service as the client holds it once bound.
 */
public interface ServiceBinding extends IInterface {
}
