/*
 * Null-tolerant wrappers over VideoProject clip access: getClip passes back only a MediaClip or an
 * ImageClip, and getClipCount reports 0 when there is no project.
 */
package com.vivo.videoeditorsdk.editor.base.utils;

import com.vivo.videoeditorsdk.layer.Clip;
import com.vivo.videoeditorsdk.layer.ImageClip;
import com.vivo.videoeditorsdk.layer.MediaClip;
import com.vivo.videoeditorsdk.utils.Logger;
import com.vivo.videoeditorsdk.videoeditor.VideoProject;

public class VideoProjectClipUtil {
    private static final String TAG = "VideoProjectClipUtil";

    public static Clip getClip(int i, VideoProject videoProject) {
        if (videoProject == null) {
            return null;
        }
        Clip clip = videoProject.getClip(i, true);
        Logger.d(TAG, "getClip clip = " + clip + ", clipIndex = " + i + ", counts = " + videoProject.getClipCount());
        // Any other Clip subtype, or a null from the project, falls through to the null return, so
        // callers get either one of the two supported clip kinds or nothing.
        if (clip instanceof MediaClip || (clip instanceof ImageClip)) {
            return clip;
        }
        return null;
    }

    public static int getClipCount(VideoProject videoProject) {
        if (videoProject == null) {
            return 0;
        }
        return videoProject.getClipCount();
    }
}
