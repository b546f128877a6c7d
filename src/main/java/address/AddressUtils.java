package address;

/**
 * Checks on Bluetooth addresses.
 */
public final class AddressUtils {

    private AddressUtils() {
    }

    /**
     * Whether the last hex digit of the address is odd; false for no address. Digits '0' to '9'
     * have the parity of their char code, letters from 'A' on that of their code plus one.
     */
    public static boolean isLastDigitOdd(String address) {
        if (address == null || address.isEmpty()) {
            return false;
        }
        char c = address.charAt(address.length() - 1);
        int value = c > '9' ? (c + 1) % 2 : c % 2;
        return value == 1;
    }
}
