/*
 * Binds one DetailViewData onto the theme detail views. setData or invalidateAll set dirty bits
 * under the object lock and request a rebind; executeBindings later takes and clears those bits,
 * derives every display value from the data's detail, download and apply records, and writes them
 * to the views. Bit 1 means new data and bit 2 means a full refresh. Either bit recomputes and
 * rewrites all data-driven views, while only bit 2 reapplies the download button's spec, height
 * and style. The constructor maps the inflated hierarchy into the bindings array, clears binding
 * tags and starts with a full refresh, so the first pass runs even before any data is set.
 */
package com.vivo.tws.ui.databinding;

import app.theme.tws.ThemeDataUtils;
import app.theme2.ViewDisplayUtils;
import app.compat.ViewUtils;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.icu.text.DateFormat;
import android.icu.text.SimpleDateFormat;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.fragment.app.FragmentActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.flexbox.FlexboxLayout;
import com.torviria.widget.button.VButton;
import com.torviria.widget.components.divider.VDivider;
import com.vivo.commonbase.bean.DownloadingInfo;
import com.vivo.commonbase.view.VProgressBar;
import com.vivo.commonbase.widget.TWSGridRelativeLayout;
import com.vivo.ic.dm.Downloads;
import com.vivo.tws.theme.domain.apply.ThemeApplyInfo;
import com.vivo.tws.theme.domain.detail.DetailData;
import com.vivo.tws.theme.viewmodel.detail.DetailViewData;
import com.vivo.tws.theme.widget.StateVectorImageView;
import com.vivo.ui.base.widget.adapt.AdaptLinearLayout;

import appcontext.AppContextHolder;


import logutil.TwsLogUtils;

import java.text.ParseException;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;


import com.bumptech.glide.Glide;
import checks.NullChecks;
import app.util4.ThreadChecker;

public class ActivityThemeDetailsBindingImpl extends ActivityThemeDetailsBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids that carry no binding tag to fixed slots 17 to 30 of the bindings array;
     * mapBindings fills the remaining slots from binding tags, and the constructor's casts depend
     * on both numberings.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * Pending work as a bit set guarded by synchronized(this): 1 for a new data value, 2 for a
     * full refresh; every decision in executeBindings tests only these two bits.
     */
    private long mDirtyFlags;
    /**
     * mboundView0 is the root and only has its tag cleared. mboundView1, 2, 4 and 7 have no public
     * fields and are kept so executeBindings can toggle their visibility.
     */
    private final RelativeLayout mboundView0;
    private final TWSGridRelativeLayout mboundView1;
    private final TWSGridRelativeLayout mboundView2;
    private final AdaptLinearLayout mboundView4;
    private final View mboundView7;

    static {
        sViewsWithIds.put(2131363415, 17);
        sViewsWithIds.put(2131362666, 18);
        sViewsWithIds.put(2131363447, 19);
        sViewsWithIds.put(2131363011, 20);
        sViewsWithIds.put(2131363160, 21);
        sViewsWithIds.put(2131362931, 22);
        sViewsWithIds.put(2131363631, 23);
        sViewsWithIds.put(2131362719, 24);
        sViewsWithIds.put(2131362699, 25);
        sViewsWithIds.put(2131362513, 26);
        sViewsWithIds.put(2131362698, 27);
        sViewsWithIds.put(2131363624, 28);
        sViewsWithIds.put(2131363714, 29);
        sViewsWithIds.put(2131363715, 30);
    }

    @Override // com.vivo.tws.ui.databinding.ActivityThemeDetailsBinding
    public void setData(DetailViewData detailViewData) {
        this.mData = detailViewData;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(17);
        super.requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 2;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, Object variable) {
        if (17 != variableId) {
            return false;
        }
        setData((DetailViewData) variable);
        return true;
    }

    /**
     * mapBindings walks the inflated tree into an array of 31 slots using the id table above, and
     * the private constructor reads the views out of it.
     */
    public ActivityThemeDetailsBindingImpl(DataBindingComponent dataBindingComponent, View view) {
        this(dataBindingComponent, view, mapBindings(dataBindingComponent, view, 31, sIncludes, sViewsWithIds));
    }

    /**
     * Each cast takes a fixed slot, so fields and slots must stay in step with the layout; the 0
     * tells the base class that no observable fields are tracked locally.
     */
    private ActivityThemeDetailsBindingImpl(DataBindingComponent dataBindingComponent, View view, Object[] bindings) {
        super(dataBindingComponent, view, 0, (VButton) bindings[16], (ImageView) bindings[26], (ImageView) bindings[5], (ImageView) bindings[3], (LinearLayout) bindings[18], (LinearLayout) bindings[27], (FlexboxLayout) bindings[25], (LottieAnimationView) bindings[24], (LinearLayout) bindings[22], (VProgressBar) bindings[20], (NestedScrollView) bindings[21], (StateVectorImageView) bindings[10], (StateVectorImageView) bindings[11], (View) bindings[17], (TextView) bindings[19], (TextView) bindings[8], (TextView) bindings[9], (TextView) bindings[13], (TextView) bindings[6], (TextView) bindings[15], (TextView) bindings[28], (TextView) bindings[14], (TextView) bindings[23], (TextView) bindings[12], (LinearLayout) bindings[29], (VDivider) bindings[30]);
        this.mDirtyFlags = -1;
        // Clearing the tags removes the binding markers mapBindings used to find these views.
        this.downloadBtn.setTag(null);
        this.ivPlayBtn.setTag(null);
        this.ivThemeDetails.setTag(null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (TWSGridRelativeLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (TWSGridRelativeLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView4 = (AdaptLinearLayout) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView7 = (View) bindings[7];
        this.mboundView7.setTag(null);
        this.tagPopup.setTag(null);
        this.tagTone.setTag(null);
        this.tvThemeDate.setTag(null);
        this.tvThemeDateUpload.setTag(null);
        this.tvThemeDialogDescribe.setTag(null);
        this.tvThemeSize.setTag(null);
        this.tvThemeToneDescribe.setTag(null);
        this.tvTip2.setTag(null);
        this.tvTwsTip.setTag(null);
        // Ties the root view to this binding so later lookups of a binding on the same root return
        // this instance.
        setRootTag(view);
        // Queues the first pass with the full-refresh bit, so the views get defaults and the
        // button gets its styling before any setData.
        invalidateAll();
    }

    @Override // androidx.databinding.ViewDataBinding
    public void executeBindings() {
        long dirtyFlags;
        // Takes and clears the flags in one locked step; a setData during this pass sets a fresh
        // bit and causes another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        DetailViewData detailViewData = this.mData;
        // Bits 1 and 2 both lead to a complete recompute; nothing tracks individual fields.
        long dataDirty = dirtyFlags & 3;
        boolean buttonEnabled;
        int buttonState;
        String toneDescribe;
        List imageUrls;
        float downloadProgress;
        String tipText;
        String describe;
        Drawable playDrawable;
        String sizeText;
        int describeVisibility;
        String buttonText;
        int noDescribeVisibility;
        String subText;
        String dateText;
        boolean toneSelected;
        boolean popupSelected;
        int popupVisibility;
        int toneVisibility;
        int dateVisibility;
        if (dataDirty != 0) {
            boolean checkedTone;
            int progress;
            ThemeApplyInfo themeApplyInfo;
            DetailData detailData;
            DownloadingInfo downloadingInfo;
            // With no data, every input falls back to null, false or 0. That gives a disabled
            // button, an empty button label and date, and the popup tag shown with the tone tag
            // hidden.
            if (detailViewData != null) {
                downloadingInfo = detailViewData.mDownloadInfo;
                checkedTone = detailViewData.checkedTone;
                progress = detailViewData.playState;
                themeApplyInfo = detailViewData.mApplyInfo;
                detailData = detailViewData.mDetailData;
            } else {
                detailData = null;
                downloadingInfo = null;
                checkedTone = false;
                progress = 0;
                themeApplyInfo = null;
            }
            if (detailViewData != null) {
                DetailData buttonData = detailViewData.mDetailData;
                // The button is enabled whenever the detail needs an update or is not downloaded
                // yet; only a downloaded, current item goes on to the applied checks below.
                if (buttonData == null || !buttonData.getNeedUpdate() && buttonData.getDownloaded()) {
                    ThemeApplyInfo buttonApplyInfo = detailViewData.mApplyInfo;
                    // A downloaded item is disabled when applyStatus is 1 or when it is already
                    // applied for the current checkedTone choice; a null detail also disables it.
                    // Example: downloaded, no update, applyStatus 2 and not applied gives enabled.
                    if (buttonApplyInfo != null && buttonApplyInfo.applyStatus == 1 || buttonData == null || ThemeDataUtils.isCurrentApplied(buttonData.getRingtoneType(), buttonData.getApplyType(), buttonData.getApplied(), detailViewData.checkedTone)) {
                        buttonEnabled = false;
                    } else {
                        buttonEnabled = true;
                    }
                } else {
                    buttonEnabled = true;
                }
            } else {
                buttonEnabled = false;
            }
            DetailData describeData;
            boolean describeEmpty;
            // A missing data object, a missing detail and an empty description all count as no
            // description.
            if (detailViewData != null && (describeData = detailViewData.mDetailData) != null && !TextUtils.isEmpty(describeData.getDescription())) {
                describeEmpty = false;
            } else {
                describeEmpty = true;
            }
            if (dataDirty != 0) {
                dirtyFlags = describeEmpty ? dirtyFlags | 128 | 8 : dirtyFlags | 64 | 4;
            }
            Context context = getRoot().getContext();
            // The sub text appears only for a download with a positive database id whose status
            // the download library reports as in progress; otherwise it is set to null.
            if (downloadingInfo != null && downloadingInfo.getDbId() > 0 && Downloads.Impl.isDownloading(downloadingInfo.getStatus())) {
                subText = context.getString(2131820864);
            } else {
                subText = null;
            }
            // playState 3 picks the first of the two play-button drawables below, and any other
            // value picks the second.
            boolean showPause = progress == 3;
            // The button state is derived from both the download record and the apply record, then
            // applied through ViewUtils.setButtonState in the write block.
            buttonState = ViewDisplayUtils.getDownloadBtnStyle(downloadingInfo, themeApplyInfo);
            TwsLogUtils.debug("ViewDisplayUtils", new StringBuilder("getPercent, download: ").append(downloadingInfo != null && downloadingInfo.getDbId() > 0).append(", applyInfo: ").append((Object) (themeApplyInfo == null ? null : Integer.valueOf(themeApplyInfo.applyStatus))).toString());
            // Cast before dividing so the fraction is not truncated, e.g. 512 of 2048 bytes gives
            // 0.25. A total not yet known (0 or less) gives 0.
            if (downloadingInfo != null && !Downloads.Impl.isStatusCompleted(downloadingInfo.getStatus()) && downloadingInfo.getDbId() > 0) {
                downloadProgress = downloadingInfo.getTotalBytes() > 0 ? (float) downloadingInfo.getCurrentBytes() / downloadingInfo.getTotalBytes() : 0.0f;
            } else if (themeApplyInfo != null && themeApplyInfo.applyStatus == 2) {
                // Apply progress is on a 0 to 100 scale, so 40 becomes 0.4; it is used only when
                // there is no unfinished download with a positive id and applyStatus is 2.
                downloadProgress = (float) (themeApplyInfo.progress / 100.0);
            } else {
                downloadProgress = 0.0f;
            }
            Context textContext = getRoot().getContext();
            if (detailData == null) {
                buttonText = "";
            } else {
                TwsLogUtils.debug("ViewDisplayUtils", "getDownloadBtnText, ringtoneType: " + detailData.getRingtoneType() + ", applyType: " + detailData.getApplyType() + ", isApplied: " + detailData.getApplied());
                // Whether the theme counts as applied depends on checkedTone, so toggling that
                // choice can change the label, which also reflects the update, download and apply
                // records.
                boolean currentApplied = ThemeDataUtils.isCurrentApplied(detailData.getRingtoneType(), detailData.getApplyType(), detailData.getApplied(), checkedTone);
                buttonText = ViewDisplayUtils.getDownloadBtnText(textContext, detailData.getNeedUpdate(), detailData.getDownloaded(), currentApplied, downloadingInfo, themeApplyInfo);
                TwsLogUtils.debug("ViewDisplayUtils", "getDownloadBtnText() called with: context = [" + textContext + "], data = [" + detailData + "], info = [" + downloadingInfo + "]\n" + buttonText);
            }
            // 8 and 0 are View.GONE and View.VISIBLE: mboundView2 shows when a description exists
            // and mboundView1 when it does not, so exactly one of them is visible.
            describeVisibility = describeEmpty ? 8 : 0;
            noDescribeVisibility = describeEmpty ? 0 : 8;
            if ((dirtyFlags & 3) != 0) {
                dirtyFlags |= showPause ? 2048 : 1024;
            }
            String shelfTime;
            int fileSize;
            int ringtoneType;
            boolean isApplied;
            int applyType;
            if (detailData != null) {
                shelfTime = detailData.getShelfTime();
                toneDescribe = detailData.getRingtoneDescription();
                fileSize = detailData.getSize();
                ringtoneType = detailData.getRingtoneType();
                isApplied = detailData.getApplied();
                describe = detailData.getDescription();
                applyType = detailData.getApplyType();
                imageUrls = detailData.getPreviewUrl();
            } else {
                shelfTime = null;
                isApplied = false;
                applyType = 0;
                imageUrls = null;
                ringtoneType = 0;
                toneDescribe = null;
                fileSize = 0;
                describe = null;
            }
            // Both drawables are resolved from the play button's own context.
            if (showPause) {
                playDrawable = com.bumptech.glide.CommonUtilsAliases.C(this.ivPlayBtn.getContext(), 2131232299);
            } else {
                playDrawable = com.bumptech.glide.CommonUtilsAliases.C(this.ivPlayBtn.getContext(), 2131232301);
            }
            boolean noShelfTime = TextUtils.isEmpty(shelfTime);
            dateText = "";
            // A missing shelf time leaves the date text empty and, further down, hides both date
            // views and mboundView7.
            if (TextUtils.isEmpty(shelfTime)) {
                TwsLogUtils.warn("ViewDisplayUtils", "getDateFromStr setShelfTime: " + shelfTime);
            } else {
                Object[] formatArgs = new Object[1];
                // The stored shelf time must read as year/month/day separated by slashes, and it
                // is parsed in a fixed US locale so the device's settings do not affect parsing.
                DateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
                try {
                    Date parse = simpleDateFormat.parse(shelfTime);
                    // The output uses the device locale's pattern for year, full month name and
                    // day, and becomes the only argument of a string resource. A parse failure is
                    // logged and leaves the text empty, but the date views stay visible.
                    DateFormat instanceForSkeleton = DateFormat.getInstanceForSkeleton("yMMMMd", Locale.getDefault());
                    Context applicationContext = AppContextHolder.application.getApplicationContext();
                    formatArgs[0] = instanceForSkeleton.format(parse);
                    dateText = applicationContext.getString(2131820767, formatArgs);
                } catch (ParseException e) {
                    TwsLogUtils.e("ViewDisplayUtils", "getDateFromStr formatter.parse shelfTime", e);
                }
            }
            // The size becomes a localized size string; a missing detail shows the string for 0.
            sizeText = Formatter.formatFileSize(getRoot().getContext(), fileSize);
            toneSelected = true;
            // A ringtone type of 1 or more gets the first tip string, and 0 or below gets the
            // second.
            tipText = ringtoneType >= 1 ? AppContextHolder.application.getApplicationContext().getString(2131821727)
                    : AppContextHolder.application.getApplicationContext().getString(2131821726);
            // The ringtone type decides which tags show: 0 shows only the popup tag, 1 shows both,
            // and 2 or more shows only the tone tag.
            boolean showPopupTag = ringtoneType <= 1;
            boolean showToneTag = ringtoneType >= 1;
            popupSelected = ThemeDataUtils.isApplied(applyType, isApplied);
            // The tone tag is selected only when bit 2 of applyType is set, so applyType 3 selects
            // it and 1 does not; the popup tag's selection comes from ThemeDataUtils.isApplied.
            if ((applyType & 2) != 2) {
                toneSelected = false;
            }
            if ((dirtyFlags & 3) != 0) {
                dirtyFlags |= noShelfTime ? 512 : 256;
            }
            if ((dirtyFlags & 3) != 0) {
                dirtyFlags |= showPopupTag ? 32 : 16;
            }
            dateVisibility = noShelfTime ? 8 : 0;
            // toneVisibility also drives mboundView4, tvThemeToneDescribe and tvTip2, so all
            // tone-related views show or hide together.
            toneVisibility = showToneTag ? 0 : 8;
            dirtyFlags = (dirtyFlags & 3) != 0 ? dirtyFlags | (showToneTag ? 8192 : 4096) : dirtyFlags;
            popupVisibility = showPopupTag ? 0 : 8;
        } else {
            // These exist only for definite assignment: with bits 1 and 2 both clear, the write
            // block below is skipped, so none of them reach a view.
            noDescribeVisibility = 0;
            buttonState = 0;
            describeVisibility = 0;
            popupSelected = false;
            dateVisibility = 0;
            dateText = null;
            playDrawable = null;
            imageUrls = null;
            toneSelected = false;
            buttonText = null;
            toneVisibility = 0;
            subText = null;
            popupVisibility = 0;
            buttonEnabled = false;
            downloadProgress = 0.0f;
            tipText = null;
            sizeText = null;
            describe = null;
            toneDescribe = null;
        }
        // The button spec, a 46 dp minimum height and the button style are applied only on a full
        // refresh, which the constructor triggers, not on every setData.
        if ((dirtyFlags & 2) != 0) {
            AppContextHolder.applyButtonSpec(ViewUtils.getButtonSpec(getRoot().getContext()), this.downloadBtn);
            Context context = getRoot().getContext();
            TwsLogUtils.debug("ViewDisplayUtils", "getButtonHeight: " + ViewUtils.dp2px(context, 46.0f));
            this.downloadBtn.setMinHeight((int) ViewUtils.dp2px(context, 46.0f));
            AppContextHolder.applyButtonStyle(ViewDisplayUtils.getButtonStyle(getRoot().getContext(), this.downloadBtn), this.downloadBtn);
        }
        if ((dirtyFlags & 3) != 0) {
            // Every data-driven view is rewritten on each pass, including those whose values have
            // not changed.
            this.downloadBtn.setEnabled(buttonEnabled);
            this.downloadBtn.setSubText(subText);
            this.downloadBtn.setProgress(downloadProgress);
            ViewUtils.setButtonState(this.downloadBtn, buttonState);
            this.downloadBtn.setText(buttonText);
            ImageViewBindingAdapter.setImageDrawable(this.ivPlayBtn, playDrawable);
            ImageView imageView = this.ivThemeDetails;
            // Only the first preview URL is loaded; a null or empty list leaves whatever image the
            // view already shows.
            if (imageUrls != null && !imageUrls.isEmpty()) {
                // The request follows the lifecycle of the fragment or activity that hosts the view.
                Glide.with(imageView).load((String) imageUrls.get(0)).into(imageView);
            }
            this.mboundView1.setVisibility(noDescribeVisibility);
            this.mboundView2.setVisibility(describeVisibility);
            this.mboundView4.setVisibility(toneVisibility);
            this.mboundView7.setVisibility(dateVisibility);
            // Both tags get their visibility and their selection on each pass, so a hidden tag
            // still carries a current selected state.
            this.tagPopup.setVisibility(popupVisibility);
            this.tagPopup.setSelected(popupSelected);
            this.tagTone.setVisibility(toneVisibility);
            this.tagTone.setSelected(toneSelected);
            // The two date views and mboundView7 share one visibility, which is hidden only when
            // the shelf time is empty.
            TextViewBindingAdapter.setText(this.tvThemeDate, dateText);
            this.tvThemeDate.setVisibility(dateVisibility);
            this.tvThemeDateUpload.setVisibility(dateVisibility);
            TextViewBindingAdapter.setText(this.tvThemeDialogDescribe, describe);
            TextViewBindingAdapter.setText(this.tvThemeSize, sizeText);
            TextViewBindingAdapter.setText(this.tvThemeToneDescribe, toneDescribe);
            this.tvThemeToneDescribe.setVisibility(toneVisibility);
            this.tvTip2.setVisibility(toneVisibility);
            TextViewBindingAdapter.setText(this.tvTwsTip, tipText);
        }
    }
}
