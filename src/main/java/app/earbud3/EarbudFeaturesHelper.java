/*
 * Builds an EarbudFeatures list from a stored DbTwsEarFeatures row by reflecting over that class's
 * declared fields. A field whose int value is -1 is skipped, except the one named mac. Each
 * remaining field that carries a FeatureIDField annotation is then mapped, by the annotation's id,
 * to an entry pairing that id with a value read directly from the row. Entries are added in the
 * order getDeclaredFields returns fields, which the JVM does not guarantee, so callers should not
 * rely on entry order.
 */
package app.earbud3;

import android.text.TextUtils;

import com.vivo.commonbase.bean.EarbudFeatures;
import com.vivo.commonbase.bean.EarbudFeatures.EarbudFeature;
import com.vivo.commonbase.bean.FeatureIDField;
import com.vivo.database.data.DbTwsEarFeatures;

import java.lang.reflect.Field;
import java.util.concurrent.CopyOnWriteArrayList;

import logutil.TwsLogUtils;

/**
 * Converts stored earbud features into {@link EarbudFeatures}.
 */
public abstract class EarbudFeaturesHelper {

    /**
     * earFeatures must be non-null, because every case of the switch reads a column of it
     * directly. The id in the annotation, not the reflected field, decides which column is read.
     */
    public static EarbudFeatures convertToEarbudFeatures(DbTwsEarFeatures earFeatures) {
        // The entries collected here are handed to the EarbudFeatures constructor at the end, so
        // an input with no matching fields yields an EarbudFeatures built on an empty list.
        CopyOnWriteArrayList<EarbudFeature> features = new CopyOnWriteArrayList<>();
        Field[] fields = DbTwsEarFeatures.class.getDeclaredFields();
        for (Field field : fields) {
            // Skip fields whose value is -1, except mac
            try {
                // The empty branch means "keep this field". The mac test comes first, so getInt is
                // never called on mac. For example, joviVoice = -1 is logged and skipped, while
                // joviVoice = 0 goes on and yields entry (1, 0).
                if (TextUtils.equals(field.getName(), "mac") || field.getInt(earFeatures) != -1) {
                } else {
                    TwsLogUtils.logInfo("EarbudsFeaturesHelper",
                        "key: " + field + ", value: " + field.getInt(earFeatures));
                    continue;
                }
            } catch (Exception e) {
                TwsLogUtils.logError("EarbudsFeaturesHelper",
                    "field.getInt error:" + e.getMessage());
            }
            // Fields without a FeatureIDField annotation add nothing, even when their value passed
            // the -1 filter.
            if (field.isAnnotationPresent(FeatureIDField.class)) {
                FeatureIDField idField = field.getAnnotation(FeatureIDField.class);
                // Defensive guard; a null annotation here just moves on to the next field.
                if (idField == null) {
                    continue;
                }
                int id = idField.value();
                // Ids with no case, such as 8, 29, 30, 32 or anything above 36, reach the default
                // branch and add no entry.
                switch (id) {
                    case 1: {
                        features.add(new EarbudFeature(id, earFeatures.joviVoice));
                    }
                    break;
                    case 2: {
                        features.add(new EarbudFeature(id, earFeatures.noiseReduction));
                    }
                    break;
                    case 3: {
                        features.add(new EarbudFeature(id, earFeatures.audioEffect));
                    }
                    break;
                    case 4: {
                        features.add(new EarbudFeature(id, earFeatures.earPhoneMonitor));
                    }
                    break;
                    case 5: {
                        features.add(new EarbudFeature(id, earFeatures.touchOperation));
                    }
                    break;
                    case 6: {
                        features.add(new EarbudFeature(id, earFeatures.quickVoiceSwitch));
                    }
                    break;
                    case 7: {
                        features.add(new EarbudFeature(id, earFeatures.earphoneFitTest));
                    }
                    break;
                    case 9: {
                        features.add(new EarbudFeature(id, earFeatures.findEarphone));
                    }
                    break;
                    case 10: {
                        features.add(new EarbudFeature(id, earFeatures.recordingCodeKtv));
                    }
                    break;
                    case 11: {
                        features.add(new EarbudFeature(id, earFeatures.dalvaRiaEffect));
                    }
                    break;
                    case 12: {
                        features.add(new EarbudFeature(id, earFeatures.zendeDex3D));
                    }
                    break;
                    case 13: {
                        features.add(new EarbudFeature(id, earFeatures.ralleLix));
                    }
                    break;
                    case 14: {
                        features.add(new EarbudFeature(id, earFeatures.temperature));
                    }
                    break;
                    case 15: {
                        features.add(new EarbudFeature(id, earFeatures.hifi));
                    }
                    break;
                    case 16: {
                        features.add(new EarbudFeature(id, earFeatures.noiseNoTrans));
                    }
                    break;
                    case 17: {
                        features.add(new EarbudFeature(id, earFeatures.quabeTra));
                    }
                    break;
                    case 18: {
                        features.add(new EarbudFeature(id, earFeatures.hearingProtection));
                    }
                    break;
                    case 19: {
                        features.add(new EarbudFeature(id, earFeatures.lowLatencyGaming));
                    }
                    break;
                    case 20: {
                        features.add(new EarbudFeature(id, earFeatures.ldac));
                    }
                    break;
                    case 21: {
                        features.add(new EarbudFeature(id, earFeatures.superAudio));
                    }
                    break;
                    case 22: {
                        features.add(new EarbudFeature(id, earFeatures.themeTone));
                    }
                    break;
                    case 23: {
                        features.add(new EarbudFeature(id, earFeatures.noiseAntiWind));
                    }
                    break;
                    case 24: {
                        features.add(new EarbudFeature(id, earFeatures.findNetwork));
                    }
                    break;
                    case 25: {
                        // Cases 25, 33, 34 and 36 add an entry only for a positive value, so 0 is
                        // dropped here, while the other cases keep 0. For example, volumeAutoAdapt
                        // = 0 adds nothing, and volumeAutoAdapt = 2 adds (25, 2).
                        int flag = earFeatures.volumeAutoAdapt;
                        if (flag > 0) {
                            features.add(new EarbudFeature(id, flag));
                        }
                    }
                    break;
                    case 26: {
                        features.add(new EarbudFeature(id, earFeatures.talkbackRecognition));
                    }
                    break;
                    case 27: {
                        features.add(new EarbudFeature(id, earFeatures.selfSpeechRecognition));
                    }
                    break;
                    case 28: {
                        features.add(new EarbudFeature(id, earFeatures.lhdc));
                    }
                    break;
                    case 31: {
                        features.add(new EarbudFeature(id, earFeatures.wifiAudio));
                    }
                    break;
                    case 33: {
                        int flag = earFeatures.leftRightAutoAdapt;
                        if (flag > 0) {
                            features.add(new EarbudFeature(id, flag));
                        }
                    }
                    break;
                    case 34: {
                        int flag = earFeatures.dropReminder;
                        if (flag > 0) {
                            features.add(new EarbudFeature(id, flag));
                        }
                    }
                    break;
                    case 35: {
                        features.add(new EarbudFeature(id, earFeatures.singleEarANC));
                    }
                    break;
                    case 36: {
                        int flag = earFeatures.listeningMode;
                        if (flag > 0) {
                            features.add(new EarbudFeature(id, flag));
                        }
                    }
                    break;
                    default:
                        break;
                }
            }
        }
        return new EarbudFeatures(features);
    }

}
