// Stands in for the media-effect SDK's collection helper (com.vivo.mediaeffectsdk, not in this tree
// and not served).
package com.vivo.mediaeffectsdk.motioneffect.core.util;

import java.util.List;

public class CollectionUtil {
    public static boolean isEmptyList(List<?> list) {
        return list == null || list.isEmpty();
    }
}
