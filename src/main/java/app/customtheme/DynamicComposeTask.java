package app.customtheme;

import java.io.File;

import app.compat.ResUtils;
import app.concurrent.TaskExecutor;
import app.database.AnimationHost;
import app.database.ViewHelper;
import app.jovi.FileUtils2;
import customtheme.CustomTheme;
import logutil.TwsLogUtils;

/**
 * Replaces a dynamic theme's files with the composed video, then refreshes and reports.
 */
public final class DynamicComposeTask implements Runnable {
    public final AnimationHost callback;
    public final String name;
    public final CustomTheme project;
    public final String path;
    public final ViewHelper owner;
    public final String thumbPath;
    public final File outputFile;

    public DynamicComposeTask(String str, ViewHelper viewHelper, File file, String str2, CustomTheme customTheme, AnimationHost animationHost, String str3) {
        this.path = str;
        this.owner = viewHelper;
        this.outputFile = file;
        this.name = str2;
        this.project = customTheme;
        this.callback = animationHost;
        this.thumbPath = str3;
    }

    @Override // java.lang.Runnable
    public final void run() {
        String videoThumb;
        String str = this.path;
        ViewHelper viewHelper = this.owner;
        File file = this.outputFile;
        String str2 = this.name;
        CustomTheme customTheme = this.project;
        AnimationHost animationHost = this.callback;
        String str3 = this.thumbPath;
        try {
            File file2 = new File(str);
            // An empty or absent composed file leaves the existing output untouched.
            if (file2.exists() && file2.length() != 0) {
                if (file.exists()) {
                    FileUtils2.deleteRecursively(file);
                }
                // The thumbnail is taken from the composed video before its audio track is
                // removed.
                videoThumb = ResUtils.getVideoThumb(str, str2);
                customTheme.setThumbPath(videoThumb);
                String removeAudioTrack = FileUtils2.removeAudioTrack(str);
                // On failure the thumbnail is already updated but the theme path is not, and no
                // refresh runs.
                if (removeAudioTrack == null) {
                    TwsLogUtils.logError("StickerComposeManager", "composeStaticContent: removeAudioTrackInPlace failed, path=" + str);
                    TaskExecutor.getInstance().postToMain(new ComposeErrorTask(viewHelper, 5));
                    return;
                }
                customTheme.setThemePath(removeAudioTrack);
                ((RefreshAction) animationHost.refreshAction).invoke();
                TwsLogUtils.logInfo("StickerComposeManager", "composeDynamicContent: files replaced, themePath=" + customTheme.getThemePath() + " , thumbPath=" + customTheme.getThumbPath());
                // Success reports the passed thumbPath. The missing-file failure below calls
                // onComposeResult on the current thread rather than posting it.
                TaskExecutor.getInstance().postToMain(new ComposeCallbackTask(viewHelper, str3, 0));
            } else {
                TwsLogUtils.logError("StickerComposeManager", "composeDynamicContent: composed file missing or empty, keep original: " + str);
                viewHelper.onComposeResult(null, "Composed file missing", true);
            }
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("StickerComposeManager", "composeDynamicContent: file operation failed", e);
            // Exceptions post error mode 0 to the main thread.
            TaskExecutor.getInstance().postToMain(new ComposeErrorTask(viewHelper, 0));
        }
    }
}
