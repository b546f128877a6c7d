package welbezo.aidl;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Callback of a remote call ("com.vivo.ai.gptlinksdk.IWelbeZoCallback"). onResult2 is
 * transaction 1, destroy transaction 2.
 */
public interface WelbeZoCallback extends IInterface {

    void onResult2(WelbeZoRequest request, boolean ifCall, Bundle extras) throws RemoteException;

    void destroy() throws RemoteException;

    /**
     * Stores the first result in result and releases latch, for a caller that waits for it.
     */
    final class AuthenticatedSyncCallback extends CallbackStub {
        public final AtomicReference<Bundle> result;
        public final CountDownLatch latch;

        public AuthenticatedSyncCallback(AtomicReference<Bundle> result, CountDownLatch latch) {
            this.result = result;
            this.latch = latch;
        }

        @Override
        public void onResult2(WelbeZoRequest request, boolean ifCall, Bundle extras) {
            result.set(extras);
            latch.countDown();
        }

        @Override
        public void destroy() {
            latch.countDown();
        }
    }
}
