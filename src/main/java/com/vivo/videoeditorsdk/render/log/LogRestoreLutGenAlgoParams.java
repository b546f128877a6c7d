/*
 * Reads Log2GMA LUT-generation parameters from a flat XML document into fields. parseFromXml walks
 * the pull-parser events, pairs the text inside each element with that element's name and hands
 * the pair to applyValue. applyValue parses the text into the matching scalar or float array.
 * Fields whose element is missing keep Java defaults (0, false, null), and sdrSelect comes only
 * from the constructor. One instance can be parsed more than once, and each call only overwrites
 * the fields it finds.
 */
package com.vivo.videoeditorsdk.render.log;

import android.util.Xml;

import com.vivo.videoeditorsdk.utils.Logger;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Log2GMA 还原 LUT 生成算法参数，从 XML 解析。
 */
public class LogRestoreLutGenAlgoParams {
    private static final String TAG = "LogRestoreLutGenAlgoParams";

    private boolean sdrSelect;
    private int compressMode;
    private float[] toneCurveHLG;
    private int ccmEnable;
    private float curveParaC;
    private float curveParaG;
    private int linearCCMSel;
    private float[] toneCurve;
    private float curveParaRHitMax;
    private float curveParaRHitMin;
    private float compressCurveBlendRatio;
    private float gamma;
    private float maxVal;
    private float curveParaCD;
    private float curveParaNR;
    private float curveParaT1;
    private float curveParaWG;
    private float[] ccmMatrix;
    private float invEttRRatio;
    private float minVal;
    private float[] ccmMatrixHLG;
    private float logGmaInputMax;

    public LogRestoreLutGenAlgoParams(boolean selectSdr) {
        this.sdrSelect = selectSdr;
    }

    /**
     * Maps an element name to one field. Unknown names are ignored, and repeated names overwrite,
     * so the last occurrence wins. A value that fails Integer or Float parsing is logged and
     * leaves the field at its previous value, for example an int field given 1.5.
     */
    private void applyValue(String name, String val) {
        try {
            switch (name) {
                case "Log2GMA_compress_mode":
                    compressMode = Integer.parseInt(val);
                    break;
                case "Log2GMA_Tone_curve_hlg":
                    toneCurveHLG = parseFloatArray(val);
                    break;
                case "Log2GMA_ccm_en":
                    ccmEnable = Integer.parseInt(val);
                    break;
                case "Log2GMA_curve_para_c":
                    curveParaC = Float.parseFloat(val);
                    break;
                case "Log2GMA_curve_para_g":
                    curveParaG = Float.parseFloat(val);
                    break;
                case "Log_Linear_CCM_sel":
                    linearCCMSel = Integer.parseInt(val);
                    break;
                case "Log2GMA_Tone_curve":
                    toneCurve = parseFloatArray(val);
                    break;
                case "Log2GMA_curve_para_r_hit_max":
                    curveParaRHitMax = Float.parseFloat(val);
                    break;
                case "Log2GMA_curve_para_r_hit_min":
                    curveParaRHitMin = Float.parseFloat(val);
                    break;
                case "Log2GMA_compress_curve_blendRatio":
                    compressCurveBlendRatio = Float.parseFloat(val);
                    break;
                case "Log2GMA_gamma":
                    gamma = Float.parseFloat(val);
                    break;
                case "Log2GMA_max_val":
                    maxVal = Float.parseFloat(val);
                    break;
                case "Log2GMA_curve_para_c_d":
                    curveParaCD = Float.parseFloat(val);
                    break;
                case "Log2GMA_curve_para_n_r":
                    curveParaNR = Float.parseFloat(val);
                    break;
                case "Log2GMA_curve_para_t_1":
                    curveParaT1 = Float.parseFloat(val);
                    break;
                case "Log2GMA_curve_para_w_g":
                    curveParaWG = Float.parseFloat(val);
                    break;
                case "Log2GMA_CCM":
                    ccmMatrix = parseFloatArray(val);
                    break;
                case "Log2GMA_inv_ETTR_ratio":
                    invEttRRatio = Float.parseFloat(val);
                    break;
                case "Log2GMA_min_val":
                    minVal = Float.parseFloat(val);
                    break;
                case "Log2GMA_CCM_hlg":
                    ccmMatrixHLG = parseFloatArray(val);
                    break;
                case "Log2GMA_inputmax":
                    logGmaInputMax = Float.parseFloat(val);
                    break;
                default:
                    break;
            }
        } catch (NumberFormatException e) {
            Logger.e(TAG, "applyValue parse failed for " + "err=" + e.getMessage());
        }
    }

    /**
     * Splits on commas, trims each piece and drops empty or unparsable pieces, shrinking the
     * result to the number kept. For example, "1, 2,,x,3" splits into five parts, keeps 1, 2 and
     * 3, and returns a three-element copy. Null or empty input gives an empty array rather than
     * null.
     */
    private static float[] parseFloatArray(String s) {
        if (s == null || s.isEmpty()) {
            return new float[0];
        }
        String[] parts = s.split(",");
        float[] tmp = new float[parts.length];
        int n = 0;
        for (String p : parts) {
            String t = p.trim();
            if (t.isEmpty()) {
                continue;
            }
            try {
                tmp[n++] = Float.parseFloat(t);
            } catch (NumberFormatException e) {
                Logger.e(TAG, "parseFloatArray skip invalid element");
            }
        }
        if (n == tmp.length) {
            return tmp;
        }
        float[] out = new float[n];
        System.arraycopy(tmp, 0, out, 0, n);
        return out;
    }

    /**
     * Returns true once the document ends, even if some values failed to parse. On a parser or IO
     * error it returns false but keeps the values applied before the error. A non-null stream is
     * always closed.
     */
    public boolean parseFromXml(InputStream xmlStream) {
        if (xmlStream == null) {
            Logger.e(TAG, "parseFromXml: inputStream is null");
            return false;
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(xmlStream, "UTF-8");
            int eventType = parser.getEventType();
            // Holds the name of the element whose text is being read and is cleared at each end
            // tag. Text after a nested child's end tag inside its parent is therefore ignored,
            // while text before a child is applied under the parent's name.
            String currentName = null;

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        currentName = parser.getName();
                        break;
                    case XmlPullParser.TEXT:
                        if (currentName != null) {
                            String text = parser.getText();
                            if (text != null) {
                                String trimmed = text.trim();
                                // Whitespace-only text between elements is skipped, so indentation
                                // never reaches applyValue.
                                if (!trimmed.isEmpty()) {
                                    applyValue(currentName, trimmed);
                                }
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        currentName = null;
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
            return true;
        } catch (XmlPullParserException | IOException e) {
            Logger.e(TAG, "parseFromXml failed: " + e.getMessage());
            return false;
        } finally {
            try {
                // Close errors are swallowed so they cannot replace the result already returned
                // from the try or catch block.
                xmlStream.close();
            } catch (IOException ignored) {
            }
        }
    }
}
