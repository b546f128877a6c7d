/*
 * Holds the one shared CustomDns that HttpClient passes to OkHttp.
 */
package app.holder;

import dns.CustomDns;

/**
 * HTTP配置项
 */
public  abstract class NetworkConfig {
    public static final CustomDns dns = new  CustomDns();
}
