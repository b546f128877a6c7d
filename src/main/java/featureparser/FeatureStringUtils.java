package featureparser;

import android.text.TextUtils;

import logutil.TwsLogUtils;

/**
 * Reads the earbud's feature string, a comma separated list of id,value pairs with the ids at
 * even indexes.
 */
public final class FeatureStringUtils {

    private static final String TAG = "FeatureStringUtils";

    /** The feature id of the fit test. */
    private static final int FEATURE_FIT_TEST = 7;

    private FeatureStringUtils() {
    }

    /**
     * True when the string holds the fit test id, for example "3,1,7,0". A non-numeric entry
     * before that id ends the scan with false.
     */
    public static boolean isSupportFitTest(String features) {
        if (TextUtils.isEmpty(features)) {
            TwsLogUtils.logInfo(TAG, "feature is null");
            return false;
        }
        String[] values = features.split(",");
        if (values.length == 0) {
            TwsLogUtils.logInfo(TAG, "null == values || values.length == 0");
            return false;
        }
        try {
            for (int index = 0; index < values.length; index++) {
                if (index % 2 != 0) {
                    int featureParameter = Integer.parseInt(values[index]);
                    TwsLogUtils.logInfo(TAG, "featureParameter = " + featureParameter);
                } else {
                    int featureID = Integer.parseInt(values[index]);
                    TwsLogUtils.logInfo(TAG, "featureID = " + featureID);
                    if (featureID == FEATURE_FIT_TEST) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            TwsLogUtils.logError(TAG, "parseFeature failed", e);
        }
        return false;
    }
}
