// Stands in for the camera algorithm service's client API (com.vivo.vivo3rdalgoservice, a device
// service not in this tree and not served): the metadata keys the app sets.
package com.vivo.vivo3rdalgoservice.enumeration;

import com.vivo.vivo3rdalgoservice.CaptureResultComposition.Key;

public class MetadataTag {
    public static class CommonTag {
        public static final Key<Object> ALGORITHM_TYPE = new Key<>("vivo.control.algoType", Object.class);
        public static final Key<Object> SENSOR_ACTIVE_SIZE = new Key<>("android.sensor.info.activeArraySize", Object.class);
        public static final Key<Object> DEVICE_ORIENTATION = new Key<>("vivo.control.deviceOrientation", Object.class);
    }

    public static class BeautyTag {
        public static final Key<Object> BEAUTY_PARAMS = new Key<>("vivo.beauty.params", Object.class);
        public static final Key<Object> IS_MAKEUP_USE_MALE_VALUE = new Key<>("vivo.beauty.makeupUseMaleValue", Object.class);
        public static final Key<Object> MAKEUP_PARAMS = new Key<>("vivo.beauty.makeupParams", Object.class);
        public static final Key<Object> EYE_LIGHT_TYPE = new Key<>("vivo.beauty.eyeLightType", Object.class);
        public static final Key<Object> HEAVY_MAKEUP_TYPE = new Key<>("vivo.beauty.heavyMakeupType", Object.class);
        public static final Key<Object> HEAVY_MAKEUP_VALUE = new Key<>("vivo.beauty.heavyMakeupValue", Object.class);
    }
}
