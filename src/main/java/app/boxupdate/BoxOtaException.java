package app.boxupdate;

/**
 * Why a charge case upload stopped: the box answered a create (14), write (15), close (16) or
 * validation (17) request with a confirm that is not OK.
 */
public final class BoxOtaException extends Exception {
    public final int errorCode;

    public BoxOtaException(int errorCode) {
        super(describe(errorCode));
        this.errorCode = errorCode;
    }

    private static String describe(int errorCode) {
        switch (errorCode) {
            case 14:
                return "FILE_CREATE_ERROR_BOX";
            case 15:
                return "FILE_WRITE_ERROR_BOX";
            case 16:
                return "FILE_CLOSE_ERROR_BOX";
            case 17:
                return "FILE_VALIDATION_ERROR_BOX";
            default:
                return "UNKNOWN_ERROR_BOX " + errorCode;
        }
    }
}
