/*
 * Loads per-device performance boost settings from an XML file under /odm/etc/camera/<device
 * model>/ and serves them as int arrays keyed by config Id and Target. getResourcesForConfig is
 * the only public entry point. On first use it calls initialize, which parses the file once, fills
 * sConfigCache through parseAllConfigs and parseResources, and then sets sIsInitialized. Each
 * cached array holds the Timeout at index 0 followed by the parsed Resources values, so callers
 * drop index 0 to get the resource list. If loading fails, nothing is marked initialized and the
 * next lookup tries the file again.
 */
package com.vivo.videoeditorsdk.business.boost;

import androidx.preference.LogJoiner;

import com.vivo.videoeditorsdk.superresolution.StringUtils2;
import com.vivo.videoeditorsdk.utils.Logger;
import com.vivo.videoeditorsdk.utils.SystemPropertiesUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 配置工具类，用于管理 vperfpostprocess.xml 配置文件的解析和读取
 * 配置文件路径：/odm/etc/camera/<机型名>/vperfpostprocess.xml
 */
public class PerfPostProcessUtils {
    private static final String TAG = "PerfPostProcessUtils";

    private static final String CONFIG_FILE_DIR = "/odm/etc/camera";
    private static final String CONFIG_FILE_NAME = "vperfpostprocess.xml";

    // 静态缓存，存储所有配置项的键值对: "ID_Target" -> [Timeout, Resource1, Resource2, ...]
    private static final Map<String, int[]> sConfigCache = new HashMap<>();
    /**
     * Set only after a complete successful parse; while it is false, every getResourcesForConfig
     * call runs initialize again and re-reads the file.
     */
    private static boolean sIsInitialized = false;

    public static int[] getResourcesForConfig(String id, String target) {
        if (!sIsInitialized) {
            if (!initialize()) {
                Logger.e(TAG, "Failed to initialize PerfConfigUtil");
                return null;
            }
        }

        // The key is Id, underscore, Target, built the same way as in parseAllConfigs; for id "A"
        // and target "B" the lookup uses "A_B".
        String key = StringUtils2.concat(id, "_", target);
        int[] resources = sConfigCache.get(key);

        // The null reaches the caller unchanged, here and when loading fails, so callers must
        // check for null before indexing.
        if (resources == null) {
            Logger.w(TAG, "No matching config found for id: " + id + ", target: " + target);
        }

        return resources;
    }

    private static boolean initialize() {
        if (sIsInitialized) {
            return true;
        }

        try {
            // The path includes the device model name, so each model reads its own subdirectory of
            // the config directory.
            File configFile = new File(CONFIG_FILE_DIR + File.separator + SystemPropertiesUtil.getDeviceModelName() +
                    File.separator+ CONFIG_FILE_NAME);

            if (!configFile.exists()) {
                Logger.e(TAG, "Config file does not exist: " + configFile.getPath());
                return false;
            }

            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            // Where the parser supports it, a file containing a DOCTYPE declaration fails to parse
            // here, and initialize then returns false.
            trySetFeature(dbFactory, "http://apache.org/xml/features/disallow-doctype-decl", true);
            trySetFeature(dbFactory, "http://xml.org/sax/features/external-general-entities", false);
            trySetFeature(dbFactory, "http://xml.org/sax/features/external-parameter-entities", false);
            trySetFeature(dbFactory, "http://javax.xml.XMLConstants/feature/secure-processing", true);
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            Document doc = dBuilder.parse(configFile);
            doc.getDocumentElement().normalize();
            // 解析所有Config节点并缓存
            parseAllConfigs(doc);
            sIsInitialized = true;
            return true;

        } catch (Exception e) {
            // Any exception from building the parser, reading or parsing is logged and reported as
            // false, so the pending lookup returns null.
            LogJoiner.t(e, new StringBuilder("Failed to load config file: "), TAG);
            return false;
        }
    }

    /**
     * Applies one parser feature; a parser that rejects the name only logs a warning, so
     * initialize goes on with the remaining features and leaves that one at its default.
     */
    private static void trySetFeature(DocumentBuilderFactory factory, String name, boolean value) {
        try {
            factory.setFeature(name, value);
        } catch (ParserConfigurationException e) {
            Logger.w(TAG, "Unsupported parser feature: " + name);
        }
    }

    private static void parseAllConfigs(Document doc) {
        // Matches Config elements at any depth in the document, visited in document order.
        NodeList configList = doc.getElementsByTagName("Config");

        for (int i = 0; i < configList.getLength(); i++) {
            Element configElement = (Element) configList.item(i);

            // DOM getAttribute yields an empty string for a missing attribute, so a Config without
            // Id is still cached under a key such as "_B".
            String id = configElement.getAttribute("Id");
            String target = configElement.getAttribute("Target");

            // 检查Enable属性是否为true
            String enableValue = configElement.getAttribute("Enable");
            // Only an Enable value of "true", in any letter case, is cached; any other value or a
            // missing attribute skips the element.
            if ("true".equalsIgnoreCase(enableValue)) {
                String timeout = configElement.getAttribute("Timeout");
                String resources = configElement.getAttribute("Resources");

                int[] resourceArray = parseResources(timeout, resources);
                String key = StringUtils2.concat(id, "_" ,target);
                // A later enabled Config with the same Id and Target replaces the earlier entry.
                sConfigCache.put(key, resourceArray);
                if (Logger.getIsDebug()) {
                    Logger.d(TAG, StringUtils2.concatToBuilder("Cached config: ", key, " resource : ")
                            .append(resourcesArrayToHexString(resourceArray)).toString());
                }
            }
        }
        Logger.i(TAG, "Total cached configs: " + sConfigCache.size());
    }

    /**
     * Produces [timeout, resource...]; the timeout slot is always filled, so the result has length
     * at least 1. For timeout "500" and resources "0x10, 5" the result is [500, 16, 5].
     */
    private static int[] parseResources(String timeout, String resources) {
        List<Integer> resourceList = new ArrayList<>();

        try {
            resourceList.add(Integer.parseInt(timeout));
        } catch (NumberFormatException e) {
            Logger.e(TAG, "Failed to parse timeout: " + timeout);
            // An empty or unparsable Timeout becomes 0, which keeps index 0 reserved for the
            // timeout.
            resourceList.add(0);
        }

        if (resources != null && !resources.isEmpty()) {
            String[] resourceStrings = resources.split(",");

            for (String resourceStr : resourceStrings) {
                resourceStr = resourceStr.trim();
                try {
                    int value;
                    if (resourceStr.startsWith("0x") || resourceStr.startsWith("0X")) {
                        // Parsed as long and then narrowed so values up to 0xFFFFFFFF fit;
                        // "0xFFFFFFFF" becomes -1 as an int, where Integer.parseInt with radix 16
                        // would throw.
                        value = (int) Long.parseLong(resourceStr.substring(2), 16);
                    } else {
                        value = Integer.parseInt(resourceStr);
                    }
                    resourceList.add(value);
                } catch (NumberFormatException e) {
                    // A bad entry is left out rather than replaced, so the array ends up shorter
                    // than the number of comma-separated items.
                    Logger.e(TAG, "Failed to parse resource value: " + resourceStr);
                }
            }
        }

        int[] result = new int[resourceList.size()];
        for (int i = 0; i < resourceList.size(); i++) {
            result[i] = resourceList.get(i);
        }

        return result;
    }

    /**
     * Formats values for the debug log only; negative ints print in two's-complement hex, so -1
     * shows as 0xFFFFFFFF.
     */
    private static String resourcesArrayToHexString(int[] resources) {
        if (resources == null || resources.length == 0) {
            return "[]";
        }

        StringBuilder sb = new StringBuilder();
        sb.append("[");

        for (int i = 0; i < resources.length; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append("0x").append(Integer.toHexString(resources[i]).toUpperCase());
        }

        sb.append("]");
        return sb.toString();
    }

}
