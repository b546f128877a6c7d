/*
 * Runs one of two follow-up actions for a sticker theme view model, chosen by mode. Both actions
 * read the view model's activity and do nothing when it is null.
 */
package app.customtheme;

import com.vivo.tws.theme.StickerThemeCreateActivity;

import logutil.TwsLogUtils;
import theme.ui.StickerCreateTask;

public final class ActivityUpdateTask implements Runnable {
    public final int mode;
    public final StickerCreateCustomThemeViewModel owner;

    public ActivityUpdateTask(StickerCreateCustomThemeViewModel stickerCreateCustomThemeViewModel, int i) {
        this.mode = i;
        this.owner = stickerCreateCustomThemeViewModel;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.mode;
        StickerCreateCustomThemeViewModel stickerCreateCustomThemeViewModel = this.owner;
        switch (i) {
            // Mode 0 reacts to a change in album data: it logs the change and reapplies the ALBUM
            // color selection, passing false as the second argument.
            case 0:
                StickerThemeCreateActivity stickerThemeCreateActivity = stickerCreateCustomThemeViewModel.activity;
                if (stickerThemeCreateActivity != null) {
                    TwsLogUtils.logInfo("StickerThemeCreateActivity", "onAlbumDataUpdated");
                    stickerThemeCreateActivity.applyColorSelection("ALBUM", false);
                    return;
                }
                return;
            // Any other mode reports that the background file is missing. The message task goes
            // through runOnUiThread so that the activity is touched only on its UI thread.
            default:
                StickerThemeCreateActivity stickerThemeCreateActivity2 = stickerCreateCustomThemeViewModel.activity;
                if (stickerThemeCreateActivity2 != null) {
                    stickerThemeCreateActivity2.runOnUiThread(new StickerCreateTask(stickerThemeCreateActivity2, "Background file not found, please reselect"));
                    return;
                }
                return;
        }
    }
}
