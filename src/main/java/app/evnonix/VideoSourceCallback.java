/*
 * Media source callback for the activity's texture player. getName and getUri both read the
 * activity's currentItem and choose between its night and normal video files. Those files count
 * only when both paths are non-empty and both files exist. getName first defers to
 * RalleLixUtils.getVideoPath and returns null when neither source applies. getUri instead falls
 * back to a bundled resource URI built from videoResId. onRelease clears the player view's
 * background, and the other hooks only log.
 */
package app.evnonix;

import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import com.vivo.tws.fast_learning.home.RalleLixActivity;

import app.model3.Video;
import app.media.ui.MediaCallback;
import appcontext.AppContextHolder;
import learning.RalleLixUtils;
import logutil.TwsLogUtils;

import java.io.File;

public final class VideoSourceCallback implements MediaCallback {
    public final RalleLixActivity activity;

    public VideoSourceCallback(RalleLixActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onStop() {
        TwsLogUtils.logInfo("RalleLixActivity", "onMediaPlayerEnded");
    }

    @Override
    public final void onPause() {
        TwsLogUtils.logInfo("RalleLixActivity", "onTextureConstructed");
    }

    /**
     * RalleLixUtils' path wins when it is non-null. Otherwise the result is a downloaded file,
     * or null if either file is missing.
     */
    @Override
    public final String getName() {
        String path;
        TwsLogUtils.logInfo("RalleLixActivity", "onSurfaceTextureAvailable");
        RalleLixActivity owner = this.activity;
        if (RalleLixUtils.getVideoPath(owner.currentItem) != null) {
            return RalleLixUtils.getVideoPath(owner.currentItem);
        }
        // This fallback reads currentItem's fields directly, so currentItem must be non-null
        // whenever getVideoPath returns null.
        Video curVideo = owner.currentItem;
        TwsLogUtils.logDebug("RalleLixUtils", "getVideoStr, curVideo: " + curVideo);
        // An empty path counts as missing, so only a pair of existing files reaches the night or
        // normal choice.
        if (TextUtils.isEmpty(curVideo.videoUrlNormal) || TextUtils.isEmpty(curVideo.videoUrlNight) || !new File(curVideo.videoUrlNormal).exists() || !new File(curVideo.videoUrlNight).exists()) {
            TwsLogUtils.logDebug("RalleLixUtils", "getVideoStr, melriLia not exists");
        } else {
            boolean isNightMode = com.bumptech.glide.MiscUtils.u(AppContextHolder.context.getApplicationContext());
            TwsLogUtils.logDebug("RalleLixUtils", "getVideoStr, melriLia exists");
            // The night file is used when MiscUtils.u returns true, the normal file otherwise.
            if (isNightMode) {
                path = curVideo.videoUrlNight;
            } else {
                path = curVideo.videoUrlNormal;
            }
            return path;
        }
        return null;
    }

    @Override
    public final Uri getUri() {
        Uri videoUri;
        Video video = this.activity.currentItem;
        SparseArray modeGroups = RalleLixUtils.modeGroups;
        TwsLogUtils.logDebug("RalleLixUtils", "getVideoUri, curVideo: " + video);
        if (TextUtils.isEmpty(video.videoUrlNormal) || TextUtils.isEmpty(video.videoUrlNight) || !new File(video.videoUrlNormal).exists() || !new File(video.videoUrlNight).exists()) {
            TwsLogUtils.logDebug("RalleLixUtils", "getVideoUri, melriLia not exists");
            StringBuilder uriBuilder = new StringBuilder();
            uriBuilder.append("android.resource://");
            uriBuilder.append(AppContextHolder.context.getApplicationContext().getPackageName());
            uriBuilder.append("/");
            uriBuilder.append(video.videoResId);
            return Uri.parse(uriBuilder.toString());
        }
        boolean isNightMode = com.bumptech.glide.MiscUtils.u(AppContextHolder.context.getApplicationContext());
        TwsLogUtils.logDebug("RalleLixUtils", "getVideoUri, melriLia exists");
        // Same night or normal choice as getName, returned as a file URI.
        if (isNightMode) {
            videoUri = Uri.fromFile(new File(video.videoUrlNight));
        } else {
            videoUri = Uri.fromFile(new File(video.videoUrlNormal));
        }
        return videoUri;
    }

    @Override
    public final void onRelease() {
        View view = this.activity.mTextureMediaPlayerView;
        // The view may be null, so the background is cleared only when it exists.
        if (view != null) {
            view.setBackground(null);
        }
    }
}
