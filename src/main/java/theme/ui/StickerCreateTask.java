/*
 * Runs one of two jobs for a StickerThemeCreateActivity, chosen by which constructor built the
 * task. The (activity, text) constructor sets mode 0, which shows the text as a short toast. The
 * (text, activity) constructor sets mode 1, which decodes a sampled bitmap from the text and
 * passes it to the main thread through TaskExecutor. The fields are final, so an instance always
 * runs the same job.
 */
package theme.ui;

import android.graphics.Bitmap;
import android.widget.Toast;

import com.vivo.conn.device.usb.DispatchRunnable;
import com.vivo.tws.theme.StickerThemeCreateActivity;
import app.concurrent.TaskExecutor;
import util.CommonUtils;

public final class StickerCreateTask implements Runnable {
    public final int mode;
    public final StickerThemeCreateActivity activity;
    public final String content;

    public StickerCreateTask(StickerThemeCreateActivity stickerThemeCreateActivity, String str) {
        this.mode = 0;
        this.activity = stickerThemeCreateActivity;
        this.content = str;
    }

    @Override
    public final void run() {
        Bitmap decodeSampledBitmap;
        // Any mode other than 0 takes the bitmap path, and mode 0 shows a Toast directly, so that
        // task has to run on a thread that can show toasts.
        switch (this.mode) {
            case 0: {
                StickerThemeCreateActivity stickerThemeCreateActivity = this.activity;
                String str = this.content;
                int flag = StickerThemeCreateActivity.DEFAULT_FLAG;
                Toast.makeText(stickerThemeCreateActivity, str, 0).show();
                return;
            }
            default: {
                StickerThemeCreateActivity stickerThemeCreateActivity = this.activity;
                String str = this.content;
                int flag = StickerThemeCreateActivity.DEFAULT_FLAG;
                // The decode runs on whichever thread calls run. Only the finished bitmap is
                // handed to the main thread, together with the activity.
                decodeSampledBitmap = CommonUtils.decodeSampledBitmap(com.bumptech.glide.CommonUtilsAliases.r(36.0f), com.bumptech.glide.CommonUtilsAliases.r(35.0f), str);
                TaskExecutor.getInstance().runOnMain(new DispatchRunnable(decodeSampledBitmap, 28, stickerThemeCreateActivity));
                return;
            }
        }
    }

    public StickerCreateTask(String str, StickerThemeCreateActivity stickerThemeCreateActivity) {
        this.mode = 1;
        this.content = str;
        this.activity = stickerThemeCreateActivity;
    }
}
