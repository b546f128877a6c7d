/*
 * Stand-in for GaiaProtocolClient of the Qualcomm GAIA client library (com.qualcomm.qti.gaiaclient), a
 * vendor library not in this tree and not served: holds the feature plugins, the GAIA version of the
 * connected device, and the processor that receives the GAIA packets of the main connection.
 */
package com.qualcomm.qti.gaiaclient.core.gaia;

import com.qualcomm.qti.gaiaclient.core.gaia.clients.common.UpgradeClient;
import com.qualcomm.qti.gaiaclient.core.gaia.data.GaiaVersion;

import java.util.EnumMap;
import java.util.Map;

public final class GaiaProtocolClient {

    /** Receives the GAIA packets that the main connection reads. */
    public interface GaiaDataProcessor {
        void onReceiveGAIAPacket(byte[] data);
    }

    private static final GaiaProtocolClient INSTANCE = new GaiaProtocolClient();

    private static final Map<Feature, Object> PLUGINS = new EnumMap<>(Feature.class);

    static {
        PLUGINS.put(Feature.DFU, new UpgradeClient());
    }

    /** The GAIA version of the connected device; V1 until it tells another. */
    public volatile GaiaVersion mGaiaVersion = GaiaVersion.V1;

    private volatile GaiaDataProcessor mMainGaiaDataProcessor;

    private GaiaProtocolClient() {
    }

    public static GaiaProtocolClient getInstance() {
        return INSTANCE;
    }

    /** The plugin of feature, or null when there is none. */
    public static Object getPlugin(Feature feature) {
        return PLUGINS.get(feature);
    }

    public void setMainGaiaDataProcessor(GaiaDataProcessor processor) {
        mMainGaiaDataProcessor = processor;
    }

    /** Hands data read from the main connection to the processor, if one is set. */
    public void onDataReceived(byte[] data) {
        GaiaDataProcessor processor = mMainGaiaDataProcessor;
        if (processor != null) {
            processor.onReceiveGAIAPacket(data);
        }
    }
}
