package link;

import app.gaia.GaiaKind;

import java.util.ArrayList;

public enum Transport {
    // 旧版 GAIA 通路
    GAIA_TRANSPORT_LEGACY(ServiceUuid.GAIA),

    // 默认 SPP 通路
    GAIA_TRANSPORT_DEFAULT(ServiceUuid.SPP),

    // NEO 通路
    GAIA_MAIN_NEO(ServiceUuid.GAIA_NEO),

    // NEO 兼容通路
    GAIA_MAIN_NEO_COMPATIBLE(ServiceUuid.GAIA_NEO_COMPATIBLE);



    /**
     * Every transport reports the same GAIA kind; only the service UUID tells them apart.
     */
    private final GaiaKind mAnalyserType = GaiaKind.GAIA;
    /** The underlying service unique identifier. */
    private final ServiceUuid mUuidService;

    Transport(ServiceUuid serviceUuid) {
        mUuidService = serviceUuid;
    }

    /**
     * Choose the main link among the services.
     * @param services SDP record of the device
     * @return selected main link type
     */
    public static Transport select(ArrayList<ServiceUuid> services) {
        // NEO main link
        if (services.contains(GAIA_MAIN_NEO.getUuidService())) {
            // Checks run in priority order: NEO, NEO compatible, SPP, legacy. The first match wins
            // even if several services are listed. services must not be null; an empty list falls
            // through to GAIA_TRANSPORT_DEFAULT.
            return GAIA_MAIN_NEO;
        }

        // NEO compatible link also selects the NEO main link
        if (services.contains(GAIA_MAIN_NEO_COMPATIBLE.getUuidService())) {
            // A record with only the compatible service still yields GAIA_MAIN_NEO, so select
            // never returns GAIA_MAIN_NEO_COMPATIBLE.
            return GAIA_MAIN_NEO;
        }

        // Default SPP link
        if (services.contains(GAIA_TRANSPORT_DEFAULT.mUuidService)) {
            return GAIA_TRANSPORT_DEFAULT;
        }
        // Legacy GAIA link
        if (services.contains(GAIA_TRANSPORT_LEGACY.mUuidService)) {
            return GAIA_TRANSPORT_LEGACY;
        }

        // Nothing matched: fall back to the default transport
        return GAIA_TRANSPORT_DEFAULT;
    }

    public final ServiceUuid getUuidService() {
        return mUuidService;
    }

    @Override
    public final String toString() {
        return "Transport{" +
                "analyserType=" + mAnalyserType +
                ", uuidService=" + mUuidService + '}';
    }
}
