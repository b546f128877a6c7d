package androidx.compose.ui.node;

import app.delegate.ActionDispatcher;
import app.events.Subscriber2;
import app.session.Session;
import app.upload.UploadHelper;

import session.DeviceSession;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The upgrade client of the application: one holder of the upgrade helper (helper), built on
 * first use on the Gaia client's session, and the thread that runs the upgrade tasks in order.
 */
public final class UpgradeEventBus {
    private static UpgradeEventBus upgradeHolder;
    private static ExecutorService executor;

    public Object helper;

    /** The holder, whose helper registers its publisher and subscribers with the Gaia session. */
    public static UpgradeEventBus getUpgradeHolder() {
        if (upgradeHolder == null) {
            synchronized (UpgradeEventBus.class) {
                if (upgradeHolder == null) {
                    final DeviceSession session = f0_2.d();
                    UpgradeEventBus holder = new UpgradeEventBus();
                    holder.helper = new UploadHelper(new Session() {
                        @Override
                        public void addListener(ActionDispatcher listener) {
                            session.register(listener);
                        }

                        @Override
                        public void subscribe(Subscriber2 subscriber) {
                            session.addSubscriber(subscriber);
                        }
                    });
                    upgradeHolder = holder;
                }
            }
        }
        return upgradeHolder;
    }

    /** The single thread that upgrade tasks run on. */
    public static Executor getExecutor() {
        if (executor == null) {
            synchronized (UpgradeEventBus.class) {
                if (executor == null) {
                    executor = Executors.newSingleThreadExecutor();
                }
            }
        }
        return executor;
    }
}
