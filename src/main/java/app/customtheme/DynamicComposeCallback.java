/*
 * Receives the end of a dynamic sticker compose and routes it. On success it hands the result path
 * to a DynamicComposeTask on the task executor; on failure it posts error mode 4 to the main
 * thread.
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

public final class DynamicComposeCallback implements PlaybackListener {
    public final AnimationHost callback;
    public final String name;
    public final CustomTheme project;
    public final Function3<String, String, Boolean, Unit> owner;
    public final File outputFile;
    public final String thumbPath;

    public DynamicComposeCallback(Function3<String, String, Boolean, Unit> onResult, AnimationHost animationHost, File file, String str, String str2, CustomTheme customTheme) {
        this.callback = animationHost;
        this.owner = onResult;
        this.outputFile = file;
        this.name = str;
        this.project = customTheme;
        this.thumbPath = str2;
    }

    @Override // com.vivo.commonbase.video.PlaybackListener
    public final void onPlayStateChanged(String str, boolean z) {
        // Success needs both a false flag and a non-null path, so a false flag with a null path
        // still counts as failure.
        if (!z && str != null) {
            TwsLogUtils.logInfo("StickerComposeManager", "composeDynamicContent: compose success, path=".concat(str));
            TaskExecutor.getInstance().execute(new DynamicComposeTask(str, this.owner, this.outputFile, this.name, this.project, this.callback, this.thumbPath));
        } else {
            TwsLogUtils.logError("StickerComposeManager", "composeDynamicContent: compose failed");
            TaskExecutor.getInstance().postToMain(new ComposeErrorTask(this.owner, 4));
        }
        // The host is told the compose finished in both branches, right after the hand-off and
        // without waiting for the queued file task.
        this.callback.onComposeFinished();
    }
}
