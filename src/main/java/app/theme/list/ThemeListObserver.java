/*
 * Observes three data streams for the personalized theme list view model, chosen by type. Type 0
 * marks which items hold the tone now set on the earbuds. Type 1 drops or downgrades items whose
 * ringtone is larger than the reported flash value. Any other type installs a newly loaded page:
 * it reports the page's ids and titles, decides whether more pages exist, advances the pending
 * counter and updates the fragment's load-more layout.
 */
package app.theme.list;

import app.compat.TwsCompatUtils;
import app.delegate.ReportDelegate;
import logging.LogHelper;
import app.status.StatusNames;
import app.theme.tws.ThemeDataUtils;
import logutil.TwsLogUtils;
import sybenix.log.SybeNixLog;
import theme.ui.NetThemeListFragment;
import theme.ui.ThemeListAdapter;

import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.Observer;

import com.vivo.sybenix.nestedScroll.nestedrefresh.NestedScrollRefreshLoadMoreLayout;
import com.vivo.tws.bean.ThemeToneBean;
import com.vivo.tws.theme.domain.list.ListItem;
import com.vivo.tws.theme.domain.list.ThemeListData;
import com.vivo.tws.ui.databinding.FragmentNetThemeListBinding;

import java.util.ArrayList;
import java.util.List;

public final class ThemeListObserver implements Observer {
    public final int type;
    public final PersonalizedThemeListViewModel object;

    /**
     * The view model is the shared state for every case, and type picks which onChanged branch
     * runs.
     */
    public ThemeListObserver(PersonalizedThemeListViewModel viewModel, int type) {
        this.type = type;
        this.object = viewModel;
    }

    @Override
    public final void onChanged(Object obj) {
        ThemeListData themeListData;
        int type = this.type;
        PersonalizedThemeListViewModel viewModel = this.object;
        boolean hasMore = false;
        switch (type) {
            case 0:
                ThemeToneBean themeToneBean = (ThemeToneBean) obj;
                // Nothing changes unless an adapter, a non-empty list and a tone bean all exist;
                // otherwise only a log line is written.
                if (viewModel.themeAdapter != null && (themeListData = viewModel.themeListData) != null && themeListData.getThemeList() != null && !viewModel.themeListData.getThemeList().isEmpty() && themeToneBean != null) {
                    TwsLogUtils.logInfo("PersonalizedThemeListViewModel", "updateEarbudToneSetting data: " + themeToneBean);
                    List<ListItem> items = viewModel.themeListData.getThemeList();
                    for (int index = 0; index < items.size(); index++) {
                        ListItem listItem = items.get(index);
                        if (listItem == null) {
                            TwsLogUtils.logDebug("PersonalizedThemeListViewModel", "updateEarbudToneSetting item is null");
                        } else {
                            // The no-ringtone label is looked up for each item, but it matters
                            // only when the tone's resource id is 0.
                            String string = viewModel.context.getString(R.string.tws_none_ringtone);
                            // An item is marked when its resource id matches the tone's. When the
                            // tone id is 0, a special-type item is also marked if its title is the
                            // no-ringtone label or its default type is 1. Every other item loses
                            // bit 2.
                            if (themeToneBean.getResId() != listItem.getResId() && (themeToneBean.getResId() != 0 || (!(TextUtils.equals(listItem.getTitle(), string) || listItem.getDefaultType() == 1) || !ThemeDataUtils.isSpecialThemeType(listItem.getThemeType())))) {
                                // Bit 2 of applyType is cleared with XOR only after checking that
                                // it is set, so the XOR never turns it on. An item is refreshed
                                // only when the bit was actually cleared.
                                if ((listItem.getApplyType() & 2) == 2) {
                                    listItem.setApplyType(listItem.getApplyType() ^ 2);
                                    viewModel.refreshItem(index);
                                }
                            } else {
                                // Setting uses OR, so an item that is already marked stays marked,
                                // but it is refreshed either way.
                                listItem.setApplyType(listItem.getApplyType() | 2);
                                viewModel.refreshItem(index);
                            }
                        }
                    }
                    return;
                }
                TwsLogUtils.logInfo("PersonalizedThemeListViewModel", "updateEarbudToneSetting data is null");
                return;
            case 1:
                Long flash = (Long) obj;
                TwsLogUtils.logDebug("PersonalizedThemeListViewModel", "filterFlashOutsideData, flash = " + flash);
                if (viewModel.themeAdapter != null && viewModel.themeListData != null && viewModel.themeListData.getThemeList() != null && !viewModel.themeListData.getThemeList().isEmpty() && flash != null) {
                    List<ListItem> flashItems = viewModel.themeListData.getThemeList();
                    ArrayList filtered = new ArrayList();
                    for (int index = 0; index < flashItems.size(); index++) {
                        ListItem listItem2 = flashItems.get(index);
                        if (listItem2 == null) {
                            TwsLogUtils.logDebug("PersonalizedThemeListViewModel", "updateEarbudToneSetting item is null");
                        } else {
                            // With flash at -1 no item counts as too large. Otherwise, for
                            // example, ringtone size 5000 against flash 4000 gives cannotSetTone
                            // true.
                            boolean cannotSetTone = flash.longValue() != -1 && ((long) listItem2.getRingtoneSize()) > flash.longValue();
                            TwsLogUtils.logDebug("PersonalizedThemeListViewModel", "updateEarbudToneSetting, cannotSetTone: " + cannotSetTone);
                            // A too-large type 1 item is downgraded to type 0 and kept, a
                            // too-large type 2 item is dropped, and every other item is kept. Null
                            // items are skipped, so they vanish from the new list.
                            if (listItem2.getThemeType() == 1 && cannotSetTone) {
                                listItem2.setThemeType(0);
                            }
                            if (listItem2.getThemeType() != 2 || !cannotSetTone) {
                                filtered.add(listItem2);
                            }
                        }
                    }
                    // The filtered list replaces the old one and the whole adapter is refreshed,
                    // since item positions may have shifted.
                    viewModel.themeListData.setThemeList(filtered);
                    viewModel.themeAdapter.notifyDataSetChanged();
                    return;
                }
                TwsLogUtils.logInfo("PersonalizedThemeListViewModel", "filterFlashOutsideData, data is empty!");
                return;
            default:
                ThemeListData themeListData2 = (ThemeListData) obj;
                // With no network and no themes in the update, device details are requested. A
                // non-empty update skips this even when offline.
                if (!TwsCompatUtils.isNetworkConnected(viewModel.context) && (themeListData2 == null || themeListData2.getThemeList() == null || themeListData2.getThemeList().isEmpty())) {
                    viewModel.requestDeviceDetails(viewModel.device, viewModel.context);
                }
                // A null update leaves hasMore false, so below the footer is hidden as if the last
                // page had been reached.
                if (themeListData2 != null) {
                    ThemeListAdapter themeAdapter = viewModel.themeAdapter;
                    List values = themeListData2.getThemeList();
                    TwsLogUtils.logInfo("ThemeListAdapter", "setValues");
                    // The adapter takes the update's list directly, but the report below walks
                    // viewModel.themeListData, not this update.
                    themeAdapter.items = values;
                    themeAdapter.notifyDataSetChanged();
                    // Pages hold 10 items. A full page with getHasNext() above 0 sets hasMore; a
                    // page of 7 items does not.
                    if (themeListData2.getHasNext() > 0 && themeListData2.getThemeList().size() == 10) {
                        hasMore = true;
                    }
                    if (viewModel.themeListData.getThemeList() != null) {
                        // Ids and titles are joined into two parallel comma-separated lists,
                        // skipping null items. Ids 3 and 7 with titles A and B give "3,7" and
                        // "A,B".
                        StringBuffer stringBuffer = new StringBuffer();
                        StringBuffer stringBuffer2 = new StringBuffer();
                        for (int index = 0; index < viewModel.themeListData.getThemeList().size(); index++) {
                            ListItem listItem3 = (ListItem) viewModel.themeListData.getThemeList().get(index);
                            if (listItem3 != null) {
                                int resId = listItem3.getResId();
                                String title = listItem3.getTitle();
                                if (stringBuffer.length() > 0) {
                                    stringBuffer.append(",");
                                    stringBuffer2.append(",");
                                }
                                stringBuffer.append(resId);
                                stringBuffer2.append(title);
                            }
                        }
                        // The two joined lists go to a report delegate that runs once ear info is
                        // loaded.
                        viewModel.loadEarInfo(new ReportDelegate(stringBuffer, 10, stringBuffer2));
                    }
                }
                if (hasMore) {
                    // pendingState moves forward by one only when another page exists, so a short
                    // or final page leaves it unchanged.
                    viewModel.pendingState++;
                }
                NetThemeListFragment netThemeListFragment = viewModel.primaryAction;
                if (netThemeListFragment != null) {
                    LogHelper.logBoolean("onLoadThemeListComplete hasMore == ", "NetThemeListFragment", hasMore);
                    FragmentNetThemeListBinding binding = netThemeListFragment.binding;
                    if (binding != null) {
                        NestedScrollRefreshLoadMoreLayout nsvLayout = binding.nsvLayout;
                        if (nsvLayout != null) {
                            // The layout's refresh or load-more state is closed out whether or not
                            // more pages exist. When the layout cannot load more, only a verbose
                            // log is written.
                            long delay = nsvLayout.cancelRefreshLoadMoreDuration;
                            if (!nsvLayout.canLoadMore()) {
                                SybeNixLog.logVerbose("NestedScrollRefreshLoadMoreLayout",
                                        "load more\u5931\u8d25\uff0c\u53ef\u80fd\u662f\u5f00\u5173\u672a\u5f00\u542f\u6216\u52a0\u8f7d\u66f4\u591a\u5e03\u5c40\u4e3a\u7a7a");
                            } else {
                                com.vivo.videoeditorsdk.superresolution.StringJoinUtils.o(new StringBuilder("requestLoadingMore:false, mStatus:")
                                        .append(StatusNames.nameOf(nsvLayout.status)).append(", mLoadMoreFooterMaxOffset"),
                                        nsvLayout.loadMoreFooterMaxOffset, "NestedScrollRefreshLoadMoreLayout");
                                // The task, delayed by cancelRefreshLoadMoreDuration ms, is posted
                                // only when status is above 0.
                                if (nsvLayout.status > 0) {
                                    nsvLayout.postDelayed(new androidx.core.widget.PostedTaskRunnable(21, nsvLayout), delay);
                                }
                            }
                        }
                    }
                    // With more pages, loadMoreEnabled is set true and shouldResetLoadMore false.
                    // Otherwise loadMoreEnabled is set false and the footer goes to View.GONE (8).
                    if (hasMore) {
                        FragmentNetThemeListBinding moreBinding = netThemeListFragment.binding;
                        if (moreBinding != null) {
                            NestedScrollRefreshLoadMoreLayout moreLayout = moreBinding.nsvLayout;
                            if (moreLayout != null) {
                                moreLayout.loadMoreEnabled = true;
                                moreLayout.shouldResetLoadMore = false;
                            }
                        }
                    } else {
                        FragmentNetThemeListBinding endBinding = netThemeListFragment.binding;
                        if (endBinding != null) {
                            NestedScrollRefreshLoadMoreLayout endLayout = endBinding.nsvLayout;
                            if (endLayout != null) {
                                endLayout.loadMoreEnabled = false;
                            }
                        }
                        // The footer is hidden whenever a binding exists, even when its layout is
                        // null.
                        if (endBinding != null) {
                            View swipeLoadMoreFooter = endBinding.swipeLoadMoreFooter;
                            if (swipeLoadMoreFooter != null) {
                                swipeLoadMoreFooter.setVisibility(8);
                            }
                        }
                    }
                }
                return;
        }
    }
}
