/*
 * Replaces a theme's content after a dynamic sticker compose. It checks the composed video,
 * deletes the old output and extracts a thumbnail. It then strips the audio track and sets the
 * theme's thumbnail and theme paths. Finally it refreshes through the host and posts the thumbnail
 * as the result. Every failure is reported through the callback on the main thread rather than
 * thrown.
 */
package app.customtheme;

import java.io.File;

import app.compat.ResUtils;
import app.concurrent.TaskExecutor;
import app.database.AnimationHost;
import callback.Callback;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import app.jovi.FileUtils2;
import customtheme.CustomTheme;
import logutil.TwsLogUtils;

public final class DynamicComposeTask implements Runnable {
    public final AnimationHost callback;
    public final String name;
    public final CustomTheme project;
    public final String path;
    public final Function3<String, String, Boolean, Unit> owner;
    public final String thumbPath;
    public final File outputFile;

    /**
     * The argument order matches DynamicComposeCallback's call: composed path, callback, old
     * output file, the name passed to getVideoThumb, theme, host, old thumbnail path.
     */
    public DynamicComposeTask(String str, Function3<String, String, Boolean, Unit> onResult, File file, String str2, CustomTheme customTheme, AnimationHost animationHost, String str3) {
        this.path = str;
        this.owner = onResult;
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
        Function3<String, String, Boolean, Unit> onResult = this.owner;
        File file = this.outputFile;
        String str2 = this.name;
        CustomTheme customTheme = this.project;
        AnimationHost animationHost = this.callback;
        String str3 = this.thumbPath;
        try {
            File file2 = new File(str);
            // A zero-length composed file takes the missing-file branch, so nothing is deleted.
            if (file2.exists() && file2.length() != 0) {
                if (file.exists()) {
                    FileUtils2.deleteRecursively(file);
                }
                videoThumb = ResUtils.getVideoThumb(str, str2);
                // The thumbnail is set before audio removal. If removal fails, the theme keeps the
                // new thumbnail, while its theme path and the host refresh are left as they were.
                customTheme.setThumbPath(videoThumb);
                String removeAudioTrack = FileUtils2.removeAudioTrack(str);
                // A null result from removeAudioTrack means failure: error mode 5 reports it, and
                // the method returns without posting success.
                if (removeAudioTrack == null) {
                    TwsLogUtils.logError("StickerComposeManager", "composeStaticContent: removeAudioTrackInPlace failed, path=" + str);
                    TaskExecutor.getInstance().postToMain(new ComposeErrorTask(onResult, 5));
                    return;
                }
                // The theme path becomes the audio-free file returned by removeAudioTrack.
                customTheme.setThemePath(removeAudioTrack);
                ((Callback<?>) animationHost.refreshAction).invoke();
                TwsLogUtils.logInfo("StickerComposeManager", "composeDynamicContent: files replaced, themePath=" + customTheme.getThemePath() + " , thumbPath=" + customTheme.getThumbPath());
                // Success reports the new thumbnail. The missing-file failure below also posts
                // the callback to the main thread.
                TaskExecutor.getInstance().postToMain(new ComposeCallbackTask(onResult, videoThumb, 0));
            } else {
                TwsLogUtils.logError("StickerComposeManager", "composeDynamicContent: composed file missing or empty, keep original: " + str);
                TaskExecutor.getInstance().postToMain(new Runnable() {
                    @Override
                    public void run() {
                        onResult.invoke(null, "Composed file missing", true);
                    }
                });
            }
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("StickerComposeManager", "composeDynamicContent: file operation failed", e);
            // Error mode 0 covers any exception from the file steps, including thumbnail
            // extraction and deletion.
            TaskExecutor.getInstance().postToMain(new ComposeErrorTask(onResult, 0));
        }
    }
}
