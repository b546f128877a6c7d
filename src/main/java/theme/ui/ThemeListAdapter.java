/*
 * Shows a theme list in a RecyclerView, binding each ListItem to a row with its title, thumbnail,
 * applied-state tags and one action button. On the first bind of an item, it creates a download
 * use case and an apply use case and caches them on that item. It observes both through
 * lifecycleOwner and registers the apply listener with ThemeToneManager. Each bind derives the
 * button's look, progress, text and enabled state from the item's download and apply info, and
 * loads the thumbnail from bundled assets or by URL through Glide.
 */
package theme.ui;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.torviria.widget.button.VButton;
import com.vivo.commonbase.bean.DownloadingInfo;
import com.vivo.ic.dm.Downloads;
import com.vivo.tws.theme.domain.apply.ThemeApplyInfo;
import com.vivo.tws.theme.domain.list.ListItem;
import com.vivo.tws.theme.widget.RoundRectImageView;
import com.vivo.tws.theme.widget.StateVectorImageView;
import com.vivo.tws.ui.databinding.ThemeListItemBinding;

import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.bridge.ThemeToneManager;
import app.compat.AnimationUtils2;
import app.compat.ResUtils;
import app.compat.ViewUtils;
import app.context.AppContextHolder;
import app.json.CommonUtils;
import app.theme.download.DownloadingUseCase;
import app.theme.tws.ThemeDataUtils;
import app.theme2.ViewDisplayUtils;
import logutil.TwsLogUtils;
import theme.apply.ThemeApplyListener;
import theme.apply.ThemeApplyUseCase;
import thirdapp.ItemClickListener;
import ui.state.AdapterAction;

public final class ThemeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    /**
     * May be null, which getItemCount reports as zero rows.
     */
    public List<ListItem> items;
    public boolean isCustom;
    public long lastClickTime = 0;
    public final AdapterAction clickListener = new AdapterAction(1, this);
    public int themeType;
    public BluetoothDevice device;
    /**
     * Must be set before the first bind of an item whose tasks are not yet created, because both
     * use cases are observed with it and getLifecycle is called on it.
     */
    public LifecycleOwner lifecycleOwner;
    public ThemeDetailsRef listener;
    public final ThemeListLifecycleObserver lifecycleObserver = new ThemeListLifecycleObserver(this);

    public ThemeListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the shown list and rebinds every row.
     */
    public final void setValues(List values) {
        // The given list itself is kept, so later changes to it appear only after another notify
        // call.
        this.items = values;
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        List<ListItem> list = this.items;
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only builds ThemeViewHolder rows, so this cast holds for every holder
        // this adapter receives.
        ThemeViewHolder themeHolder = (ThemeViewHolder) holder;
        TextView nameText = themeHolder.nameText;
        RoundRectImageView thumbnail = themeHolder.thumbnail;
        StateVectorImageView downloadIcon = themeHolder.downloadIcon;
        VButton actionButton = themeHolder.actionButton;
        
        final List<ListItem> list = this.items;
        // An empty or null list binds nothing, and a null item at this position leaves the row's
        // previous content in place.
        if (list == null || list.isEmpty()) {
            return;
        }

        final ListItem themeListItem = list.get(position);
        if (themeListItem == null) {
            return;
        }
        ThemeItemParams params = new ThemeItemParams(this.context, this.themeType, themeListItem.getResId(),
                this.device, themeListItem.getTitle(), themeListItem.getDefaultType());
        // Tasks are created once and stored on the item, so rebinding the same item, even to
        // another row, adds no observers or listeners again. Each observer keeps the position from
        // this first bind.
        if (themeListItem.downloadTask == null) {
            themeListItem.downloadTask = new DownloadingUseCase(params, false);
            themeListItem.downloadTask.downloadState.e(this.lifecycleOwner, new ThemeStateObserver(this, position, themeListItem, 0));
            TwsLogUtils.logInfo("ThemeListAdapter", "setDownloadingUseCase");
        }
        if (themeListItem.applyTask == null) {
            ThemeApplyUseCase applyUseCase = new ThemeApplyUseCase(params);
            themeListItem.applyTask = applyUseCase;
            applyUseCase.lifecycleRegistry.observe(this.lifecycleOwner, new ThemeStateObserver(this, position, themeListItem, 1));
            CopyOnWriteArrayList listeners = ThemeToneManager.getInstance().listeners;
            ThemeApplyListener applyListener = applyUseCase.applyListener;
            // The shared listener list is checked first, so one apply listener is never registered
            // twice.
            if (!listeners.contains(applyListener)) {
                listeners.add(applyListener);
            }
            // Adding the use case as an observer ties it to lifecycleOwner's lifecycle events.
            this.lifecycleOwner.getLifecycle().addObserver(applyUseCase);
            TwsLogUtils.logInfo("ThemeListAdapter", "setApplyThemeUseCase");
        }
        TwsLogUtils.logDebug("ThemeListAdapter", "onBindViewHolder, position: " + position + ", themeListItem: " + themeListItem);
        nameText.setText(themeListItem.getTitle());
        ViewUtils.applyTextPrimaryColor(nameText);
        thumbnail.setContentDescription(themeListItem.getTitle());

        // The action button and the thumbnail get separate handlers, and the thumbnail runs
        // ItemClickListener with action 6 for this item.
        ItemClickListener itemClickListener = new ItemClickListener(this, 6, themeListItem);
        actionButton.setOnClickListener(new ThemeButtonClickListener(this, themeHolder, themeListItem));
        thumbnail.setOnClickListener(itemClickListener);

        // The accessibility delegate gets the bind-time position, and the click action label is
        // read as a string resource from the application context.
        thumbnail.setAccessibilityDelegate(new ItemAccessibilityDelegate(this, position));
        CommonUtils.setClickAction(thumbnail, AppContextHolder.app.getApplicationContext().getString(2131821776));

        // downloadIcon is selected when ThemeDataUtils reports the item applied, and applyIcon
        // when bit 2 of applyType is set. For example, applyType 3 gives 3 & 2 = 2 and selects it,
        // while applyType 1 gives 0 and does not.
        boolean isApplied = ThemeDataUtils.isApplied(themeListItem.getApplyType(), themeListItem.isApplied());
        downloadIcon.setSelected(isApplied);
        final boolean isToneApplied = (themeListItem.getApplyType() & 2) == 2;
        StateVectorImageView levelImageView = themeHolder.applyIcon;
        levelImageView.setSelected(isToneApplied);

        boolean themeTypeVisible = true;
        // Tag visibility by themeType: 0 shows only downloadIcon, 1 shows both, and 2 or more
        // shows only applyIcon (0 is View.VISIBLE, 8 is View.GONE).
        if (themeListItem.getThemeType() > 1) {
            themeTypeVisible = false;
        }
        int i = 8;
        downloadIcon.setVisibility(themeTypeVisible ? 0 : 8);
        if (themeListItem.getThemeType() >= 1) {
            i = 0;
        }
        levelImageView.setVisibility(i);
        boolean forceSelected = (themeListItem.getApplyType() & 2) == 2;
        boolean themeSelect = ThemeDataUtils.isApplied(themeListItem.getApplyType(), themeListItem.isApplied());
        // The thumbnail's selected state is the OR of the two tag states above.
        thumbnail.setSelected(forceSelected || themeSelect);
        ThemeApplyInfo themeApplyInfo = themeListItem.applyInfo;
        TwsLogUtils.logDebug("ThemeListAdapter", "onBindViewHolder, themeApplyInfo: " + themeApplyInfo);
        DownloadingInfo downloadingInfo = themeListItem.downloadingInfo;
        Boolean isActionEnabled = null;
        // The button is set by one of three cases, checked in this order: an unfinished download,
        // an apply in progress, then the idle state. A download whose status is completed counts
        // as idle.
        if (downloadingInfo == null || Downloads.Impl.isStatusCompleted(downloadingInfo.getStatus())) {
            // Apply progress is shown only when applyType is at least 1 and applyStatus is 2.
            // Progress is a percentage, so 40 gives 0.4.
            if (themeApplyInfo == null || themeApplyInfo.applyType < 1 || themeApplyInfo.applyStatus != 2) {
                Boolean isUpdate = themeListItem.isNeedUpdate();
                Boolean isAllApplied = ThemeDataUtils.isAllApplied(themeListItem.getThemeType(), themeListItem.getApplyType(), themeListItem.isApplied(), this.isCustom);
                // Idle rows are enabled when the item needs an update or is not fully applied, and
                // disabled when it is fully applied with no update pending.
                if (!isUpdate && isAllApplied) {
                    if (ThemeDataUtils.isAllApplied(themeListItem.getThemeType(), themeListItem.getApplyType(), themeListItem.isApplied(), this.isCustom)) {
                        isActionEnabled = Boolean.FALSE;
                    } else {
                        isActionEnabled = null;
                    }
                } else {
                    isActionEnabled = Boolean.TRUE;
                }
                // The idle draw type depends on ViewUtils.isVersion17OrAbove, while both progress
                // cases use type 4.
                ViewUtils.setButtonDrawType(actionButton, ViewUtils.isVersion17OrAbove() ? 3 : 2);
            } else {
                ViewUtils.setButtonDrawType(actionButton, 4);
                actionButton.setProgress((float) (themeApplyInfo.progress / 100.0));
                isActionEnabled = Boolean.TRUE;
            }
        } else {
            ViewUtils.setButtonDrawType(actionButton, 4);
            // Byte progress is used only when dbId and the total size are positive, for example
            // 3,000,000 of 12,000,000 bytes gives 0.25. Otherwise the bar shows 0.
            actionButton.setProgress(downloadingInfo.getDbId() > 0 && downloadingInfo.getTotalBytes() > 0 ? ((float) downloadingInfo.getCurrentBytes()) / ((float) downloadingInfo.getTotalBytes()) : 0.0f);
            isActionEnabled = Boolean.TRUE;
        }
        // The label is set on every bind from the same flags and progress info. The enabled state
        // is left as it was when isActionEnabled is null.
        actionButton.setText(ViewDisplayUtils.getDownloadBtnText(this.context, themeListItem.isNeedUpdate(), themeListItem.isDownload(), ThemeDataUtils.isAllApplied(themeListItem.getThemeType(), themeListItem.getApplyType(), themeListItem.isApplied(), this.isCustom), downloadingInfo, themeApplyInfo));
        if (isActionEnabled != null) {
            actionButton.setEnabled(isActionEnabled);
        }
        // Rows with an empty thumbUrl skip image loading entirely.
        if (!TextUtils.isEmpty(themeListItem.getThumbUrl())) {
            int thumbPlaceholderResId = 0;
            // Tablet mode uses the large default drawable as the loading placeholder.
            if (ViewUtils.isTabletMode()) {
                thumbPlaceholderResId = quick.setting.theme_autumn.R.drawable.tws_theme_default_large;
            } else {
                thumbPlaceholderResId = quick.setting.theme_autumn.R.drawable.tws_theme_default;
            }
            // Thumbnails with this prefix are bundled in the app's assets instead of being loaded by URL.
            if (themeListItem.getThumbUrl().startsWith("setting_connect")) {
                RequestManager requestManager = Glide.with(this.context);
                Bitmap assetsBitmap = null;
                InputStream is = null;
                // The asset is decoded synchronously during bind. If opening or decoding fails,
                // the error is logged and Glide is given a null bitmap.
                if (AppContextHolder.app.getApplicationContext() != null) {
                    AssetManager assetManager = AppContextHolder.app.getApplicationContext().getResources().getAssets();
                    try {
                        is = assetManager.open(themeListItem.getThumbUrl());
                        Bitmap decoded = BitmapFactory.decodeStream(is);
                        is.close();
                        assetsBitmap = decoded;
                    } catch (Exception e) {
                        TwsLogUtils.logError("TwsSettingsBitmapUtils", "getViewResourceForAssets", e);
                    } finally {
                        if (is != null) {
                            try {
                                is.close();
                            } catch (Exception e2) {
                                TwsLogUtils.logError("TwsSettingsBitmapUtils", "getViewResourceForAssets Exception e2", e2);
                            }
                        }
                    }
                }
                // Asset thumbnails skip the disk cache, while URL thumbnails below
                // use the default request.
                RequestOptions loadOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE);
                requestManager.as(Drawable.class).load(assetsBitmap).apply(loadOptions).placeholder(thumbPlaceholderResId).transition(DrawableTransitionOptions.withCrossFade()).into(thumbnail);
            } else {
                Glide.with(this.context).load(themeListItem.getThumbUrl()).placeholder(thumbPlaceholderResId).transition(DrawableTransitionOptions.withCrossFade()).into(thumbnail);
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        ThemeListItemBinding binding = ThemeListItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        ThemeViewHolder holder = new ThemeViewHolder(binding.getRoot());
        // Holder views are filled from the binding after construction, so the ThemeViewHolder
        // fields are set only once this method has run.
        holder.thumbnail = binding.ivThemeList;
        holder.nameText = binding.tvThemeTitleList;
        holder.actionButton = binding.downloadBtn;
        LinearLayout root = (LinearLayout) binding.getRoot();
        RoundRectImageView imageView = holder.thumbnail;
        if (ViewUtils.isTabletMode() && imageView != null) {
            // On tablets, the thumbnail's unselected color is one of two theme colors, picked by
            // GlobalThemeUtils.f for the application context.
            imageView.setmUnSelectedColor(ResUtils.getThemeColor(com.torviria.core.utils.GlobalThemeUtils.f(AppContextHolder.app.getApplicationContext()) ? quick.setting.theme_autumn.R.color.logs_send : quick.setting.theme_autumn.R.color.logs_send_min));
        }
        // The row container and title are hidden from accessibility (2 is
        // IMPORTANT_FOR_ACCESSIBILITY_NO). That leaves the thumbnail, whose content description is
        // the title, as the spoken element.
        binding.llThemeListItem.setImportantForAccessibility(2);
        holder.nameText.setImportantForAccessibility(2);
        holder.downloadIcon = binding.tagPopup;
        holder.applyIcon = binding.tagTone;
        AnimationUtils2.applyPressFeedback(holder.thumbnail);
        VButton button = holder.actionButton;
        com.torviria.core.utils.TypefaceWeightUtils.n(button.getButtonTextView(), 50);
        return holder;
    }
}
