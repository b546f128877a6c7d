package androidx.compose.ui.node;

import app.delegate.ActionDispatcher;
import app.events.Subscriber2;
import app.holder.TaggedWrapper;
import app.session.Session;
import app.upload.PluginPacketHandler;
import app.upload.UploadHelper;

import protocol.v3.V3PacketHandler;
import session.DeviceSession;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The upgrade client of the application: one holder of the upgrade helper (helper), built on
 * first use on the Gaia client's session, and the thread that runs the upgrade tasks in order.
 */
public final class UpgradeEventBus {
    private static volatile UpgradeEventBus upgradeHolder;
    private static ExecutorService executor;

    public Object helper;

    /** The holder, whose helper registers its publisher and subscribers with the Gaia session. */
    public static UpgradeEventBus getUpgradeHolder() {
        if (upgradeHolder == null) {
            synchronized (UpgradeEventBus.class) {
                if (upgradeHolder == null) {
                    final DeviceSession session = GaiaClient.d();
                    UpgradeEventBus holder = new UpgradeEventBus();
                    holder.helper = new UploadHelper(new Session() {
                        @Override
                        public void addListener(ActionDispatcher listener) {
                            // The helper's listener hub is the session's queue of upgrade events.
                            session.register(listener.getTarget());
                        }

                        @Override
                        public void subscribe(Subscriber2 subscriber) {
                            session.addSubscriber(subscriber);
                        }
                    });
                    // The earbud's upgrade messages (GAIA v1/v2, vendor 10) reach the helper
                    // through its plugin, which hands itself to the helper as its transport.
                    V3PacketHandler plugin = new V3PacketHandler(new TaggedWrapper(0, holder.helper), 0);
                    ConcurrentHashMap<Integer, V3PacketHandler> plugins = new ConcurrentHashMap<>();
                    plugins.put(10, plugin);
                    new PluginPacketHandler(new TaggedWrapper(0, plugins), session);
                    plugin.transport.process(plugin);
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
