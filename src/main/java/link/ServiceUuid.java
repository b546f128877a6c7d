package link;

import java.util.UUID;

/**
 * Transport layer channel identification.
 */
public enum ServiceUuid {

    /** Serial Port Profile (SPP) */
    SPP("00001101-0000-1000-8000-00805F9B34FB"),

    /** Original GAIA channel */
    GAIA("00001107-D102-11E1-9B23-00025B00A5A5"),

    /** GAIA NEO channel */
    GAIA_NEO("00000837-D102-11E1-9B23-00025B00A5A5"),

    /** GAIA NEO compatible channel */
    GAIA_NEO_COMPATIBLE("a5a5005b-0200-239b-e111-02d137080000");

    /** Unique identifier. */
    private final UUID mUuid;
    ServiceUuid(String serviceUuid) {
        // UUID.fromString throws IllegalArgumentException on malformed text, which would abort
        // initialisation of the whole enum.
        mUuid = UUID.fromString(serviceUuid);
    }

    /**
     * Finds the service matching the given UUID.
     *
     * @param  uuid transport layer unique identifier
     * @return matching service, or null if none matches
     */
    public static ServiceUuid fromUuid(UUID uuid) {
        for (ServiceUuid serviceUuid : ServiceUuid.values()) {
            // A null uuid matches no constant, so the method returns null instead of throwing.
            if (uuid != null && serviceUuid.mUuid.equals(uuid)) {
                return serviceUuid;
            }
        }
        return null;
    }
}
