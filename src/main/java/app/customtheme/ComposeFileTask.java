/*
 * Serves two unrelated jobs, chosen by which constructor is used, and reuses the same untyped
 * fields with a cast for each mode. Mode 0 finishes a static sticker compose through the task
 * executor. It checks the composed file and removes the old output. It then points the theme's
 * thumbnail at the composed file, clears the theme path, refreshes through the host's action and
 * posts the result. Mode 1 ends a liquid spring entry animation once four separate completion
 * flags are all set, then runs the follow-up runnable.
 */
package app.customtheme;

import java.io.File;
import java.io.Serializable;

import app.animation5.AnimatedView;
import app.animation5.LiquidSpringAnimationHelper;
import app.concurrent.TaskExecutor;
import app.database.AnimationHost;
import callback.Callback;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import app.jovi.FileUtils2;
import app.menu.SwitchRunnable;
import anim.util.VAnimationLog;
import customtheme.CustomTheme;
import logutil.TwsLogUtils;

public final class ComposeFileTask implements Runnable {
    public final int mode;
    public final Object callback;
    public final Serializable thumbPath;
    public final Object owner;
    public final Serializable outputFile;
    public final Object project;
    public final Object target;

    /**
     * Mode 1 constructor. Each boolean array is a one-element holder whose first slot is read only
     * when run is called, so the caller's writes made after construction are seen.
     */
    public ComposeFileTask(LiquidSpringAnimationHelper liquidSpringAnimationHelper, boolean[] zArr, boolean[] zArr2, boolean[] zArr3, boolean[] zArr4, SwitchRunnable switchRunnable) {
        this.mode = 1;
        this.target = liquidSpringAnimationHelper;
        this.thumbPath = zArr;
        this.owner = zArr2;
        this.outputFile = zArr3;
        this.project = zArr4;
        this.callback = switchRunnable;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                // For mode 0, target holds the composed file path, which is reported on success,
                // and thumbPath holds the old thumbnail's path.
                String str = (String) this.target;
                Function3<String, String, Boolean, Unit> onResult = (Function3<String, String, Boolean, Unit>) this.owner;
                File file = (File) this.outputFile;
                CustomTheme customTheme2 = (CustomTheme) this.project;
                AnimationHost animationHost = (AnimationHost) this.callback;
                String str2 = (String) this.thumbPath;
                try {
                    File file2 = new File(str);
                    // A zero-length file counts as missing, so a compose that left an empty file
                    // keeps the original theme files.
                    if (file2.exists() && file2.length() != 0) {
                        // The old output is deleted only after the composed file has been
                        // confirmed, so the missing-file branch never removes it.
                        if (file.exists()) {
                            FileUtils2.deleteRecursively(file);
                        }
                        // Static content clears the theme path and relies on the thumbnail alone,
                        // whereas the dynamic task sets both paths.
                        customTheme2.setThemePath(null);
                        customTheme2.setThumbPath(str);
                        ((Callback<?>) animationHost.refreshAction).invoke();
                        TwsLogUtils.logInfo("StickerComposeManager", "composeStaticContent: files replaced, thumbPath=" + str2);
                        // Success reports the composed path, the theme's new thumbnail.
                        TaskExecutor.getInstance().postToMain(new ComposeCallbackTask(onResult, str, 1));
                    } else {
                        TwsLogUtils.logError("StickerComposeManager", "composeStaticContent: composed file missing or empty, keep original: " + str);
                        // This failure posts the callback to the main thread, as exceptions
                        // post error mode 1 to the main thread.
                        TaskExecutor.getInstance().postToMain(() -> onResult.invoke(null, "Composed file missing", true));
                    }
                } catch (Exception e) {
                    TwsLogUtils.logErrorWithThrowable("StickerComposeManager", "composeStaticContent: file operation failed", e);
                    // Error mode 1 reports "File operation failed" to the caller.
                    TaskExecutor.getInstance().postToMain(new ComposeErrorTask(onResult, 1));
                }
                return;
            default:
                LiquidSpringAnimationHelper liquidSpringAnimationHelper = (LiquidSpringAnimationHelper) this.target;
                boolean[] zArr = (boolean[]) this.thumbPath;
                boolean[] zArr2 = (boolean[]) this.owner;
                boolean[] zArr3 = (boolean[]) this.outputFile;
                boolean[] zArr4 = (boolean[]) this.project;
                SwitchRunnable switchRunnable2 = (SwitchRunnable) this.callback;
                // The task finishes only when all four flags are true; if any flag is false, the
                // run does nothing.
                if (zArr[0] && zArr2[0] && zArr3[0] && zArr4[0]) {
                    VAnimationLog.debug("VLiquidSpringAnimationHelper", "playEntryForWindow: all entry animations end");
                    AnimatedView animatedView = liquidSpringAnimationHelper.animationTarget;
                    if (animatedView != null) {
                        animatedView.finish();
                    }
                    // The follow-up runnable runs whether or not an animation target is attached.
                    switchRunnable2.run();
                    return;
                }
                return;
        }
    }

    /**
     * Mode 0 constructor. The argument order matches StaticComposeCallback's call: callback, host,
     * old output file, composed path, old thumbnail path, theme.
     */
    public ComposeFileTask(Function3<String, String, Boolean, Unit> onResult, AnimationHost animationHost, File file, String str, String str2, CustomTheme customTheme) {
        this.mode = 0;
        this.target = str;
        this.owner = onResult;
        this.outputFile = file;
        this.project = customTheme;
        this.callback = animationHost;
        this.thumbPath = str2;
    }
}
