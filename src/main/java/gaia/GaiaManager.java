/*
 * Connects a DeviceSession to the Gaia stack. The constructor registers two dispatch queues and
 * four subscribers with the session. It builds one Connection that it shares with the
 * VendorPacketHandler, then registers itself through DeviceHelper. When a ProtocolVersionEvent
 * arrives, the version is stored, a setup task goes to setupQueue, and the version plus four
 * payload limits go to configQueue.
 */
package gaia;

import alert.EffectTaskConsumer;
import app.analytics.DeviceHelper;
import app.handler2.MultiTypeHolder;
import app.holder.TaggedWrapper;
import app.upgrade.ConnectionSubscriber;
import org.greenrobot.eventbus.Subscribe;
import session.DeviceSession;
import dispatch.EventDispatcher;
import dispatch.ParamMessage;
import dispatch.VersionMessage;
import events.ProtocolVersionEvent;
import gaia.sender.LinkStateSubscriber;
import gaia.sender.ProtocolSubscriber;
import logutil.TwsLogUtils;
import protocol.PayloadParameter;
import text.indent.Connection;
import vendor.gaia.VendorPacketHandler;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Top-level facade for the Gaia stack.
 */
public final class GaiaManager {

    public final VendorPacketHandler vendorHandler;

    public final Connection connection;

    public final MultiTypeHolder cacheQueue = new MultiTypeHolder(28);
    public final EventDispatcher setupQueue = new EventDispatcher(2);
    public final EventDispatcher configQueue = new EventDispatcher(4);

    public final CopyOnWriteArraySet listeners;
    /**
     * Stays 0 until the first ProtocolVersionEvent is handled.
     */
    public int protocolVersion = 0;

    public GaiaManager(DeviceSession session) {
        ConnectionSubscriber connectionSubscriber = new ConnectionSubscriber(3, this);
        this.listeners = new CopyOnWriteArraySet<>();
        TaggedWrapper taggedWrapper = new TaggedWrapper(27, this);
        EventSubscriber eventSubscriber = new EventSubscriber(0, this);
        // Both queues are added to the session before any event can make this object dispatch on
        // them.
        session.addDispatcher(this.setupQueue);
        session.addDispatcher(this.configQueue);
        session.addSubscriber(connectionSubscriber);
        session.addSubscriber(eventSubscriber);
        Connection connection = new Connection();
        ProtocolSubscriber protocolSubscriber = new ProtocolSubscriber();
        LinkStateSubscriber linkStateSubscriber = new LinkStateSubscriber();
        session.addSubscriber(protocolSubscriber);
        session.addSubscriber(linkStateSubscriber);
        this.connection = connection;
        // The handler gets the same Connection object that this.connection holds, so both act on
        // one connection.
        this.vendorHandler = new VendorPacketHandler(taggedWrapper, this.connection);
        DeviceHelper.registerSubscriber(this);
    }

    /**
     * A greenrobot EventBus handler; it runs only while this object is registered on a bus.
     */
    @Subscribe
    public void onRevProtocolVersionEvent(ProtocolVersionEvent event) {
        TwsLogUtils.logDebug("GaiaManagerImpl", "onRevProtocolVersionEvent() called with: event = [" + event + "]");
        // Each event overwrites the previous version; repeated events repeat every dispatch below.
        this.protocolVersion = event.version;
        this.setupQueue.dispatch(new EffectTaskConsumer(13, event));
        // The version goes to configQueue before the payload parameters, and these four dispatches
        // keep their order on that one queue.
        this.configQueue.dispatch(new VersionMessage((long) this.protocolVersion));
        // Max and optimum sizes for both receive and transmit are all requested as 254.
        this.configQueue.dispatch(new ParamMessage(PayloadParameter.MAX_RX_PAYLOAD, 254, 0));
        this.configQueue.dispatch(new ParamMessage(PayloadParameter.MAX_TX_PAYLOAD, 254, 0));
        this.configQueue.dispatch(new ParamMessage(PayloadParameter.OPTIMUM_RX_PAYLOAD, 254, 0));
        this.configQueue.dispatch(new ParamMessage(PayloadParameter.OPTIMUM_TX_PAYLOAD, 254, 0));
    }
}
