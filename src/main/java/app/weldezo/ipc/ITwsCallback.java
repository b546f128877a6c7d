/*
 * Callback the service invokes with a Bundle of event data.
 */
package app.weldezo.ipc;

import android.os.Bundle;
import android.os.IInterface;

public interface ITwsCallback extends IInterface {
    void onEvent(Bundle args);
}
