/*
 * Handles a click on a theme list row's button. A 500 ms debounce is shared across the whole
 * adapter. Rows that are fully applied and need no update are ignored. The rest are routed to the
 * adapter's listener, which must be a PersonalizedThemeListViewModel. A row that is not
 * downloaded, or that needs an update, goes down a download path chosen by the network state. A
 * row that is downloaded and current goes down an apply path chosen by its theme type. The
 * adapter, holder and item are fixed when the listener is built, so each row binding needs its own
 * instance.
 */
package theme.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import alert.TaggedHolder;
import theme.apply.ThemeApplyUseCase;
import callback.ActionRunnable;
import callback.DialogClickListener;
import com.vivo.tws.theme.domain.list.ListItem;
import app.compat.TwsCompatUtils;
import app.concurrent.TaskExecutor;
import app.delegate.EarbudDataHandler;
import app.theme.download.DownloadingUseCase;
import logutil.TwsLogUtils;
import app.media.ui.TaskRunnable;
import app.media.ui.TwsDispatchTask;
import app.theme.tws.ThemeDataUtils;
import app.theme.list.ListItemEarInfoListener;
import app.theme.list.PersonalizedThemeListViewModel;
import app.dialog.AlertDialogBuilder;
import app.dialog.AlertParams;

public final class ThemeButtonClickListener implements View.OnClickListener {
    public final ThemeListAdapter adapter;
    public final ThemeViewHolder holder;
    public final ListItem item;

    public ThemeButtonClickListener(ThemeListAdapter adapter, ThemeViewHolder holder, ListItem item) {
        this.adapter = adapter;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        ThemeListAdapter adapter = this.adapter;
        RecyclerView.ViewHolder holder = this.holder;
        ListItem item = this.item;
        // The position is read at click time for logging only. Everything else works on the
        // ListItem captured at construction, even if the row has since moved.
        TwsLogUtils.logInfo("ThemeListAdapter", "onClick , holder.getAdapterPosition() == " + holder.getAdapterPosition());
        long currentTimeMillis = System.currentTimeMillis();
        // lastClickTime lives on the adapter, so the debounce covers every row. For example,
        // clicks at 1000 ms and 1300 ms differ by 300, so the second is dropped. Dropped clicks do
        // not update lastClickTime, so a burst cannot keep pushing the window forward.
        if (currentTimeMillis - adapter.lastClickTime < 500) {
            TwsLogUtils.logDebug("ThemeListAdapter", "fast click.");
            return;
        }
        adapter.lastClickTime = currentTimeMillis;
        // A downloading item or one needing an update still goes through. Only a fully applied,
        // current item stops here, after the click time has already been recorded.
        if (ThemeDataUtils.isAllApplied(item.getThemeType(), item.getApplyType(), item.isDownloading(), adapter.isCustom) && !item.isNeedUpdate()) {
            return;
        }
        ThemeListListener listener = adapter.listener;
        ThemeApplyUseCase themeApplyUseCase = item.applyTask;
        // With no listener nothing else happens, but the click still counts toward the debounce.
        if (listener != null) {
            DownloadingUseCase downloadingUseCase = item.downloadTask;
            // Any other ThemeListListener implementation would make this cast throw a
            // ClassCastException.
            PersonalizedThemeListViewModel personalizedThemeListViewModel = (PersonalizedThemeListViewModel) listener;
            TwsLogUtils.logDebug("PersonalizedThemeListViewModel", "onButtonClick() called with: view = [" + view + "], listItem = [" + item + "]");
            if (!item.isDownload() || item.isNeedUpdate()) {
                TwsLogUtils.logInfo("PersonalizedThemeListViewModel", "onButtonClick downloadTheme");
                personalizedThemeListViewModel.loadEarInfo(new ListItemEarInfoListener(item, 2));
                // With no connection, the view model reloads the device details instead of
                // starting a download.
                if (!TwsCompatUtils.isNetworkConnected(personalizedThemeListViewModel.context)) {
                    TwsLogUtils.logInfo("PersonalizedThemeListViewModel", "downloadTheme is not NetworkConnected");
                    personalizedThemeListViewModel.loadEarInfo(new EarbudDataHandler(12));
                    Context context = personalizedThemeListViewModel.context;
                    personalizedThemeListViewModel.requestDeviceDetails(personalizedThemeListViewModel.device, context);
                } else if (TwsCompatUtils.isMobileNetworkConnected(personalizedThemeListViewModel.context)) {
                    TwsLogUtils.logInfo("PersonalizedThemeListViewModel", "downloadTheme isMobile");
                    // On mobile data with appliedState 0, the TaskRunnable gets the view and
                    // returns early without disabling the button. Any other appliedState falls
                    // through to the same disable-and-dispatch step used on a non-mobile
                    // connection.
                    if (personalizedThemeListViewModel.appliedState == 0) {
                        personalizedThemeListViewModel.loadEarInfo(new EarbudDataHandler(13));
                        TaskExecutor.getInstance().execute(new TaskRunnable(personalizedThemeListViewModel, downloadingUseCase, 5, view));
                        return;
                    }
                    TwsLogUtils.logInfo("PersonalizedThemeListViewModel", "downloadTheme isMobile mShowAlert == 1");
                    // The button is made unclickable before the download is dispatched, so repeat
                    // taps cannot queue a second download. Nothing in this method makes it
                    // clickable again.
                    view.setClickable(false);
                    if (downloadingUseCase != null) {
                        TaskExecutor.getInstance().execute(new TwsDispatchTask(personalizedThemeListViewModel, 19, downloadingUseCase));
                    }
                } else {
                    view.setClickable(false);
                    if (downloadingUseCase != null) {
                        TaskExecutor.getInstance().execute(new TwsDispatchTask(personalizedThemeListViewModel, 19, downloadingUseCase));
                    }
                }
            } else {
                TwsLogUtils.logInfo("PersonalizedThemeListViewModel", "onButtonClick listItem.isDownload() && !listItem.isNeedUpdate()");
                personalizedThemeListViewModel.loadEarInfo(new ListItemEarInfoListener(item, 1));
                if (item.getThemeType() == 1) {
                    // When isWaiting is set, type 1 skips the choice menu and applies type 0
                    // directly, as a type 0 theme would.
                    if (personalizedThemeListViewModel.isWaiting) {
                        if (themeApplyUseCase != null) {
                            themeApplyUseCase.applyThemeByType(0);
                        }
                    } else {
                        Dialog dialog = personalizedThemeListViewModel.secondaryCallback;
                        // The dialog is kept on the view model, so a second tap while the choice
                        // menu is open only logs and does not stack another dialog.
                        if (dialog == null || !dialog.isShowing()) {
                            Dialog dialog2 = personalizedThemeListViewModel.secondaryCallback;
                            if (dialog2 == null || !dialog2.isShowing()) {
                                AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(personalizedThemeListViewModel.context, -4);
                                alertDialogBuilder.setTitle2(personalizedThemeListViewModel.context.getResources().getString(2131821734));
                                String[] stringArray = {personalizedThemeListViewModel.context.getResources().getString(2131822093), personalizedThemeListViewModel.context.getResources().getString(2131822133), personalizedThemeListViewModel.context.getResources().getString(2131822094)};
                                // Picking a menu item runs this ActionRunnable, which holds the
                                // item's apply task. That task may be null if the item has none.
                                ActionRunnable itemListener = new ActionRunnable(5, themeApplyUseCase);
                                alertDialogBuilder.flags |= 0x8000;
                                TaggedHolder paramsHolder = alertDialogBuilder.helper;
                                AlertParams params = (AlertParams) paramsHolder.target;
                                params.items = stringArray;
                                params.itemClickListener = itemListener;
                                // The builder's parameter holder is written back after its
                                // AlertParams target gets the items and listener.
                                alertDialogBuilder.helper = paramsHolder;
                                alertDialogBuilder.setPositiveButton2(personalizedThemeListViewModel.context.getResources().getString(2131820802), new DialogClickListener(1));
                                // Storing the created dialog is what makes the isShowing check
                                // above see it on the next click.
                                personalizedThemeListViewModel.secondaryCallback = alertDialogBuilder.create();
                                personalizedThemeListViewModel.secondaryCallback.show();
                                return;
                            }
                            return;
                        }
                        TwsLogUtils.logDebug("PersonalizedThemeListViewModel", "choice menu dialog is showing");
                    }
                } else if (item.getThemeType() == 0) {
                    if (themeApplyUseCase != null) {
                        themeApplyUseCase.applyThemeByType(0);
                    }
                } else if (item.getThemeType() == 2) {
                    if (themeApplyUseCase != null) {
                        themeApplyUseCase.applyThemeByType(2);
                    }
                } else {
                    // Theme types other than 0, 1 and 2 are only logged. The ear info request
                    // above has still been sent.
                    TwsLogUtils.logError("PersonalizedThemeListViewModel", "applyTheme, unknown type: " + item.getThemeType());
                }
            }
        }
    }
}
