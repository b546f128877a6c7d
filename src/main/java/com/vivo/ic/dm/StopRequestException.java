/*
 * Exception that carries a numeric download status code, with static helpers that turn HTTP
 * responses and network state into such codes.
 */
package com.vivo.ic.dm;

public class StopRequestException extends Exception {
    private static final long serialVersionUID = -538399264924068849L;
    private final int statusCode;

    public StopRequestException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    /**
     * Always throws and never returns. Codes 400–599 are kept, 300–399 become 493, and anything
     * else becomes 494, so 302 gives 493 and 200 gives 494.
     */
    public static StopRequestException throwHttpError(int code, String statusLine) throws StopRequestException {
        String error = "Unhandled HTTP response: " + code + " " + statusLine;
        if (code >= 400 && code < 600) {
            throw new StopRequestException(code, error);
        } else if (code >= 300 && code < 400) {
            throw new StopRequestException(493, error);
        } else {
            throw new StopRequestException(494, error);
        }
    }

    /**
     * error must not be null, because its message is read first.
     */
    public StopRequestException(int statusCode, Throwable error) {
        this(statusCode, error.getMessage());
        this.initCause(error);
    }

    public StopRequestException(int statusCode, String message, Throwable error) {
        this(statusCode, message);
        this.initCause(error);
    }

    public static int translateHttpStatus(int httpStatus) {
        return Downloads.Impl.isStatusError(httpStatus) ? httpStatus :
                (httpStatus >= 300 && httpStatus < 400 ? 493 : 494);
    }

    /**
     * A MOBILE network state gives 196 and any other non-OK state gives 195. On a usable network,
     * fewer than 30 failures resets the recommended net type to 0 and gives 194; otherwise it
     * gives 495.
     */
    public static int checkNetworkErrorCode(DownloadInfo info) {
        DownloadInfo.NetworkState state = info.checkCanUseNetwork();
        if(state != DownloadInfo.NetworkState.OK) {
            if (state == DownloadInfo.NetworkState.MOBILE) {
                return 196;
            }
            return 195;
        } else if (info.getNumFailed() < 30) {
            info.setRecomNetType(0);
            return 194;
        } else {
            return 495;
        }
    }

    public int getFinalStatus() {
        return this.statusCode;
    }
}
