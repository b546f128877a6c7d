/*
 * Loads boost settings from an XML file under /vendor/etc the first time a lookup runs, and caches
 * each enabled Config element in a static map. The map key joins the Id and Target attributes with
 * an underscore. getResourcesForConfig calls initialize lazily, initialize parses the file and
 * passes the document to parseAllConfigs, and that method calls parseResources once per element.
 * Each cached array holds the timeout first, followed by the resource values. If loading fails,
 * sIsInitialized stays false, so the next lookup tries to load again.
 */
package com.vivo.videoeditorsdk.boost;

import androidx.preference.LogJoiner;

import com.vivo.videoeditorsdk.utils.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/*VivoEditorNoDiff start*/
public class PerfPostProcessUtils {
    private static final String TAG = "PerfPostProcessUtils";
    private static final String CONFIG_FILE_PATH = "/vendor/etc/vperfpostprocess.xml";

    // Use HashMap to store <id+target, resources>
    private static final Map<String, int[]> sConfigCache = new HashMap<>();

    // Initialization status flag
    private static boolean sIsInitialized = false;

    /**
     * Returns null if the file cannot be loaded or no enabled entry has this id and target.
     * Otherwise it returns the stored array itself, not a copy, with the timeout at index 0.
     */
    public static int[] getResourcesForConfig(String id, String target) {
        if (!sIsInitialized) {
            if (!initialize()) {
                Logger.e(TAG, "Failed to initialize PerfConfigUtil");
                return null;
            }
        }

        // Builds the key the same way parseAllConfigs does. For example, id "decode" and target
        // "abc" give "decode_abc".
        String key = id + "_" + target;
        int[] resourcesArray = sConfigCache.get(key);

        if (resourcesArray == null) {
            Logger.w(TAG, "No matching config found for id: " + id + ", target: " + target);
            return null;
        }
        return resourcesArray;
    }

    private static boolean initialize() {
        // The caller already checks the flag, so this repeated check is cheap and keeps the method
        // correct if it is called on its own.
        if (sIsInitialized) {
            return true;
        }

        try {
            File xmlFile = new File(CONFIG_FILE_PATH);
            // A missing file returns false without setting the flag, so every later lookup checks
            // the file again.
            if (!xmlFile.exists()) {
                Logger.e(TAG, "Config file does not exist: " + CONFIG_FILE_PATH);
                return false;
            }

            // Create a DocumentBuilderFactory instance
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

            // Disable external entities to prevent XXE attacks
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            factory.setFeature("http://javax.xml.XMLConstants/feature/secure-processing", true);

            // Create a DocumentBuilder instance
            DocumentBuilder builder = factory.newDocumentBuilder();

            // Parse the XML file into a Document object
            Document document = builder.parse(xmlFile);

            // Normalize the XML structure
            document.getDocumentElement().normalize();

            // The cache is filled before the flag is set, so an exception thrown during parsing
            // leaves the flag false.
            parseAllConfigs(document);

            sIsInitialized = true;
            return true;

        } catch (Exception e) {
            // Any exception lands here, including a parser that rejects one of the features above.
            // Initialization then reports failure.
            LogJoiner.t(e, new StringBuilder("Failed to load config file: "), TAG);
            return false;
        }
    }

    private static void parseAllConfigs(Document document) {
        // Get all Config elements
        NodeList configList = document.getElementsByTagName("Config");

        // getElementsByTagName returns Config elements at any depth, in document order. A later
        // element with the same key replaces the earlier one at the put below.
        for (int i = 0; i < configList.getLength(); i++) {
            Element element = (Element) configList.item(i);

            // getAttribute returns an empty string for a missing attribute, so an element without
            // Id or Target still produces a key.
            String id = element.getAttribute("Id");
            String target = element.getAttribute("Target");
            String enable = element.getAttribute("Enable");

            // Check if enabled
            if (!"true".equalsIgnoreCase(enable)) {
                continue;
            }

            int[] resourcesArray = parseResources(
                    element.getAttribute("Timeout"),
                    element.getAttribute("Resources")
            );

            String key = id + "_" + target;
            sConfigCache.put(key, resourcesArray);
            if (Logger.getIsDebug()) {
                Logger.d(TAG, "Cached config: " + key + " resource : " + resourcesArrayToHexString(resourcesArray));
            }

        }
        Logger.i(TAG, "Total cached configs: " + sConfigCache.size());
    }

    /**
     * Returns the timeout followed by each resource value that parses. For example, timeout "500"
     * with resources " 0x10, 3" gives [500, 16, 3]. A timeout that does not parse becomes 0, so
     * index 0 always holds the timeout.
     */
    private static int[] parseResources(String timeout, String resources) {
        // Create an ArrayList to store resource values
        ArrayList<Integer> resourceList = new ArrayList<>();

        // Parse timeout value
        try {
            resourceList.add(Integer.parseInt(timeout));
        } catch (NumberFormatException e) {
            Logger.e(TAG, "Failed to parse timeout: " + timeout);
            resourceList.add(0);
        }

        // Parse resources string
        if (resources != null && !resources.isEmpty()) {
            // A resource part that does not parse, such as the empty part in "1,,2", is logged and
            // dropped. Later values then move one index earlier.
            String[] resourceParts = resources.split(",");
            for (String part : resourceParts) {
                part = part.trim();
                try {
                    // Support hexadecimal format, e.g., 0x00F40000
                    int value;
                    // Hex is parsed as a long and then narrowed, so "0xFFFFFFFF" becomes -1
                    // instead of failing as Integer.parseInt would. Digits beyond 32 bits are cut
                    // off.
                    if (part.startsWith("0x") || part.startsWith("0X")) {
                        // Parse hexadecimal
                        value = (int) Long.parseLong(part.substring(2), 16);
                    } else {
                        // Parse decimal
                        value = Integer.parseInt(part);
                    }
                    resourceList.add(value);
                } catch (NumberFormatException e) {
                    Logger.e(TAG, "Failed to parse resource value: " + part);
                    // Continue parsing other resources
                }
            }
        }

        // Convert ArrayList to int[]
        int[] resourceArray = new int[resourceList.size()];
        for (int i = 0; i < resourceList.size(); i++) {
            resourceArray[i] = resourceList.get(i);
        }
        return resourceArray;
    }

    /**
     * Formats the array only for the debug log. Negative values print in two's complement, so -1
     * shows as 0xFFFFFFFF.
     */
    private static String resourcesArrayToHexString(int[] resourcesArray) {
        if (resourcesArray == null || resourcesArray.length == 0) {
            return "[]";
        }

        StringBuilder sb = new StringBuilder();
        sb.append("[");

        for (int i = 0; i < resourcesArray.length; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append("0x");
            sb.append(Integer.toHexString(resourcesArray[i]).toUpperCase());
        }

        sb.append("]");
        return sb.toString();
    }

}
/*VivoEditorNoDiff end*/
