/*
 * Observes LiveData for one row of the theme list adapter and updates that row's ListItem. Mode 0
 * takes DownloadingInfo and marks the item downloaded or in progress. Any other mode takes
 * ThemeApplyInfo and updates the item's applyType bits. In that case the newly applied bits are
 * also cleared from every other row, so each bit ends up on one row at most. Each change ends with
 * notifyItemChanged at the position captured when the observer was built.
 */
package theme.ui;

import androidx.lifecycle.Observer;

import com.vivo.commonbase.bean.DownloadingInfo;
import com.vivo.ic.dm.Downloads;
import com.vivo.tws.theme.domain.apply.ThemeApplyInfo;
import com.vivo.tws.theme.domain.list.ListItem;
import logging.LogHelper;
import logutil.TwsLogUtils;
import toolbar.MessageBuilder;

import java.util.List;

public final class ThemeStateObserver implements Observer {
    public final int mode;
    public final ThemeListAdapter adapter;
    public final int position;
    public final ListItem item;

    /**
     * mode is chosen by the caller, and it must match the LiveData type being observed, because
     * onChanged casts without checking.
     */
    public ThemeStateObserver(ThemeListAdapter adapter, int position, ListItem item, int mode) {
        this.mode = mode;
        this.adapter = adapter;
        this.position = position;
        this.item = item;
    }

    @Override
    public final void onChanged(Object data) {
        int selfType;
        switch (mode) {
            case 0: {
                DownloadingInfo downloadingInfo = (DownloadingInfo) data;
                StringBuilder sb = new StringBuilder();
                sb.append("updateDownloadBtn() called with: view = [");
                sb.append(position);
                sb.append("], info = [");
                sb.append(downloadingInfo);
                sb.append("], item = [");
                ListItem t = item;
                sb.append(t);
                sb.append("];isDownloadButtonEnable :");
                boolean downloading = t.isDownloading();
                // This flag is computed only for the log line and does not affect the state
                // changes below.
                sb.append(t.isNeedUpdate() || !downloading && (downloadingInfo == null || downloadingInfo.getDbId() <= 0L || Downloads.Impl.isStatusCompleted(downloadingInfo.getStatus())));
                TwsLogUtils.logDebug("ThemeListAdapter", sb.toString());
                // On success the item becomes downloaded and its progress info is dropped. Any
                // other status keeps the info and marks the item not yet downloaded, so the row
                // can show progress.
                if (Downloads.Impl.isStatusSuccess(downloadingInfo.getStatus())) {
                    t.setDownloading(false);
                    t.setDownload(true);
                    t.downloadingInfo = null;
                } else {
                    t.setDownload(false);
                    t.downloadingInfo = downloadingInfo;
                }
                adapter.notifyItemChanged(position);
                break;
            }
            default: {
                ThemeApplyInfo applyInfo = (ThemeApplyInfo) data;
                StringBuilder sb2 = new StringBuilder();
                sb2.append("updateApplyBtn() called with: view = [");
                sb2.append(position);
                sb2.append("], info = [");
                sb2.append(applyInfo);
                sb2.append("], item = [");
                ListItem t2 = item;
                sb2.append(t2);
                sb2.append("]");
                TwsLogUtils.logDebug("ThemeListAdapter", sb2.toString());
                int changedPosition = position;
                // selfType is a bit set: popup success gives 1, ringtone success adds 2. For
                // example, both succeeding give 3.
                if (applyInfo.popupResult == 1 || applyInfo.ringtoneResult == 1) {
                    selfType = applyInfo.popupResult == 1 ? 1 : 0;
                    if (applyInfo.ringtoneResult == 1) {
                        selfType |= 2;
                    }
                    LogHelper.logInt(selfType, "updateApplyBtn, newApplied: ", "ThemeListAdapter");
                    List list = adapter.items;
                    if (list != null && !list.isEmpty()) {
                        // Clear the newly applied bits from every other item that still holds them
                        for (int index = 0; index < adapter.items.size(); index++) {
                            ListItem listItem = (ListItem) adapter.items.get(index);
                            if (index != changedPosition && (listItem.getApplyType() & selfType) > 0) {
                                TwsLogUtils.logDebug("ThemeListAdapter", MessageBuilder.concat(index, "updateApplyBtn, inversePosition: ", ", oldApplyType: ").append(listItem.getApplyType()).append(", applyType: ").append(listItem.getApplyType() ^ selfType).toString());
                                // An item holding every new bit loses exactly those bits:
                                // applyType 3 with selfType 1 becomes 3 ^ 1 = 2. An item holding
                                // only some of them is reset to 0: applyType 1 with selfType 3
                                // gives 1 & 3 = 1, which is not 3, so it becomes 0.
                                if ((listItem.getApplyType() & selfType) == selfType) {
                                    listItem.setApplyType(listItem.getApplyType() ^ selfType);
                                } else {
                                    listItem.setApplyType(0);
                                }
                                adapter.notifyItemChanged(index);
                            }
                        }
                    }
                    TwsLogUtils.logDebug("ThemeListAdapter", "updateApplyBtn, applyType: " + (t2.getApplyType() | selfType) + ", position: " + changedPosition);
                    // OR keeps any bits this item already had. For example, applyType 2 with
                    // selfType 1 becomes 3.
                    t2.setApplyType(selfType | t2.getApplyType());
                }
                // A status of 3 with popupResult 0 removes the popup bit if it is set, so 3
                // becomes 2, and marks the item not downloaded, even after the bits were set
                // above.
                if (applyInfo.applyStatus == 3 && applyInfo.popupResult == 0) {
                    if ((t2.getApplyType() & 1) == 1) {
                        TwsLogUtils.logDebug("ThemeListAdapter", "updateApplyBtn, applyFailed applyType: " + t2.getApplyType() + ", newApplyType: " + (t2.getApplyType() ^ 1));
                        t2.setApplyType(t2.getApplyType() ^ 1);
                    }
                    t2.setDownload(false);
                }
                t2.applyInfo = applyInfo;
                // The observed row is refreshed last, after the other rows, so it shows the final
                // applyType.
                adapter.notifyItemChanged(changedPosition);
                break;
            }
        }
    }
}
