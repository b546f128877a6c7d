/*
 * Receives the end of a static sticker compose. On success it queues a mode 0 ComposeFileTask to
 * replace the theme files; on failure it posts error mode 2 to the main thread. In both cases the
 * host is then told that the compose finished.
 */
package app.customtheme;

import java.io.File;

import app.concurrent.TaskExecutor;
import app.database.AnimationHost;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import com.vivo.commonbase.video.PlaybackListener;
import customtheme.CustomTheme;
import logutil.TwsLogUtils;

public final class StaticComposeCallback implements PlaybackListener {
    public final AnimationHost callback;
    public final String name;
    public final CustomTheme project;
    public final Function3<String, String, Boolean, Unit> owner;
    public final File outputFile;

    public StaticComposeCallback(AnimationHost animationHost, Function3<String, String, Boolean, Unit> onResult, File file, CustomTheme customTheme, String str) {
        this.callback = animationHost;
        this.owner = onResult;
        this.outputFile = file;
        this.project = customTheme;
        this.name = str;
    }

    @Override // com.vivo.commonbase.video.PlaybackListener
    public final void onPlayStateChanged(String str, boolean z) {
        // Success requires both a false flag and a non-null path.
        if (!z && str != null) {
            TwsLogUtils.logInfo("StickerComposeManager", "composeStaticContent: compose success, path=".concat(str));
            // The stored name is passed as ComposeFileTask's old thumbnail path.
            TaskExecutor.getInstance().execute(new ComposeFileTask(this.owner, this.callback, this.outputFile, str, this.name, this.project));
        } else {
            TwsLogUtils.logError("StickerComposeManager", "composeStaticContent: compose failed");
            TaskExecutor.getInstance().postToMain(new ComposeErrorTask(this.owner, 2));
        }
        // This call does not wait for the queued file task.
        this.callback.onComposeFinished();
    }
}
