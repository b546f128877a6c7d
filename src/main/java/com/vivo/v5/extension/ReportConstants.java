/*
 * Holds only compile-time constants for the log reports: integer report and subreport identifiers,
 * the report name strings that pair with them by suffix, limits on report sizes, and the string
 * keys for item fields, grouped by report. The class has no methods or state. Every member is a
 * static final int or String literal, so the Java compiler copies the values into the classes that
 * read them. A changed value therefore takes effect there only after those classes are recompiled.
 */
package com.vivo.v5.extension;

import annotation2.Keep;

/**
 * 日志上报常量类
 */

@Keep
public final class ReportConstants {

    // 全局reportIdentifier定义
    public static final int REPORT_GLOBAL_REPORT_ID_PAGE_LOAD_EXCEPTION = 16;
    /**
     * Identifiers here are mostly multiples of 16 from 16 to 240, but they are not declared in
     * numeric order, so scan the whole list for a clash before adding one.
     */
    public static final int REPORT_GLOBAL_REPORT_ID_PAGE_VIEW_UNIQUE_VISITOR = 32;
    public static final int REPORT_GLOBAL_REPORT_ID_PERFORMANCE_TIMING = 48;
    public static final int REPORT_GLOBAL_REPORT_ID_APP_STABILITY = 96;
    public static final int REPORT_GLOBAL_REPORT_ID_DNS_RESOLVE_INFO = 80;
    public static final int REPORT_GLOBAL_REPORT_ID_MEDIA_PLAY_INFO = 112;
    public static final int REPORT_GLOBAL_REPORT_ID_FIXED_RULE = 128;
    public static final int REPORT_GLOBAL_REPORT_ID_FIXED_INFO = 144;
    public static final int REPORT_GLOBAL_REPORT_ID_MONITOR_INFO = 160;
    public static final int REPORT_GLOBAL_REPORT_ID_WIFI_LOAD_INFO = 176;
    public static final int REPORT_GLOBAL_REPORT_ID_XHR_INFO = 224;
    /**
     * 65 is the one value in this list that is not a multiple of 16, and 64 is already taken by
     * the RPOXY_QUALITY identifier below.
     */
    public static final int REPORT_GLOBAL_REPORT_ID_NETWORK_INFO = 65;
    public static final int REPORT_GLOBAL_REPORT_ID_BLOCK_CACHED_DATA = 208;
    public static final int REPORT_GLOBAL_REPORT_ID_MANUAL_BLOCK_INFO = 192;
    public static final int REPORT_GLOBAL_REPORT_ID_RPOXY_QUALITY = 64;
    public static final int REPORT_GLOBAL_REPORT_ID_RENDER_THREAD_BLOCKED = 240;

    // 全局报表名称定义
    public static final String REPORT_GLOBAL_REPORT_NAME_PAGE_LOAD_EXCEPTION = "PageLoadExceptionReport";
    /**
     * Each name pairs with the identifier of the same suffix above, for example
     * PAGE_LOAD_EXCEPTION gives 16 and PageLoadExceptionReport, so add or change both lists
     * together.
     */
    public static final String REPORT_GLOBAL_REPORT_NAME_PAGE_VIEW_UNIQUE_VISITOR = "PVAndUVReport";
    public static final String REPORT_GLOBAL_REPORT_NAME_PERFORMANCE_TIMING = "PerformanceTimingReport";
    public static final String REPORT_GLOBAL_REPORT_NAME_APP_STABILITY = "AppStabilityReport";
    public static final String REPORT_GLOBAL_REPORT_NAME_DNS_RESOLVE_INFO = "DnsResolveInfoReport";
    public static final String REPORT_GLOBAL_REPORT_NAME_MEDIA_PLAY_INFO = "MediaPlayInfoReport";
    public static final String REPORT_GLOBAL_REPORT_NAME_FIXED_RULE = "FixedRuleReport";
    public static final String REPORT_GLOBAL_REPORT_NAME_FIXED_INFO = "FixedInfoReport";
    public static final String REPORT_GLOBAL_REPORT_NAME_MONITOR_INFO = "MonitorReport";
    public static final String REPORT_GLOBAL_REPORT_NAME_WIFI_LOAD_INFO = "WifiLoadInfoReport";
    public static final String REPORT_GLOBAL_REPORT_NAME_XHR_INFO = "XHRReport";
    public static final String REPORT_GLOBAL_REPORT_NAME_NETWORK_INFO = "ResourceLoadNetworkInfoReport";
    public static final String REPORT_GLOBAL_REPORT_NAME_BLOCK_CACHED_DATA = "BlockCachedDataReport";
    public static final String REPORT_GLOBAL_REPORT_NAME_MANUAL_BLOCK_INFO = "ManualBlockInfoReport";
    public static final String REPORT_GLOBAL_REPORT_NAME_RPOXY_QUALITY = "ProxyQualityReport";
    /**
     * This name lacks the Report suffix that the other global names carry.
     */
    public static final String REPORT_GLOBAL_REPORT_NAME_RENDER_THREAD_BLOCKED = "RenderThreadBlocked";

    // 全局报表字段定义
    public static final String REPORT_ITEMDATA_NAME_REPORT_ID = "reportid";
    /**
     * Common item keys, each a lowercase string. Several of the same strings reappear as
     * per-report keys further down (peerip, url, conntype), so two different constants can name
     * the same key.
     */
    public static final String REPORT_ITEMDATA_NAME_REPORT_NAME = "reportname";
    public static final String REPORT_ITEMDATA_NAME_REPORT_VERSION = "reportversion";
    public static final String REPORT_ITEMDATA_NAME_DOC_HOST = "dochost";
    public static final String REPORT_ITEMDATA_NAME_PEER_IP = "peerip";
    public static final String REPORT_ITEMDATA_NAME_PROXY_IP_PORT = "proxyaddr";//proxyIp:proxyPort
    public static final String REPORT_ITEMDATA_NAME_CONNECTY_TYPE = "conntype";
    public static final String REPORT_ITEMDATA_NAME_PAGE_URL = "url";
    public static final String REPORT_ITEMDATA_NAME_PAGE_DOMAIN = "domain";
    public static final String REPORT_ITEMDATA_NAME_BACKEND_ID_STRING = "backendid";


    public static final String REPORT_CLIENTIP = "clientip";
    /**
     * The standard URL of an empty page.
     */
    public static final String ABOUT_BLANK = "about:blank";
    public static final String UNKNOWN = "unknown";

    /***** PageLoadExceptionReport *****/
    // 子报表ReportId
    public static final int REPORT_GLOBAL_SUBREPORT_ID_CONSOLE_ERROR = 17;
    /**
     * Subreport identifiers 17 to 21 sit just above 16, the page-load-exception identifier, and
     * below the next global identifier, 32.
     */
    public static final int REPORT_GLOBAL_SUBREPORT_ID_USER_PROACTIVE_CANCEL = 18;
    public static final int REPORT_GLOBAL_SUBREPORT_ID_CERTFICICATE_WARNING = 19;
    public static final int REPORT_GLOBAL_SUBREPORT_ID_RESOURCE_LOAD_FAIL = 20;
    /**
     * -1025 is the only negative value in this group, lies outside the 17 to 21 run, and has no
     * matching subreport name below.
     */
    public static final int REPORT_WHITE_SCREEN_WITH_NO_PAINT = -1025;
    public static final int REPORT_GLOBAL_SUBREPORT_ID_WHITE_SCREEN = 21;

    // 子报表名称定义
    public static final String REPORT_GLOBAL_SUBREPORT_NAME_CONSOLE_ERROR = "ConsoleErrorExceptionReport";
    /**
     * Names pair with the subreport identifiers by suffix, for example 20 with
     * ResourceLoadFailExceptionReport.
     */
    public static final String REPORT_GLOBAL_SUBREPORT_NAME_USER_PROACTIVE_CANCEL = "UserProactiveCancelExceptionReport";
    public static final String REPORT_GLOBAL_SUBREPORT_NAME_CERTFICICATE_WARNING = "CertificateWarningExceptionReport";
    public static final String REPORT_GLOBAL_SUBREPORT_NAME_RESOURCE_LOAD_FAIL = "ResourceLoadFailExceptionReport";
    public static final String REPORT_GLOBAL_SUBREPORT_NAME_WHITE_SCREEN = "WhiteScreenExceptionReport";

    /**
     * Size limits of 32 reports, 32 item fields per report and 12 subreports per
     * page-load-exception report. They are plain values, and nothing in this class applies them.
     */
    public static final int MAX_REPORT_COUNT_IN_BROWSER = 32;
    public static final int MAX_ITEMDATA_COUNT_PER_REPORT = 32;
    public static final int MAX_SUBREPORTS_PER_PAGE_LOAD_EXCEPTION_REPORT = 12;

    /**
     * Item key named for the subreports counted by the limit above.
     */
    public static final String REPORT_ITEMDATA_NAME_SUB_REPORTS = "subreports";

    // 子报表内信息定义
    public static final String REPORT_ITEMDATA_NAME_RESOURCE_FLAG = "keyflag";
    /**
     * Keys inside a subreport. The optional ones come as code/result pairs numbered 1 to 3, so
     * code1 goes with result1, and so on.
     */
    public static final String REPORT_ITEMDATA_NAME_RESOURCE_RESULT = "keyresult";
    public static final String REPORT_ITEMDATA_NAME_RESOURCE_CODE = "errorcode";
    public static final String REPORT_ITEMDATA_NAME_RESOURCE_OPTIONAL_SUB_FLAG = "subflag";
    public static final String REPORT_ITEMDATA_NAME_RESOURCE_OPTIONAL_CODE1 = "code1";
    public static final String REPORT_ITEMDATA_NAME_RESOURCE_OPTIONAL_RESULTS1 = "result1";
    public static final String REPORT_ITEMDATA_NAME_RESOURCE_OPTIONAL_CODE2 = "code2";
    public static final String REPORT_ITEMDATA_NAME_RESOURCE_OPTIONAL_RESULTS2 = "result2";
    public static final String REPORT_ITEMDATA_NAME_RESOURCE_OPTIONAL_CODE3 = "code3";
    public static final String REPORT_ITEMDATA_NAME_RESOURCE_OPTIONAL_RESULTS3 = "result3";
    /**
     * The same resourcetype string is also the NETWORK_INFO resource-type key further down.
     */
    public static final String REPORT_ITEMDATA_NAME_RESOURCE_TYPE = "resourcetype";
    public static final String REPORT_ITEMDATA_NAME_RESOURCE_LOAD_SUCCESS = "issuccess";

    /***** FixedRuleReport *****/
    public static final String REPORT_ITEMDATA_NAME_FIXED_RULE_NUM = "num";
    /**
     * num and rule are reused verbatim by the block-cached-data report keys.
     */
    public static final String REPORT_ITEMDATA_NAME_FIXED_RULE = "rule";

    public static final String REPORT_CORE_INFO_VER_CODE = "versioncode";
    public static final String REPORT_CORE_INFO_OWNER_ID = "ownerapp";

    /***** FixedInfoReport *****/
    public static final String REPORT_ITEMDATA_NAME_FIXED_INFO_WIDTH = "w";
    /**
     * Each fixed-info key is one letter, the initial of the field in the constant name. A new
     * field whose initial matches width, height, top, left, bottom, right or z-index would need a
     * different key to stay distinct.
     */
    public static final String REPORT_ITEMDATA_NAME_FIXED_INFO_HEIGHT = "h";
    public static final String REPORT_ITEMDATA_NAME_FIXED_INFO_TOP = "t";
    public static final String REPORT_ITEMDATA_NAME_FIXED_INFO_LEFT = "l";
    public static final String REPORT_ITEMDATA_NAME_FIXED_INFO_BOTTOM = "b";
    public static final String REPORT_ITEMDATA_NAME_FIXED_INFO_RIGHT = "r";
    public static final String REPORT_ITEMDATA_NAME_FIXED_INFO_ZINDEX = "z";

    /***** ResourceLoadNetworkInfoReport *****/
    public static final String REPORT_ITEMDATA_NAME_NETWORK_INFO_TRACE_ID = "traceid";
    /**
     * Several keys here repeat strings from the common group (peerip, url, conntype) and from
     * other reports (errcode, resourcetype, wascached). Constants of different names can therefore
     * resolve to one key.
     */
    public static final String REPORT_ITEMDATA_NAME_NETWORK_INFO_PEER_IP = "peerip";
    public static final String REPORT_ITEMDATA_NAME_NETWORK_INFO_ERR_CODE = "errcode";
    public static final String REPORT_ITEMDATA_NAME_NETWORK_INFO_URL = "url";
    public static final String REPORT_ITEMDATA_NAME_NETWORK_INFO_PROXY_CODE = "proxycode";
    public static final String REPORT_ITEMDATA_NAME_NETWORK_INFO_RESOURCE_TYPE = "resourcetype";
    public static final String REPORT_ITEMDATA_NAME_NETWORK_INFO_CONN_TYPE = "conntype";
    public static final String REPORT_ITEMDATA_NAME_NETWORK_INFO_WAS_CACHED = "wascached";
    public static final String REPORT_ITEMDATA_NAME_NETWORK_INFO_CONTENT_LEN = "contentlen";

    /***** MediaPlayInfoReport *****/
    public static final String REPORT_ITEMDATA_NAME_MEDIA_PAGE_URL = "wurl";
    /**
     * The media report has its own wurl key for the page URL and vurl for the media URL, both
     * distinct from the common url key.
     */
    public static final String REPORT_ITEMDATA_NAME_MEDIA_PLAY_MEDIA_URL = "vurl";
    public static final String REPORT_ITEMDATA_NAME_MEDIA_PLAY_MEDIA_FORMAT = "format";
    public static final String REPORT_ITEMDATA_NAME_MEDIA_PLAY_MEDIA_DURATION = "duration";
    public static final String REPORT_ITEMDATA_NAME_MEDIA_PLAY_MEDIA_PLAYER_TYPE = "playertype";
    public static final String REPORT_ITEMDATA_NAME_MEDIA_PLAY_MEDIA_INTERRUPT_TYPE = "interrupttype";
    public static final String REPORT_ITEMDATA_NAME_MEDIA_PLAY_MEDIA_SURFACE_CREATED_TIME = "surfacecreatedtime";
    public static final String REPORT_ITEMDATA_NAME_MEDIA_PLAY_MEDIA_FIRST_FRAME_TIME = "firstframetime";
    public static final String REPORT_ITEMDATA_NAME_MEDIA_PLAY_MEDIA_INTERRUPT_TIME = "interrupttime";
    public static final String REPORT_ITEMDATA_NAME_MEDIA_PLAY_MEDIA_REASON_FOR_USE_THE_PLAYER = "reasonforusetheplayer";
    /**
     * Same errcode string as the network-info error key.
     */
    public static final String REPORT_ITEMDATA_NAME_MEDIA_PLAY_MEDIA_ERROR_CODE = "errcode";

    /***** DnsResolveInfoReport *****/
    public static final String REPORT_ITEMDATA_NAME_SCHEME = "scheme";
    public static final String REPORT_ITEMDATA_NAME_DNS_SERVER = "dnsserver";
    public static final String REPORT_ITEMDATA_NAME_DNS_RESOLVE_TYPE = "resolvetype";
    public static final String REPORT_ITEMDATA_NAME_DNS_RESOLVE_RESULTS = "resolveresults";
    public static final String REPORT_ITEMDATA_NAME_DNS_RESOLVE_CODE = "resolvecode";

    // DNS服务器定义
    public static final String REPORT_VALUDE_DNSSERVER_DEFAULT = "defaultdnsserver";


    /**
     * Same wascached string as the network-info key above.
     */
    public static final String REPORT_ITEMDATA_NAME_WAS_CACHED = "wascached";
    public static final String REPORT_ITEMDATA_NAME_STATUS_CODE = "statuscode";
    public static final String REPORT_ITEMDATA_NAME_PROXY_SWITCH = "proxyswitch";

    /**
     * location is also the string of the manual-block location key below.
     */
    public static final String REPORT_OPERATOR = "operator";
    public static final String REPORT_LOCATION = "location";
    public static final String REPORT_UA = "ua";

    /***** PerformanceTimingReport *****/
    public static final String REPORT_ITEMDATA_NAME_PERFORMANCE_PAGE_TYPE = "pagetype";
    public static final String REPORT_ITEMDATA_NAME_PERFORMANCE_CLICK_TO_CORE_TIME = "clicktocoretime";
    public static final String REPORT_ITEMDATA_NAME_PERFORMANCE_CREATE_TO_SEND_TIME = "createtosendtime";
    public static final String REPORT_ITEMDATA_NAME_PERFORMANCE_DNS_RESOLVE_TIME = "dnstime";
    public static final String REPORT_ITEMDATA_NAME_PERFORMANCE_PROXY_RESOLVE_TIME = "proxytime";
    public static final String REPORT_ITEMDATA_NAME_PERFORMANCE_CORE_TO_NET_TIME = "coretonettime";
    public static final String REPORT_ITEMDATA_NAME_PERFORMANCE_SEND_REQUEST_TIME = "sendreqtime";
    public static final String REPORT_ITEMDATA_NAME_PERFORMANCE_NET_TO_CREATE_TIME = "nettocreatetime";
    public static final String REPORT_ITEMDATA_NAME_PERFORMANCE_REQUEST_RESPONSE_TIME = "resptime";
    public static final String REPORT_ITEMDATA_NAME_PERFORMANCE_TCP_CONNECT_TIME = "tcpconntime";
    public static final String REPORT_ITEMDATA_NAME_PERFORMANCE_SSL_CONNECT_TIME = "sslconntime";
    public static final String REPORT_ITEMDATA_NAME_PERFORMANCE_DOC_TIME = "doctime";
    public static final String REPORT_ITEMDATA_NAME_PERFORMANCE_REDIRECT_TIME = "redirecttime";
    public static final String REPORT_ITEMDATA_NAME_PERFORMANCE_ACTUAL_USED_TIME = "actualtime";
    /**
     * firstframetime is the same string as the media report's first-frame key.
     */
    public static final String REPORT_ITEMDATA_NAME_PERFORMANCE_FIRST_SCREEN_TIME = "firstframetime";

    /***** BlockCachedDataReport *****/
    public static final String REPORT_ITEMDATA_NAME_BLOCK_CACHED_NUM  = "num";
    /**
     * num, rule and dochost repeat the fixed-rule and common key strings.
     */
    public static final String REPORT_ITEMDATA_NAME_BLOCK_CACHED_RULE  = "rule";
    public static final String REPORT_ITEMDATA_NAME_BLOCK_CACHED_DOCHOST = "dochost";

    /***** ManualBlockInfoReport *****/
    public static final String REPORT_ITEMDATA_NAME_MANUAL_BLOCK_STATUS  = "status";
    /**
     * location here equals REPORT_LOCATION above.
     */
    public static final String REPORT_ITEMDATA_NAME_MANUAL_BLOCK_TYPE  = "type";
    public static final String REPORT_ITEMDATA_NAME_MANUAL_BLOCK_LOCATION  = "location";
    public static final String REPORT_ITEMDATA_NAME_MANUAL_BLOCK_NODE  = "node";
}
