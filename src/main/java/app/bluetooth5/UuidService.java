package app.bluetooth5;

import java.util.UUID;

/**
 * UUID 枚举类
 *
 */
public enum UuidService {
    SPP("00001101-0000-1000-8000-00805F9B34FB"),                     //SPP
    GAIA("00001107-D102-11E1-9B23-00025B00A5A5"),                   //GAIA
    GAIA_NEO("00000837-D102-11E1-9B23-00025B00A5A5"),               //NEO
    GAIA_NEO_COMPATIBLE("a5a5005b-0200-239b-e111-02d137080000"),    //NEO兼容
    VIVO_SPEAKER_ID("8486eb05-d102-11e1-9b23-00025b00a5a5");        //身份识别

    private final UUID mUuid;

    UuidService(String uuid){
        // Each string is parsed once when the enum loads; a malformed one would make the enum fail
        // to initialise.
        mUuid = UUID.fromString(uuid);
    }
    /**
     * Find service from uuid.
     *
     * @param uuid the uuid
     * @return the service, or null if none matches
     */
    public static UuidService fromUuid(UUID uuid) {
        for (UuidService value : UuidService.values()) {
            // A null uuid matches nothing, so the result is null.
            if (uuid != null ? value.mUuid.equals(uuid) : false) {
                return value;
            }
        }
        return null;
    }
    /**
     * Gets uuid.
     *
     * @return the uuid
     */
    public UUID getUuid() {
        return mUuid;
    }

}
