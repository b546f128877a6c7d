/*
 * Sends usage and export analytics through Tracker only while VideoEditorConfig.isEnableVCode() is
 * true; otherwise every method sends nothing. Each report builds a fresh string-to-string map of
 * parameters, wraps it with EventTracker.createSingleEvent under a numeric event id, and passes
 * the result to Tracker.onSingleEvent. The two effect reports walk the project's overlay list and
 * split image and video overlay counts by whether the project has a same-style theme, sending one
 * theme event and one plain event that share ids across both reports.
 */
package com.vivo.videoeditorsdk.videoeditor.reporter;

import app.effect.SameStyleTheme;

import com.vivo.vcode.Tracker;
import com.vivo.videoeditorsdk.layer.ImageOverlay;
import com.vivo.videoeditorsdk.layer.OverlayItem;
import com.vivo.videoeditorsdk.layer.VideoOverlay;
import com.vivo.videoeditorsdk.theme.SameStyleTemplate;
import com.vivo.videoeditorsdk.utils.EventTracker;
import com.vivo.videoeditorsdk.videoeditor.VideoEditorConfig;
import com.vivo.videoeditorsdk.videoeditor.VideoProject;

import java.util.HashMap;
import java.util.List;

public class VideoFactoryReporter {
    public static void reportUserCount() {
        if (VideoEditorConfig.isEnableVCode()) {
            HashMap<String, String> params = new HashMap<>();
            // Sends a fixed count of 1 per call.
            params.put("usage_counter", "1");
            Tracker.onSingleEvent(new EventTracker().createSingleEvent(10008, params));
        }
    }

    public static void reportDuration(int duration) {
        if (VideoEditorConfig.isEnableVCode()) {
            HashMap<String, String> params = new HashMap<>();
            params.put("video_duration", String.valueOf(duration));
            Tracker.onSingleEvent(new EventTracker().createSingleEvent(10007, params));
        }
    }

    public static void reportSeekTimeOut(int time) {
        if (VideoEditorConfig.isEnableVCode()) {
            HashMap<String, String> params = new HashMap<>();
            params.put("delaytime", String.valueOf(time));
            Tracker.onSingleEvent(new EventTracker().createSingleEvent(10018, params));
        }

    }

    public static void reportExportCost(long startTime, long endTime) {
        if (VideoEditorConfig.isEnableVCode()) {
            HashMap<String, String> params = new HashMap<>();
            params.put("start_time", String.valueOf(startTime));
            params.put("end_time", String.valueOf(endTime));
            // Example: startTime 1000 and endTime 4500 give spendtime "3500", in the units of the
            // arguments; it is negative if endTime is earlier.
            long spendTime = endTime - startTime;
            params.put("spendtime", String.valueOf(spendTime));
            Tracker.onSingleEvent(new EventTracker().createSingleEvent(10006, params));
        }
    }

    public static void reportExportCount() {
        if (VideoEditorConfig.isEnableVCode()) {
            HashMap<String, String> params = new HashMap<>();
            // Shares event id 10005 with reportExportSuccessResult; the two are told apart only by
            // their parameter key.
            params.put("export_counter", String.valueOf(1));
            Tracker.onSingleEvent(new EventTracker().createSingleEvent(10005, params));
        }
    }

    public static void reportExportSuccessResult() {
        if (VideoEditorConfig.isEnableVCode()) {
            HashMap<String, String> params = new HashMap<>();
            params.put("export_counter_success", String.valueOf(1));
            Tracker.onSingleEvent(new EventTracker().createSingleEvent(10005, params));
        }
    }

    public static void reportExportParams(int width, int height, int bit, int frame) {
        if (VideoEditorConfig.isEnableVCode()) {
            HashMap<String, String> params = new HashMap<>();
            params.put("export_width", String.valueOf(width));
            params.put("export_height", String.valueOf(height));
            params.put("export_bitrate", String.valueOf(bit));
            params.put("export_framerate", String.valueOf(frame));
            // Wall-clock time at the moment of reporting, in milliseconds.
            params.put("event_time", String.valueOf(System.currentTimeMillis()));
            Tracker.onSingleEvent(new EventTracker().createSingleEvent(10004, params));
        }
    }

    public static void reportLoadEffect(VideoProject videoProject) {
        if (VideoEditorConfig.isEnableVCode()) {
            List<OverlayItem> overlayList = videoProject.getOverlayItemList();
            // A null overlay list sends neither event.
            if (overlayList != null) {
                int overlayImageNum = 0;
                int overlayVideoNum = 0;
                int themeVideoOverlayNum = 0;
                int themeImageOverlayNum = 0;
                String themeId = null;
                // Each overlay goes to the theme counters when the project reports a same-style
                // theme, otherwise to the plain counters; an overlay that is neither ImageOverlay
                // nor VideoOverlay is not counted. Example: two image overlays and one video
                // overlay with a theme give theme counts 2 and 1 and plain counts 0 and 0.
                for (int i = 0; i < overlayList.size(); i++) {
                    OverlayItem overlayItem = overlayList.get(i);
                    if (videoProject.getSameStyleTheme() != null) {
                        SameStyleTemplate sameStyleTemplate = videoProject.getSameStyleTheme();
                        if (sameStyleTemplate instanceof SameStyleTheme) {
                            // themeId stays null when there is no theme, when the theme is not a
                            // SameStyleTheme, or when the list is empty, and
                            // sameStyleTheme_counter is then sent with a null value.
                            themeId = ((SameStyleTheme) sameStyleTemplate).path;
                        }
                        if (overlayItem instanceof ImageOverlay) {
                            themeImageOverlayNum++;
                        }
                        if (overlayItem instanceof VideoOverlay) {
                            themeVideoOverlayNum++;
                        }
                    } else {
                        if (overlayItem instanceof ImageOverlay) {
                            overlayImageNum++;
                        }
                        if (overlayItem instanceof VideoOverlay) {
                            overlayVideoNum++;
                        }
                    }
                }
                // Both events go out whenever the list is non-null, even with all counts at zero.
                HashMap<String, String> themeParams = new HashMap<>();
                themeParams.put("sameStyleTheme_counter", themeId);
                themeParams.put("sameStyleTheme_imageoverlay", String.valueOf(themeImageOverlayNum));
                themeParams.put("sameStyleTheme_videooverlay", String.valueOf(themeVideoOverlayNum));
                Tracker.onSingleEvent(new EventTracker().createSingleEvent(10023, themeParams));

                HashMap<String, String> params = new HashMap<>();
                params.put("imageoverlay_addcount", String.valueOf(overlayImageNum));
                params.put("videooverlay_videocount", String.valueOf(overlayVideoNum));
                Tracker.onSingleEvent(new EventTracker().createSingleEvent(10024, params));

            }
        }
    }

    public static void reportExportEffect(VideoProject videoProject) {
        // The maps are built before the enable check, but nothing is sent when reporting is off.
        HashMap<String, String> themeParams = new HashMap<>();
        HashMap<String, String> params = new HashMap<>();
        if (VideoEditorConfig.isEnableVCode()) {
            List<OverlayItem> overlayList = videoProject.getOverlayItemList();
            int overlayImageNum = 0;
            int overlayVideoNum = 0;
            int themeVideoOverlayNum = 0;
            int themeImageOverlayNum = 0;
            for (int i = 0; i < overlayList.size(); i++) {
                OverlayItem overlayItem = overlayList.get(i);
                if (videoProject.getSameStyleTheme() != null) {
                    if (overlayItem instanceof ImageOverlay) {
                        themeImageOverlayNum++;
                    }
                    if (overlayItem instanceof VideoOverlay) {
                        themeVideoOverlayNum++;
                    }
                } else {
                    if (overlayItem instanceof ImageOverlay) {
                        overlayImageNum++;
                    }
                    if (overlayItem instanceof VideoOverlay) {
                        overlayVideoNum++;
                    }
                }
            }
            // Unlike reportLoadEffect, the theme event here carries no theme id; it reuses ids
            // 10023 and 10024 and differs only in its export keys.
            themeParams.put("sameStyleTheme_imageexport", String.valueOf(themeImageOverlayNum));
            themeParams.put("sameStyleTheme_videoexport", String.valueOf(themeVideoOverlayNum));
            Tracker.onSingleEvent(new EventTracker().createSingleEvent(10023, themeParams));


            params.put("imageoverlay_exportcount", String.valueOf(overlayImageNum));
            params.put("videooverlay_exportcount", String.valueOf(overlayVideoNum));
            Tracker.onSingleEvent(new EventTracker().createSingleEvent(10024, params));
        }
    }
}
