/*
 * Describes one upgrade failure as a type code plus, depending on the constructor, a device status
 * code or an exception, and turns it into a readable message. The constructor used fixes the type.
 * The single-int constructor stores any type as given, the two-int constructor always uses type 3
 * with a device code, and the exception constructor always uses type 4. getDescription switches on
 * type and, for type 3, on the device code. A new code therefore needs its own case there to get a
 * specific text.
 */
package app.upgrade2;

import com.vivo.videoeditorsdk.superresolution.StringUtils2;

/**
 * Class used to store all error information.
 */
public final class UpgradeError {

    /**
     * Error category. getDescription has fixed texts for types 1 to 8, and any other value gets
     * the generic fallback message.
     */
    public final int type;
    /**
     * Device status code. It carries meaning only for type 3 and is 0 for every other constructor.
     */
    public final int errorCode;
    /**
     * Set only by the exception constructor, and null for every other type.
     */
    public final UpgradeException exception;

    /**
     * Stores the type unchecked. Passing 3 gives a description for code 0, which falls to Unknown
     * return code. Passing 4 gives the exception text without any detail.
     */
    public UpgradeError(final int type){
        this.type = type;
        this.errorCode = 0;
        this.exception = null;
    }

    public UpgradeError(final int errcode, final int extends_dual_link){
        this.type = 3;
        this.errorCode =errcode;
        this.exception = null;
    }

    /**
     * Always type 4. The description appends exception.toString(), which for an UpgradeException
     * is its own formatted message.
     */
    public UpgradeError(final UpgradeException ex){
        this.type = 4;
        this.errorCode = 0;
        this.exception = ex;
    }

    /**
     * Gets the error description.
     *
     * @return The descriptive error message.
     */
    public String getDescription() {
        // Every path returns a new string, so repeated calls rebuild the text each time.
        StringBuilder message;
        switch (type){
            case 3: // error code received from the device
                message = new StringBuilder();
                // The header shows the code in hex. 0xFFFF & errorCode keeps only the low 16 bits,
                // so 72 shows as 0x0048 and -1 shows as 0xFFFF.
                message.append("An error occurs on the device during the upgrade process.")
                        .append("\n\t- Received error code: ").append(String.format("0x%04X", 0xFFFF & errorCode))
                        .append("\n\t- Received error message: ");

                // Each known code appends a fixed text through StringUtils2.wrapMessage with the
                // Device prefix and an opening parenthesis, then the same masked hex code and a
                // closing parenthesis. Codes are matched by exact int value, so case order has no
                // effect.
                switch (this.errorCode){
                    case 72:
                        message.append(StringUtils2.wrapMessage("Device ", "error: partition type not matching",
                                "(")).append(String.format("0x%04X", 0xFFFF & errorCode)).append(")");
                        break;
                    case 19:
                        message.append(StringUtils2.wrapMessage("Device ", "error: wrong variant",
                                "(")).append(String.format("0x%04X", 0xFFFF & errorCode)).append(")");
                        break;
                    case 20:
                        message.append(StringUtils2.wrapMessage("Device ", "error: wrong partition number",
                                "(")).append(String.format("0x%04X", 0xFFFF & errorCode)).append(")");
                        break;
                    case 21:
                        message.append(StringUtils2.wrapMessage("Device ", "error: partition size mismatch",
                                "(")).append(String.format("0x%04X", 0xFFFF & errorCode)).append(")");
                        break;
                    case 73:
                        message.append(StringUtils2.wrapMessage("Device ", "error: partition type two DFU",
                                "(")).append(String.format("0x%04X", 0xFFFF & errorCode)).append(")");
                        break;
                    case 22:
                        message.append(StringUtils2.wrapMessage("Device ", "error: partition type not found",
                                "(")).append(String.format("0x%04X", 0xFFFF & errorCode)).append(")");
                        break;
                    case 23:
                        message.append(StringUtils2.wrapMessage("Device ", "error: partition open failed",
                                "(")).append(String.format("0x%04X", 0xFFFF & errorCode)).append(")");
                        break;
                    case 24:
                        message.append(StringUtils2.wrapMessage("Device ", "error: partition write failed",
                                "(")).append(String.format("0x%04X", 0xFFFF & errorCode)).append(")");
                        break;
                    case 80:
                        message.append(StringUtils2.wrapMessage("Device ", "error: partition write failed header",
                                "(")).append(String.format("0x%04X", 0xFFFF & errorCode)).append(")");
                        break;
                    case 81:
                        message.append(StringUtils2.wrapMessage("Device ", "error: partition write failed data",
                                "(")).append(String.format("0x%04X", 0xFFFF & errorCode)).append(")");
                        break;
                    case 25:
                        message.append(StringUtils2.wrapMessage("Device ", "Partition close failed type 1",
                                "(")).append(String.format("0x%04X", 0xFFFF & errorCode)).append(")");
                        break;
                    case 64:
                        message.append(StringUtils2.wrapMessage("Device ", "error: partition close failed type 2",
                                "(")).append(String.format("0x%04X", 0xFFFF & errorCode)).append(")");
                        break;
                    case 65:
                        message.append(StringUtils2.wrapMessage("Device ", "error: partition close failed header",
                                "(")).append(String.format("0x%04X", 0xFFFF & errorCode)).append(")");
                        break;
                    case 66:
                        message.append(StringUtils2.wrapMessage("Device ", "error: partition close failed ps space",
                                "(")).append(String.format("0x%04X", 0xFFFF & errorCode)).append(")");
                        break;
                    case 26:
                        message.append(StringUtils2.wrapMessage("Device ", "error: SFS validation failed",
                                "(")).append(String.format("0x%04X", 0xFFFF & errorCode)).append(")");
                        break;
                    case 27:
                        message.append(StringUtils2.wrapMessage("Device ", "error: OEM validation failed",
                                "(")).append(String.format("0x%04X", 0xFFFF & errorCode)).append(")");
                        break;
                    case 56:
                        message.append(StringUtils2.wrapMessage("Device ", "error: OEM validation failed headers",
                                "(")).append(String.format("0x%04X", 0xFFFF & errorCode)).append(")");
                        break;
                    case 57:
                        message.append(StringUtils2.wrapMessage("Device ", "error: OEM validation failed upgrade header",
                                "(")).append(String.format("0x%04X", 0xFFFF & errorCode)).append(")");
                        break;
                    case 58:
                        message.append(StringUtils2.wrapMessage("Device ", "error: OEM validation failed partition header 1",
                                "(")).append(String.format("0x%04X", 0xFFFF & errorCode)).append(")");
                        break;
                    case 59:
                        message.append(StringUtils2.wrapMessage("Device ", "error: OEM validation failed partition header 2",
                                "(")).append(String.format("0x%04X", 0xFFFF & errorCode)).append(")");
                        break;
                    case 60:
                        message.append(StringUtils2.wrapMessage("Device ", "error: OEM validation failed partition data",
                                "(")).append(String.format("0x%04X", 0xFFFF & errorCode)).append(")");
                        break;
                    case 61:
                        message.append(StringUtils2.wrapMessage("Device ", "error: OEM validation failed footer",
                                "(")).append(String.format("0x%04X", 0xFFFF & errorCode)).append(")");
                        break;
                    case 62:
                        message.append(StringUtils2.wrapMessage("Device ", "error: OEM validation failed memory",
                                "(")).append(String.format("0x%04X", 0xFFFF & errorCode)).append(")");
                        break;
                    case 28:
                        message.append(StringUtils2.wrapMessage("Device ", "error: upgrade failed",
                                "(")).append(String.format("0x%04X", 0xFFFF & errorCode)).append(")");
                        break;
                    case 29:
                        message.append(StringUtils2.wrapMessage("Device ", "error: application not ready",
                                "(")).append(String.format("0x%04X", 0xFFFF & errorCode)).append(")");
                        break;
                    case 30:
                        message.append(StringUtils2.wrapMessage("Device ", "error: loader error",
                                "(")).append(String.format("0x%04X", 0xFFFF & errorCode)).append(")");
                        break;
                    case 31:
                        message.append(StringUtils2.wrapMessage("Device ", "error: unexpected loader message",
                                "(")).append(String.format("0x%04X", 0xFFFF & errorCode)).append(")");
                        break;
                    case 32:
                        message.append(StringUtils2.wrapMessage("Device ", "error: missing loader message",
                                "(")).append(String.format("0x%04X", 0xFFFF & errorCode)).append(")");
                        break;
                    case 33:
                        message.append(StringUtils2.wrapMessage("Device ", "error: battery low",
                                "(")).append(String.format("0x%04X", 0xFFFF & errorCode)).append(")");
                        break;
                    case 34:
                        message.append(StringUtils2.wrapMessage("Device ", "error: invalid sync ID",
                                "(")).append(String.format("0x%04X", 0xFFFF & errorCode)).append(")");
                        break;
                    case 35:
                        message.append(StringUtils2.wrapMessage("Device ", "error: in error state",
                                "(")).append(String.format("0x%04X", 0xFFFF & errorCode)).append(")");
                        break;
                    case 36:
                        message.append(StringUtils2.wrapMessage("Device ", "error: no memory",
                                "(")).append(String.format("0x%04X", 0xFFFF & errorCode)).append(")");
                        break;
                    case 166:
                        message.append(StringUtils2.wrapMessage("Device ", "error: dual link reject",
                                "(")).append(String.format("0x%04X", 0xFFFF & errorCode)).append(")");
                        break;
                    case 88:
                        message.append(StringUtils2.wrapMessage("Device ", "error: file too small",
                                "(")).append(String.format("0x%04X", 0xFFFF & errorCode)).append(")");
                        break;
                    case 89:
                        message.append(StringUtils2.wrapMessage("Device ", "error: file too big",
                                "(")).append(String.format("0x%04X", 0xFFFF & errorCode)).append(")");
                        break;
                    case 112:
                        message.append(StringUtils2.wrapMessage("Device ", "error: silent commit is not supported by the device",
                                "(")).append(String.format("0x%04X", 0xFFFF & errorCode)).append(")");
                        break;
                    case 49:
                        message.append(StringUtils2.wrapMessage("Device ", "error: bad length too short",
                                "(")).append(String.format("0x%04X", 0xFFFF & errorCode)).append(")");
                        break;
                    case 50:
                        message.append(StringUtils2.wrapMessage("Device ", "error: bad length upgrade header",
                                "(")).append(String.format("0x%04X", 0xFFFF & errorCode)).append(")");
                        break;
                    case 51:
                        message.append(StringUtils2.wrapMessage("Device ", "error: bad length partition header",
                                "(")).append(String.format("0x%04X", 0xFFFF & errorCode)).append(")");
                        break;
                    case 48:
                        message.append(StringUtils2.wrapMessage("Device ", "error: bad length partition parse",
                                "(")).append(String.format("0x%04X", 0xFFFF & errorCode)).append(")");
                        break;
                    case 52:
                        message.append(StringUtils2.wrapMessage("Device ", "error: bad length signature",
                                "(")).append(String.format("0x%04X", 0xFFFF & errorCode)).append(")");
                        break;
                    case 53:
                        message.append(StringUtils2.wrapMessage("Device ", "error: bad length data handler resume",
                                "(")).append(String.format("0x%04X", 0xFFFF & errorCode)).append(")");
                        break;
                    case 16:
                        message.append(StringUtils2.wrapMessage("Device ", "Deprecated error: internal error",
                                "(")).append(String.format("0x%04X", 0xFFFF & errorCode)).append(")");
                        break;
                    case 17:
                        message.append(StringUtils2.wrapMessage("Device ", "error: unknown ID",
                                "(")).append(String.format("0x%04X", 0xFFFF & errorCode)).append(")");
                        break;
                    case 18:
                        message.append(StringUtils2.wrapMessage("Device ", "Deprecated error: bad length",
                                "(")).append(String.format("0x%04X", 0xFFFF & errorCode)).append(")");
                        break;
                    // internal errors 1 to 7 use the codes 101 to 107
                    case 101:
                    case 102:
                    case 103:
                    case 104:
                    case 105:
                    case 106:
                    case 107:
                        // The number in the text is errorCode minus 100. For example, 104 reads
                        // internal error 4 followed by 0x0068.
                        message.append(StringUtils2.wrapMessage("Device ", "error: internal error " + (errorCode - 100),
                                "(")).append(String.format("0x%04X", 0xFFFF & errorCode)).append(")");
                        break;
                    // Codes 128 to 130 are worded as warnings rather than errors, but they still
                    // arrive as type 3.
                    case 128:
                        message.append(StringUtils2.wrapMessage("Device ", "warning: application configuration version incompatible",
                                "(")).append(String.format("0x%04X", 0xFFFF & errorCode)).append(")");
                        break;
                    case 129:
                        message.append(StringUtils2.wrapMessage("Device ", "warning: Sync ID is different",
                                "(")).append(String.format("0x%04X", 0xFFFF & errorCode)).append(")");
                        break;
                    case 130:
                        message.append(StringUtils2.wrapMessage("Device ", "warning: a sync ID of 0 was sent",
                                "(")).append(String.format("0x%04X", 0xFFFF & errorCode)).append(")");
                        break;
                    // Any unlisted code, including 0 from new UpgradeError(3), reports Unknown
                    // return code with its hex value.
                    default:
                        message.append(StringUtils2.wrapMessage("Device ", "Unknown return code",
                                "(")).append(String.format("0x%04X", 0xFFFF & errorCode)).append(")");
                        break;
                }
                return message.toString();
            case 4: // exception
                message = new StringBuilder();
                message.append("An Exception has occurred");
                // Without an exception, as with new UpgradeError(4), the message ends after the
                // fixed sentence.
                if (exception != null) {
                    message.append(": ").append(exception.toString());
                }
                return message.toString();
            // Types 1, 2 and 5 to 8 return fixed sentences that include neither the code nor an
            // exception.
            case 8:
                return "The selection confirmation option is not supported for the confirmation it was used with.";
            case 5:
                return "Attempt to start an upgrade failed: an upgrade is already processing.";
            case 1:
                return "The process has been aborted: the device is not ready to start the upgrade. Note: this was attempted every 2 seconds for 5 times.";
            case 6:
                return "The provided data is null, empty or does not exist.";
            case 7:
                return "The device uses a protocol version not supported by this library.";
            case 2:
                return "The device does not send the expected parameter(s).";
            default:
                // Unlisted types, such as 0 from new UpgradeError(0), go to
                // StringUtils2.describeUnknown together with a generic prefix sentence.
                return StringUtils2.describeUnknown(type,
                        "An error has occurred during the upgrade process. ");
        }
    }
}
