/*
 * Builds reverse lookup tables from VE's public static final int constants when the class loads,
 * keyed by value and named by the constant's name with its prefix stripped. It then turns numeric
 * codes into readable names for logs. Each getter falls back to a bracketed label with the raw
 * number when no name is known. getParamName also decodes a packed param value into fields when
 * the whole value has no name, and getFormatName reads category and kind bits directly.
 */
package com.vivo.videoeditorsdk.base;

import com.vivo.videoeditorsdk.utils.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;

public class VEUtils {

    private static final String TAG = "VEUtils";

    /**
     * Written only by parseVE() during static initialization and read by the getters afterwards.
     */
    private static final HashMap<Integer, String> gParamNameMap = new HashMap<Integer, String>();
    private static final HashMap<Integer, String> gParamTypeMap = new HashMap<Integer, String>();
    private static final HashMap<Integer, String> gParamMaskMap = new HashMap<Integer, String>();

    private static final HashMap<Integer, String> gMsgNameMap = new HashMap<Integer, String>();
    private static final HashMap<Integer, String> gMsgTypeMap = new HashMap<Integer, String>();

    private static final HashMap<Integer, String> gElementNameMap = new HashMap<Integer, String>();
    private static final HashMap<Integer, String> gDomainNameMap = new HashMap<Integer, String>();

    /**
     * Logs one param code with its name at error level; ParamNameLogger calls it for each entry of
     * gParamNameMap.
     */
    public static void logParam(Integer result, String str){
        Logger.e(TAG, "Param "+result+" name="+str);
    }

    public static final String getDomainName(int domain) {
        // Zero is the wildcard value and prints as "*", which getParamName uses to leave the field
        // out.
        if (domain == 0) {
            return "*";
        }

        String name = gDomainNameMap.get(domain);
        if (name == null) {
            return "Domain[" + domain + "]";
        }
        return name;
    }

    public static final String getElementName(int element) {
        if (element == 0) {
            return "*";
        }

        String name = gElementNameMap.get(element);
        if (name == null) {
            return "Element[" + element + "]";
        }
        return name;
    }

    /**
     * Each bit group is tested from its highest bit down, and the first set bit picks the word.
     * For example, 0x40100000 gives "video.texture", and 0xC0000000 gives "container.unknown"
     * because no kind bit is set.
     */
    public static String getFormatName(int format) {
        StringBuilder builder = new StringBuilder();
        if ((format & 0x80000000) != 0) {
            builder.append("container");
        } else if ((format & 0x40000000) != 0) {
            builder.append("video");
        } else if ((format & 0x20000000) != 0) {
            builder.append("audio");
        } else if ((format & 0x10000000) != 0) {
            builder.append("image");
        } else if ((format & 0x8000000) != 0) {
            builder.append("subtitle");
        } else if ((format & 0x4000000) != 0) {
            builder.append("meta");
        } else {
            builder.append("unknown");
        }

        if ((format & 0x800000) != 0) {
            builder.append(".raw");
        } else if ((format & 0x400000) != 0) {
            builder.append(".encpkt");
        } else if ((format & 0x200000) != 0) {
            builder.append(".encrtpt");
        } else if ((format & 0x100000) != 0) {
            builder.append(".texture");
        } else if ((format & 0x80000) != 0) {
            builder.append(".mux");
        } else if ((format & 0x40000) != 0) {
            builder.append(".hdr");
        } else if ((format & 0x20000) != 0) {
            builder.append(".texture2raw");
        } else {
            builder.append(".unknown");
        }

        return builder.toString();
    }

    /**
     * Looks up names gathered from MSG_FLAG_ constants.
     */
    public static final String getMsgFlag(int type) {
        String name = gMsgTypeMap.get(type);
        if (name == null) {
            return "MsgFlag[" + type + "]";
        }
        return name;
    }

    public static final String getMsgName(int msg) {
        String name = gMsgNameMap.get(msg);
        if (name == null) {
            return "Msg[" + msg + "]";
        }
        return name;
    }

    public static final String getParamMask(int mask) {
        String name = gParamMaskMap.get(mask);
        if (name == null) {
            return "ParamMask[" + mask + "]";
        }
        return name;
    }

    /**
     * An exact match wins. Otherwise the value is split into bits 24-31 for the element, bits
     * 21-23 for the domain, bit 20 for direction (1 is IN), bits 16-19 for the id, and bits 0-15
     * for a base param looked up again. If none of the parts has a name, 0x01350005 gives
     * "Element[1]_Domain[1]_IN_5_Param[5]".
     */
    public static final String getParamName(int param) {
        String name = gParamNameMap.get(param);
        if (name == null) {
            StringBuilder builder = new StringBuilder();
            String stmp = getElementName((param >> 24) & 0xFF);
            if (!stmp.equals("*")) {
                builder.append(stmp).append("_");
            }

            stmp = getDomainName((param >> 21) & 0x7);
            if (!stmp.equals("*")) {
                builder.append(stmp).append("_");
            }

            String direction = ((param >> 20) & 0x1) == 0 ? "OUT" : "IN";
            builder.append(direction).append("_");

            int id = (param >> 16) & 0xF;
            builder.append(id).append("_");

            int low = param & 0xFFFF;
            String lowName = gParamNameMap.get(low);
            builder.append(lowName != null ? lowName : "Param[" + low + "]");
            return builder.append("").toString();
        }
        return name;
    }

    public static final String getParamTyte(int type) {
        String name = gParamTypeMap.get(type);
        if (name == null) {
            return "ParamType[" + type + "]";
        }
        return name;
    }

    /**
     * Reads every public static final int field of VE; getInt(null) works because the fields are
     * static. When two constants share a value, the field met later replaces the earlier name, and
     * the order of getDeclaredFields is not specified.
     */
    public static void parseVE() {
        try {
            Field[] fields = VE.class.getDeclaredFields();
            for(Field f : fields){
                if(Modifier.isPublic(f.getModifiers()) &&
                        Modifier.isStatic(f.getModifiers()) &&
                        Modifier.isFinal(f.getModifiers())){
                    if (f.getType() == int.class){
                        String name = f.getName();
                        Integer result = f.getInt(null);
                        if (name.startsWith("PARAM_") == true) {
                            // PARAM_TYPE_ and PARAM_MASK_ are tested before the plain PARAM_
                            // branch so those constants stay out of gParamNameMap. The substring
                            // lengths equal the prefix lengths, so PARAM_TYPE_X is stored as X.
                            if (name.startsWith("PARAM_TYPE_") == true) {
                                gParamTypeMap.put(result, name.substring(11));
                            } else if (name.startsWith("PARAM_MASK_") == true) {
                                gParamMaskMap.put(result, name.substring(11));
                            } else {
                                gParamNameMap.put(result, name.substring(6));
                            }
                        } else if (name.startsWith("MSG_") == true) {
                            // A MSG_FLAG_ constant lands in both maps: in gMsgTypeMap with
                            // MSG_FLAG_ stripped, and in gMsgNameMap with only MSG_ stripped.
                            if (name.startsWith("MSG_FLAG_") == true) {
                                gMsgTypeMap.put(result, name.substring(9));
                            }
                            gMsgNameMap.put(result, name.substring(4));
                        } else if (name.startsWith("ELEMENT_") == true) {
                            gElementNameMap.put(result, name.substring(8));
                        } else if (name.startsWith("DOMAIN_") == true) {
                            gDomainNameMap.put(result, name.substring(7));
                        }
                    }
                }
            }
            // Dumps the collected param names once, at class load.
            gParamNameMap.forEach(new ParamNameLogger());

        } catch (Exception e){
            Logger.e(TAG, "parse VE failed:" + e.getMessage());
        }

    }

    static {
        // Runs once when VEUtils is first initialized, so the first caller of any getter pays for
        // the reflection scan.
        parseVE();
    }

}
