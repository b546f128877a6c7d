package config;

/**
 * Server names of the log upload service.
 */
public final class ServerConfig {
    /**
     * Host of the log server that the upload requests go to.
     */
    public static final String LOG_DOMAIN = "upload-server.example";

    private ServerConfig() {
    }

    public static String logDomain() {
        return LOG_DOMAIN;
    }
}
