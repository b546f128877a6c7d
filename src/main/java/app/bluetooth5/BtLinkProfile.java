package app.bluetooth5;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 传输信息
 *
 */
public enum BtLinkProfile {
    GAIA_TRANSPORT_LEGACY(UuidService.GAIA), //GAIA
    GAIA_TRANSPORT_DEFAULT(UuidService.SPP), //SPP
    GAIA_MAIN_NEO(UuidService.GAIA_NEO), //NEO
    GAIA_MAIN_NEO_COMPATIBLE(UuidService.GAIA_NEO_COMPATIBLE);//NEO兼容

    private final UuidService mUuidService;

    BtLinkProfile(UuidService uuidService) {
        this.mUuidService = uuidService;
    }

    /**
     * 选择传输方式
     * @param uuids 设备支持的服务
     * @return 传输方式
     */
    public static BtLinkProfile selectTransport(List<UuidService> uuids) {
        // Priority is NEO (either NEO UUID), then SPP, then legacy GAIA. The compatible NEO UUID
        // also maps to GAIA_MAIN_NEO. An empty list or no match falls back to SPP, and a null list
        // throws.
        if (uuids.contains(GAIA_MAIN_NEO.mUuidService)
                || uuids.contains(GAIA_MAIN_NEO_COMPATIBLE.mUuidService)) {
            return GAIA_MAIN_NEO;
        } else if (uuids.contains(GAIA_TRANSPORT_DEFAULT.mUuidService)) {
            return GAIA_TRANSPORT_DEFAULT;
        } else if (uuids.contains(GAIA_TRANSPORT_LEGACY.mUuidService)) {
            return GAIA_TRANSPORT_LEGACY;
        }
        return GAIA_TRANSPORT_DEFAULT;
    }

    /**
     * 按设备服务的 UUID 字符串选择传输方式
     * @param uuids 设备支持的服务 UUID
     * @return 传输方式
     */
    public static BtLinkProfile from(List<?> uuids) {
        // The fetched list holds UUIDs; each is read through its text form. Ones that name no known
        // service are skipped.
        List<UuidService> services = new ArrayList<>();
        for (Object uuid : uuids) {
            UuidService service = UuidService.fromUuid(UUID.fromString(String.valueOf(uuid)));
            if (service != null) {
                services.add(service);
            }
        }
        return selectTransport(services);
    }

    /**
     * Gets uuid service.
     *
     * @return the uuid service
     */
    public UuidService getUuidService() {
        return mUuidService;
    }

    @Override
    public String toString() {
        return "Transport{" +
                ", uuidService=" + mUuidService +
                '}';
    }
}
