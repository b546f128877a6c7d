package buds;

/**
 * A dongle's address with the earbud address and name it is paired to. first, second and third
 * are the three values in that order.
 */
public final class BudsInfo {
    private final String dongleAddress;
    private final String address;
    private final String name;

    public BudsInfo(String dongleAddress, String address, String name) {
        this.dongleAddress = dongleAddress;
        this.address = address;
        this.name = name;
    }

    public String getFirst() {
        return dongleAddress;
    }

    public String getSecond() {
        return address;
    }

    public String getThird() {
        return name;
    }

    /** Address of the earbuds. */
    public String getAddress() {
        return address;
    }

    public String getMac() {
        return address;
    }

    /** Name of the earbuds. */
    public String getName() {
        return name;
    }
}
