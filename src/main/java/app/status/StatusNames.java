package app.status;

/**
 * Log names of the refresh/load-more layout's status codes: negative values are the refresh side,
 * positive values the load-more side, 0 is idle.
 */
public final class StatusNames {
    public static String nameOf(int status) {
        switch (status) {
            case -3:
                return "status_refreshing";
            case -2:
                return "status_release_to_refresh";
            case -1:
                return "status_swiping_to_refresh";
            case 0:
                return "status_default";
            case 1:
                return "status_swiping_to_load_more";
            case 2:
                return "status_release_to_load_more";
            case 3:
                return "status_loading_more";
            default:
                return "status_illegal!";
        }
    }
}
