/*
 * One class serving two unrelated owners. As a ScrollListener it treats owner as a
 * DialogController and keeps the bottom panel and the content height in step with whether the top
 * or bottom area can scroll. As an ISwitchListener it treats owner as a BleScanClient: it stops
 * scanning and, if the screen is on, posts a delayed task built with this listener. Each method
 * casts owner to its own type, so an owner of the wrong type fails with ClassCastException.
 */
package app.blescan;

import android.os.PowerManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.preference.LogJoiner;

import app.bluetooth3.BleScanClient;
import app.concurrent.TaskExecutor;
import app.dialog.DialogController;
import app.dialog.ScrollListener;
import logutil.TwsLogUtils;

import com.vivo.aiengine.find.device.sdk.ISwitchListener;

public final class DialogSwitchListener implements ISwitchListener, ScrollListener {
    public final Object owner;

    /**
     * Shows the panel (0, VISIBLE) when either area scrolls; otherwise hides it (4, INVISIBLE)
     * while it keeps its space.
     */
    @Override // app.dialog.ScrollListener
    public void onScrollChanged() {
        DialogController dialogController = (DialogController) this.owner;
        dialogController.bottomPanel.setVisibility(dialogController.topScrollable || dialogController.bottomScrollable ? 0 : 4);
    }

    @Override // com.vivo.aiengine.find.device.sdk.ISwitchListener
    public void onSwitchChange(boolean z) {
        BleScanClient bleScanClient = (BleScanClient) this.owner;
        TwsLogUtils.logInfo("BleScanClient", "onSwitchChange isScanServiceEnable=" + z + (z ? ", TWS\u4e0d\u9700\u8981\u81ea\u626b\u63cf" : ", TWS\u9700\u8981\u81ea\u626b\u63cf") + ", mAieScanServiceEnable=false");
        // Scanning stops before the screen check, so with the screen off it stays stopped.
        bleScanClient.stopScanning();
        PowerManager powerManager = (PowerManager) ((Context) bleScanClient.primary).getSystemService("power");
        // A missing PowerManager counts as screen off.
        if (powerManager == null || !powerManager.isScreenOn()) {
            TwsLogUtils.logError("BleScanClient", "onSwitchChange but screen is off, skip startScan");
        } else {
            // Runs 100 ms later, wrapping this listener with code 21.
            TaskExecutor.getInstance().postDelayed(new com.vivo.videoeditorsdk.editor.api.DispatchRunnableWrapper(21, this), 100L);
        }
    }

    @Override // app.dialog.ScrollListener
    public void onScrollEnabled(boolean z) {
        DialogController dialogController = (DialogController) this.owner;
        LogJoiner.m("topScrollView onScrollableChanged scrollable = ", "VDialog/VController", z);
        dialogController.topScrollable = z;
        // elevation is used as the full content-panel height below.
        int i = dialogController.elevation;
        View view = dialogController.boundsCoverView;
        if (view != null) {
            // The cover view is visible (0) when the top area scrolls, and invisible (4) when it
            // does not.
            view.setVisibility(true != z ? 4 : 0);
        }
        dialogController.titleScrollView.setFocusable(dialogController.topScrollable);
        boolean z2 = dialogController.topScrollable || dialogController.bottomScrollable;
        // listenerAttached keeps the last combined scroll state, so the layout is redone only when
        // that state changes.
        if (dialogController.listenerAttached != z2) {
            // Only a visible panel is toggled; a panel that is already hidden stays hidden.
            if (dialogController.bottomPanel.getVisibility() == 0) {
                dialogController.bottomPanel.setVisibility(true == z2 ? 0 : 4);
            }
            if (dialogController.listView != null && dialogController.adapter != null) {
                ViewGroup.LayoutParams layoutParams = dialogController.contentPanel.getLayoutParams();
                // Example: elevation 100 and cornerRadius 24 give a height of 100 when scrollable
                // and 76 when not. If the radius exceeds the elevation, the height clamps to 0.
                layoutParams.height = true == z2 ? i : Math.max(0, i - dialogController.cornerRadius);
                dialogController.contentPanel.setLayoutParams(layoutParams);
                dialogController.roundRectLayout.requestLayout();
            }
            dialogController.listenerAttached = z2;
        }
    }

    public DialogSwitchListener(Object obj) {
        this.owner = obj;
    }
}
