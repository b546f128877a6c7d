package config;

import android.content.Context;
import android.text.TextUtils;

import appcontext.AppContextHolder;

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

    /**
     * Address (scheme and host) of the log server: the "log_domain" setting in the "server_config"
     * preferences, or the built-in host.
     */
    public static String logDomain() {
        Context context = AppContextHolder.getContext();
        String domain = context == null ? null
                : context.getSharedPreferences("server_config", Context.MODE_PRIVATE).getString("log_domain", null);
        return TextUtils.isEmpty(domain) ? "https://" + LOG_DOMAIN : domain;
    }
}
