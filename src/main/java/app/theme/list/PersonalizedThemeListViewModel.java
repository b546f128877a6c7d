/*
 * Backs a personalized theme list screen for one Bluetooth earbud device. updateDownloadInfo walks
 * the shown theme items. It marks each one as downloaded or needing an update from the
 * downloaded-theme records, and keeps bits 1 and 2 of its apply type in line with the earbud data
 * and the tone reported by ThemeToneManager. Each row it touches is redrawn through refreshItem,
 * which posts to the UI thread of the Activity held in context. loadEarInfo serves cached earbud
 * info or asks for it asynchronously, and an ACL disconnect of the held device finishes that
 * Activity.
 */
package app.theme.list;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.databinding.BaseObservable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.SettableLiveData;
import androidx.preference.LogJoiner;

import app.bluetooth.AclListener;
import app.bridge.ThemeToneManager;
import app.delegate.ActionDispatcher;
import app.dialog.VDialog;
import app.grid.GridSystemFactory;
import app.home.presenter.EarInfoReporter;
import app.theme.download.EarbudInfoRequest;
import app.theme.tws.ThemeDataUtils;
import app.util3.DialogUtils;
import com.vivo.database.data.DownloadThemeInfo;
import com.vivo.database.data.EarbudData;
import com.vivo.tws.bean.SimpleEarInfo;
import com.vivo.tws.bean.ThemeToneBean;
import com.vivo.tws.theme.domain.list.ListItem;
import com.vivo.tws.theme.domain.list.ThemeListData;
import com.vivo.vipc.databus.interfaces.AsyncCall;
import logs.LogHelper;
import logutil.TwsLogUtils;
import theme.ui.NetThemeListFragment;
import theme.ui.ThemeDetailsRef;
import theme.ui.ThemeListAdapter;
import toolbar.MessageBuilder;
import vipc.helper.VipcHelper2;

import java.util.ArrayList;
import java.util.List;

public final class PersonalizedThemeListViewModel extends BaseObservable implements ThemeDetailsRef, AclListener {
    public LifecycleOwner lifecycleOwner;
    public boolean isWaiting;
    public VDialog primaryCallback;
    public VDialog secondaryCallback;
    public NetThemeListFragment primaryAction;
    public NetThemeListFragment secondaryAction;
    public boolean isSupported;
    public boolean isConnected;

    public int sourceType;
    /**
     * Volatile, so a value written on one thread is seen at once by a reader on another; getPage
     * and setPage read and write this same field.
     */
    public volatile int pendingState;
    public volatile int appliedState;
    public boolean isPlaying;
    /**
     * The earbud this screen serves: loadEarInfo reads its address and handleAclDisconnected
     * compares against it, so it must be set before either needs it.
     */
    public BluetoothDevice device;
    public SimpleEarInfo earInfo;
    // Set once the earbud information was asked for from the device-details dialog.
    public boolean infoRequested;
    public GridSystemFactory resourceManager;
    public ThemeListData themeListData;
    public ThemeListAdapter themeAdapter;
    /**
     * Must be an Activity for refreshItem and the disconnect handler to have any effect, and
     * non-null whenever updateDownloadInfo looks up a title string from it.
     */
    public Context context;
    public SettableLiveData themeListener;
    public AsyncCall asyncCall;

    /** Saved traffic-alert choice of the list screen (0 until the screen reads it). */
    public int trafficAlert;

    // The list screen reaches these fields under its own names.
    public final int getPage() { return pendingState; }
    public final void setPage(int page) { pendingState = page; }
    public final SettableLiveData getThemeLiveData() { return themeListener; }
    public final void setThemeLiveData(SettableLiveData data) { themeListener = data; }
    public final AsyncCall getInformationCall() { return asyncCall; }
    public final void setInformationCall(AsyncCall call) { asyncCall = call; }
    public final GridSystemFactory getResourceLoader() { return resourceManager; }
    public final void setResourceLoader(GridSystemFactory loader) { resourceManager = loader; }
    public final boolean isDongle() { return isWaiting; }
    public final void setDongle(boolean dongle) { isWaiting = dongle; }
    public final int getModel() { return sourceType; }
    public final void setModel(int model) { sourceType = model; }
    public final NetThemeListFragment getStateListener() { return primaryAction; }
    public final void setStateListener(NetThemeListFragment listener) { primaryAction = listener; }
    public final NetThemeListFragment getScrollListener() { return secondaryAction; }
    public final void setScrollListener(NetThemeListFragment listener) { secondaryAction = listener; }

    /**
     * Answers at once from the cached earInfo. Otherwise it sends an earbud-information request
     * keyed by the device address, and the reply goes to an ActionDispatcher built with this
     * model, the code 9 and the reporter. In that case device must be non-null, since its address
     * is read.
     */
    public final void loadEarInfo(EarInfoReporter reporter) {
        if (earInfo != null) {
            reporter.reportInfo(earInfo);
            return;
        }

        VipcHelper2.requestAsync(VipcHelper2.createRequest("information_feature", "get_earbud_information", device.getAddress(), ""), new ActionDispatcher(this, 9, reporter));
    }

    @Override
    public final void onItemClick(int position) {
    }

    @Override
    public final void onRefresh() {
    }

    @Override
    public final void onPageSelected(int i) {
    }

    public void onClick(View view) {
    }

    @Override
    public final void onStateChanged(int i) {
    }

    /**
     * Does nothing unless both the device and the context are given. Otherwise it builds an
     * EarbudInfoRequest for the device with the value 2 and an ActionDispatcher with code 11, and
     * passes both to DialogUtils.showNoNetworkDialog.
     */
    public final void requestDeviceDetails(BluetoothDevice d, Context context) {
        if (context == null || d == null) return;
        EarbudInfoRequest getInfoTask = new EarbudInfoRequest(this, d, 2);
        ActionDispatcher callback = new ActionDispatcher(this, 11, d);
        DialogUtils.showNoNetworkDialog(context, getInfoTask, callback, null, null);
    }

    @Override
    public final void handleAclDisconnected(BluetoothDevice device) {
        TwsLogUtils.logDebug("PersonalizedThemeListViewModel", "handleAclDisconnected() called with: device = [" + device + "]");

        // This compares addresses, so any BluetoothDevice object for the device held here finishes
        // the activity, even a separate instance with the same address.
        if (device != null && device.equals(this.device)) {
            if (this.context instanceof Activity) {
                ((Activity) this.context).finish();
            }
        }
    }

    /**
     * Logs the position and posts a TaskRunnable for it onto the UI thread, so a caller on any
     * thread can ask for a row to be redrawn. When context is not an Activity the request is
     * dropped without notice.
     */
    public final void refreshItem(int position) {
        LogHelper.logInt(position, "updateAdapter position:", "PersonalizedThemeListViewModel");
        Context context = this.context;
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(new TaskRunnable(position, 0, this));
        }
    }

    /**
     * Returns at once when there is no adapter or no non-empty theme list. Otherwise each item is
     * updated in place, in list order. Its download and update flags come from the first
     * downloaded record with the same resource id, bit 1 of its apply type from earbudData, and
     * bit 2 from the current tone; null items are only logged.
     */
    public final void updateDownloadInfo(ArrayList<DownloadThemeInfo> arr, EarbudData earbudData) {
        ThemeToneBean  themeToneBean;
        TwsLogUtils.logInfo("PersonalizedThemeListViewModel", "updateDownloadInfo");
        if (this.themeAdapter == null || this.themeListData == null || this.themeListData.getThemeList() == null || this.themeListData.getThemeList().isEmpty()) {
            return;
        }

        // isDownload is true only when some record matches the earbud theme on both model id and
        // resource id; for example, an earbud at model 5, res 12 against a record at model 6, res
        // 12 stays false. A null earbudData or an empty record list leaves it false.
        boolean isDownload = false;
        if (earbudData != null && arr != null && !arr.isEmpty()) {
            for (DownloadThemeInfo downloadThemeInfo : arr) {
                if (downloadThemeInfo.modelId == earbudData.modelId && downloadThemeInfo.resId == earbudData.resId) {
                    isDownload = true;
                    break;
                }
            }
        }

        LogHelper.logBoolean("updateDownloadInfo, isDownload: ", "PersonalizedThemeListViewModel", isDownload);

        List<ListItem> list = this.themeListData.getThemeList();
        // The tone is read only while the manager reports a connection; with a null tone the bit-2
        // step below is skipped, and every item keeps that bit as it was.
        ThemeToneManager themeToneManager = ThemeToneManager.getInstance();
        if (!themeToneManager.isConnected()) {
            themeToneBean = null;
        } else {
            themeToneBean = themeToneManager.themeTone;
        }

        for (int i = 0; i < list.size(); i++) {
            ListItem item = list.get(i);

            if (item == null) {
                TwsLogUtils.logDebug("PersonalizedThemeListViewModel", "updateDownloadInfo item is null");
            } else {
                boolean matched = false;
                // Records match items on resource id alone, unlike isDownload, and only the first
                // matching record counts.
                if (arr != null && !arr.isEmpty()) {
                    for (DownloadThemeInfo downloadThemeInfo : arr) {
                        if (downloadThemeInfo.resId == item.getResId()) {
                            LogJoiner.n(new StringBuilder("updateDownloadInfo item.edition:").append(item.getEdition()).append(";downloadThemeInfo.edtion:"), downloadThemeInfo.edition, "PersonalizedThemeListViewModel");
                            // Downloaded means the stored edition is at least the listed one, and
                            // an update is needed when the listed edition is newer: listed 3
                            // against stored 2 gives downloaded false and update true, while 3
                            // against 3 gives true and false.
                            boolean currentdownload = downloadThemeInfo.edition >= item.getEdition();
                            item.setDownload(currentdownload);
                            if (currentdownload) {
                                // A current local copy means no download task is needed for this
                                // row, so the reference is dropped.
                                item.downloadTask = null;
                            }
                            item.setNeedUpdate(item.getEdition() > downloadThemeInfo.edition);
                            refreshItem(i);
                            matched = true;
                            break;
                        }
                    }
                }

                // Items without a downloaded copy may still be the special default theme
                if (!matched && TextUtils.equals(item.getTitle(), context.getString(2131821721)) && ThemeDataUtils.hasDefaultThemeFile(sourceType) && ThemeDataUtils.isSpecialThemeType(item.getThemeType()) && ThemeToneManager.getInstance().isConnected()) {
                    // No refresh is posted in this branch; the row is redrawn only if a later step
                    // of this iteration calls refreshItem.
                    item.setDownload(false);
                    item.setNeedUpdate(true);
                }

                // Bit 1 is decided here. Without earbud data, items with either of the two fixed
                // default titles get it when a default theme file exists for sourceType, and all
                // other items lose it.
                if (earbudData == null) {
                    if ((TextUtils.equals(item.getTitle(), context.getString(2131821721)) || TextUtils.equals(item.getTitle(), context.getString(2131821722))) && ThemeDataUtils.hasDefaultThemeFile(sourceType)) {
                        item.setApplyType(item.getApplyType() | 1);
                        refreshItem(i);
                    } else if ((item.getApplyType() & 1) == 1) {
                        // XOR clears the bit only because the check above proved it set; for
                        // example, apply type 3 becomes 2. In the clearing branches a refresh is
                        // posted only when the bit was set.
                        item.setApplyType(item.getApplyType() ^ 1);
                        refreshItem(i);
                    }
                } else if (earbudData.resId == item.getResId()) {
                    if (isDownload) {
                        item.setApplyType(item.getApplyType() | 1);
                    } else if ((item.getApplyType() & 1) == 1) {
                        item.setApplyType(item.getApplyType() ^ 1);
                    }

                    refreshItem(i);
                } else if ((item.getApplyType() & 1) == 1) {
                    TwsLogUtils.logDebug("PersonalizedThemeListViewModel", MessageBuilder.build(i, "updateThemeList, position: ", ", oldApplyType: ").append(item.getApplyType()).append(", applyType: ").append(item.getApplyType() ^ 1).toString());
                    item.setApplyType(item.getApplyType() ^ 1);
                    refreshItem(i);
                }
                if (themeToneBean != null) {
                    // Bit 2 marks the item matching the current tone; a tone resource id of 0
                    // selects any item whose default type is 1.
                    if (item.getResId() == themeToneBean.getResId() || (themeToneBean.getResId() == 0 && item.getDefaultType() == 1)) {
                        item.setApplyType(item.getApplyType() | 2);
                        refreshItem(i);
                    } else if (TextUtils.equals(item.getTitle(), context.getString(2131821721)) && ThemeDataUtils.hasDefaultThemeFile(sourceType) && ThemeDataUtils.isSpecialThemeType(item.getThemeType()) && ThemeToneManager.getInstance().isConnected() && (item.getResId() == themeToneBean.getResId() || themeToneBean.getResId() == 0)) {
                        item.setApplyType(item.getApplyType() | 2);
                    } else if ((item.getApplyType() & 2) == 2) {
                        item.setApplyType(item.getApplyType() ^ 2);
                        refreshItem(i);
                    }
                }
            }
        }
    }
}
