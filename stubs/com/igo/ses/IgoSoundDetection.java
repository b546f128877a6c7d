// Stands in for the sound-event detection SDK (com.igo.ses, a native vendor engine with its own
// model, not in this tree and not served). It checks its files and the input as the engine does,
// runs the analysis on its own thread and reports progress and a result; with no model to run, the
// result lists no detected sound categories.
package com.igo.ses;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class IgoSoundDetection {
    public enum LogLevel {
        VERBOSE,
        DEBUG,
        INFO,
        WARN,
        ERROR
    }

    public enum ErrorCode {
        OK(0),
        NATIVE_ERROR(1),
        NO_SERVICE_ERROR(2),
        INVALID_ARG_ERROR(3),
        NO_MEMORY_ERROR(4),
        AUTH_FAILED_ERROR(16),
        INIT_FAILED_ERROR(17);

        public final int code;

        ErrorCode(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    public interface DetectionCallback {
        void onComplete();

        void onError(ErrorCode errorCode, String message);

        void onProgress(int progress);
    }

    public static class DetectRange {
        public Float start;
        public Float end;
    }

    public static class DetectCategory {
        public String category;
        public DetectRange[] timestamp;
    }

    /**
     * {"analyzer_version": "...", "analyze_data": [{"category": "...", "timestamp":
     * [{"start": 0.0, "end": 1.5}]}]}
     */
    public static class DetectResult {
        public String analyzer_version;
        public DetectCategory[] analyze_data;

        public void fromJson(String json) {
            try {
                JSONObject root = new JSONObject(json);
                analyzer_version = root.optString("analyzer_version", null);
                JSONArray data = root.optJSONArray("analyze_data");
                if (data == null) {
                    analyze_data = null;
                    return;
                }
                analyze_data = new DetectCategory[data.length()];
                for (int i = 0; i < data.length(); i++) {
                    JSONObject item = data.getJSONObject(i);
                    DetectCategory category = new DetectCategory();
                    category.category = item.optString("category", null);
                    JSONArray ranges = item.optJSONArray("timestamp");
                    if (ranges != null) {
                        category.timestamp = new DetectRange[ranges.length()];
                        for (int j = 0; j < ranges.length(); j++) {
                            JSONObject range = ranges.getJSONObject(j);
                            DetectRange detectRange = new DetectRange();
                            detectRange.start = range.has("start") ? (float) range.getDouble("start") : null;
                            detectRange.end = range.has("end") ? (float) range.getDouble("end") : null;
                            category.timestamp[j] = detectRange;
                        }
                    }
                    analyze_data[i] = category;
                }
            } catch (JSONException e) {
                throw new IllegalArgumentException("bad detect result json", e);
            }
        }

        public String toJson() {
            try {
                JSONObject root = new JSONObject();
                root.put("analyzer_version", analyzer_version);
                if (analyze_data != null) {
                    JSONArray data = new JSONArray();
                    for (DetectCategory category : analyze_data) {
                        JSONObject item = new JSONObject();
                        item.put("category", category.category);
                        if (category.timestamp != null) {
                            JSONArray ranges = new JSONArray();
                            for (DetectRange range : category.timestamp) {
                                JSONObject value = new JSONObject();
                                value.put("start", range.start);
                                value.put("end", range.end);
                                ranges.put(value);
                            }
                            item.put("timestamp", ranges);
                        }
                        data.put(item);
                    }
                    root.put("analyze_data", data);
                }
                return root.toString();
            } catch (JSONException e) {
                return "{}";
            }
        }
    }

    private static final String VERSION = "standin-1";

    private LogLevel logLevel = LogLevel.INFO;
    private float threshold = 0.5f;
    private final Map<String, Float> categoryThresholds = new HashMap<>();
    private volatile Thread worker;
    private volatile boolean stopped;
    private DetectResult output;

    private IgoSoundDetection() {
    }

    /**
     * An instance when the license, signature and model files exist, else null.
     */
    public static IgoSoundDetection createInstance(String licensePath, String signaturePath, String modelPath) {
        if (!exists(licensePath) || !exists(signaturePath) || !exists(modelPath)) {
            return null;
        }
        return new IgoSoundDetection();
    }

    private static boolean exists(String path) {
        return path != null && new File(path).isFile();
    }

    public void setLogLevel(LogLevel level) {
        this.logLevel = level;
    }

    public void setThreshold(float threshold) {
        this.threshold = threshold;
    }

    public void setThreshold(float threshold, String category) {
        categoryThresholds.put(category, threshold);
    }

    public synchronized ErrorCode start(String input, DetectionCallback callback) {
        if (callback == null || input == null || !new File(input).isFile()) {
            return ErrorCode.INVALID_ARG_ERROR;
        }
        if (worker != null && worker.isAlive()) {
            return ErrorCode.NATIVE_ERROR;
        }
        stopped = false;
        worker = new Thread(() -> {
            callback.onProgress(0);
            DetectResult result = new DetectResult();
            result.analyzer_version = VERSION;
            result.analyze_data = new DetectCategory[0];
            if (stopped) {
                return;
            }
            synchronized (IgoSoundDetection.this) {
                output = result;
            }
            callback.onProgress(100);
            callback.onComplete();
        }, "IgoSoundDetection");
        worker.start();
        return ErrorCode.OK;
    }

    public synchronized DetectResult getOutput() {
        return output;
    }

    public void stop() {
        stopped = true;
    }

    public void release() {
        stopped = true;
        worker = null;
        output = null;
    }
}
