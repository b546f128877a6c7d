/*
 * Binds the upgrade screen's views to an UpgradeViewModel. A 12-bit dirty mask records which
 * inputs changed, and executeBindings recomputes only the texts, visibilities, margins and button
 * states that depend on the marked inputs. setStatus registers the view model as observable local
 * 0 and marks bit 1. Its change notifications pass through onFieldChange to onChangeStatus, which
 * sets one bit per field, and each change asks the base class to rebind. invalidateAll sets bit
 * 2048, which every write mask includes, so the next pass rewrites every view, including the fixed
 * layout dimensions. After its initial value, the mask is read and changed only inside blocks
 * synchronized on this instance.
 */
package com.vivo.tws.ui.databinding;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.databinding.library.baseAdapters.BR;

import com.torviria.widget.button.VButton;
import com.torviria.widget.components.divider.VDivider;
import com.vivo.commonbase.bean.EarbudAttr;
import com.vivo.commonbase.view.VProgressBar;
import com.vivo.tws.bean.OtaEvent;
import com.vivo.tws.bean.OtaStage;

import binding.LayoutBindingAdapter;

import app.compat.DeviceTypeUtils;
import app.compat.MMKVUtil;
import compat.NetworkUtils;
import app.compat.ViewUtils;
import app.theme2.ViewDisplayUtils;
import app.earbud3.EarUtils;
import logutil.TwsLogUtils;
import app.upgrade4.UpgradeViewModel;

/**
 * Extends the base binding, which declares the view fields and mStatus used here; this class adds
 * the dirty-bit bookkeeping and the expression code.
 */
public class ActivityUpgradeBindingImpl extends ActivityUpgradeBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Pairs four view ids with their slots, 16 to 19, in the bindings array; executeBindings never
     * writes to these views, they are only handed to the base class.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Root layout from slot 0, kept so its tag can be cleared.
     */
    @NonNull
    private final RelativeLayout mboundView0;
    /**
     * Created on the first bind with a non-null status and reused after that; each such bind
     * points its viewModel at the current status.
     */
    @Nullable
    private UpgradeClickListener mStatusOnClickListener;
    /**
     * Starts with every bit set, but the constructor's invalidateAll replaces it with 2048 before
     * any bind runs.
     */
    private long mDirtyFlags = -1L;

    static {
        SparseIntArray viewsWithIds = new SparseIntArray();
        sViewsWithIds = viewsWithIds;
        viewsWithIds.put(2131363152, 16);
        sViewsWithIds.put(2131363661, 17);
        sViewsWithIds.put(2131363714, 18);
        sViewsWithIds.put(2131363715, 19);
    }

    /**
     * mapBindings walks the view tree into a 20-slot array, slot 0 being the root, and the private
     * constructor then hands the slots out.
     */
    public ActivityUpgradeBindingImpl(DataBindingComponent component, View view) {
        this(component, view, mapBindings(component, view, 20, sIncludes, sViewsWithIds));
    }

    /**
     * The 1 passed up is the count of observable locals, since only the status view model (local
     * 0) is watched. Each slot is cast to the view type the base class expects, in its parameter
     * order.
     */
    private ActivityUpgradeBindingImpl(DataBindingComponent component, View view, Object[] bindings) {
        super(component, view, 1, (VProgressBar) bindings[11], (TextView) bindings[12], (LinearLayout) bindings[10], (TextView) bindings[3], (ImageView) bindings[2], (VButton) bindings[15], (TextView) bindings[14], (TextView) bindings[5], (TextView) bindings[7], (TextView) bindings[8], (LinearLayout) bindings[4], (TextView) bindings[6], (NestedScrollView) bindings[16], (TextView) bindings[17], (LinearLayout) bindings[1], (TextView) bindings[9], (TextView) bindings[13], (LinearLayout) bindings[18], (VDivider) bindings[19]);
        // Clears the tag on each bound view once it is mapped; setRootTag then stores this binding
        // on the given view.
        this.checkingProgress.setTag((Object) null);
        this.checkingUpdate.setTag((Object) null);
        this.checkingUpdateContainer.setTag((Object) null);
        this.deviceName.setTag((Object) null);
        this.devicePic.setTag((Object) null);
        this.downloadBtn.setTag((Object) null);
        this.downloadText.setTag((Object) null);
        this.findNewVersion.setTag((Object) null);
        this.installTips.setTag((Object) null);
        this.installTipsLog.setTag((Object) null);
        RelativeLayout rootLayout = (RelativeLayout) bindings[0];
        this.mboundView0 = rootLayout;
        rootLayout.setTag((Object) null);
        this.newVersionContainer.setTag((Object) null);
        this.newVersionSize.setTag((Object) null);
        this.upgradeInfo.setTag((Object) null);
        this.upgradeLog.setTag((Object) null);
        this.versionName.setTag((Object) null);
        this.setRootTag(view);
        // Marks everything dirty and schedules the first bind, so the initial pass writes the
        // fixed dimensions as well as the data.
        this.invalidateAll();
    }

    /**
     * Maps each observed field id on the view model to its own dirty bit, from 1 up to 1024. Id 0
     * means the whole object changed. An unknown id returns false, so no rebind is requested. The
     * ids are the view model's, as it notifies them (BR).
     */
    private boolean onChangeStatus(UpgradeViewModel status, int fieldId) {
        if (fieldId == 0) {
            // Shares its lock with executeBindings, which reads and clears the mask under the same
            // lock.
            synchronized (this) {
                this.mDirtyFlags |= 1L;
                return true;
            }
        } else if (fieldId == BR.deviceName) {
            synchronized (this) {
                this.mDirtyFlags |= 2L;
                return true;
            }
        } else if (fieldId == BR.stage) {
            synchronized (this) {
                this.mDirtyFlags |= 4L;
                return true;
            }
        } else if (fieldId == BR.event) {
            synchronized (this) {
                this.mDirtyFlags |= 8L;
                return true;
            }
        } else if (fieldId == BR.newVersion) {
            synchronized (this) {
                this.mDirtyFlags |= 16L;
                return true;
            }
        } else if (fieldId == BR.len) {
            synchronized (this) {
                this.mDirtyFlags |= 32L;
                return true;
            }
        } else if (fieldId == BR.earbudAttr) {
            synchronized (this) {
                this.mDirtyFlags |= 64L;
                return true;
            }
        } else if (fieldId == BR.state) {
            synchronized (this) {
                this.mDirtyFlags |= 128L;
                return true;
            }
        } else if (fieldId == BR.option) {
            synchronized (this) {
                this.mDirtyFlags |= 256L;
                return true;
            }
        } else if (fieldId == BR.leftSw) {
            synchronized (this) {
                this.mDirtyFlags |= 512L;
                return true;
            }
        } else if (fieldId != BR.rightSw) {
            return false;
        } else {
            synchronized (this) {
                this.mDirtyFlags |= 1024L;
                return true;
            }
        }
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        // Copies and clears the mask in one locked step: a change that arrives during this pass
        // marks the mask again and is handled by the next rebind instead of being lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        // Read once; every field access below goes through this local and falls back to null, 0 or
        // false when it is null.
        UpgradeViewModel status = this.mStatus;
        // Stays 0 unless state is 3 or 5 and option is a non-empty string of digits.
        float progress = 0.0F;
        // 8 is View.GONE; the 0 used throughout for visibility is View.VISIBLE.
        int goneVisibility = 8;
        String deviceNameText;
        int containerMargin;
        String downloadBtnText;
        int checkingContainerVisibility;
        int newVersionVisibility;
        String downloadTextValue;
        int drawType;
        int checkingState;
        int downloadBtnVisibility;
        int versionNameVisibility;
        String checkingUpdateText;
        int event;
        String downloadBtnSubText;
        UpgradeClickListener clickListener;
        Spanned upgradeLogText;
        String newVersionSizeText;
        String findNewVersionText;
        String installTipsLogText;
        String versionNameText;
        int installTipsVisibility;
        // 0xfff covers bits 1 through 2048, every bit this class stores. The higher bits set later
        // in this method (4096 and up) are local branch markers and never reach mDirtyFlags.
        if ((0xfffL & dirtyFlags) != 0L) {
            String stage;
            // 0x88d is 2048|128|8|4|1, so otaDescription is read when a full rebind, the state or
            // event bits, the stage bit or the whole object is marked.
            if ((dirtyFlags & 0x88dL) != 0L) {
                if (status != null) {
                    stage = status.otaDescription;
                } else {
                    stage = null;
                }
                // Install tips show only when otaDescription equals OtaStage.INSTALL's value; a
                // null stage gives 8 (gone). The else defaults of 0 never reach a view, because
                // the later write uses 0x805, which lies inside this mask.
                long installFlags = dirtyFlags & 0x805L;
                if (installFlags != 0L) {
                    boolean installing = TextUtils.equals(stage, OtaStage.INSTALL.value());
                    if (installFlags != 0L) {
                        dirtyFlags |= installing ? 2097152L : 1048576L;
                    }
                    if (installing) {
                        installTipsVisibility = 0;
                    } else {
                        installTipsVisibility = 8;
                    }
                } else {
                    installTipsVisibility = 0;
                }
            } else {
                installTipsVisibility = 0;
                stage = null;
            }

            String option;
            // otaStatus, held as option, is a string: it is parsed as a percent for the progress
            // and button text and compared with "0" for the sub text.
            if ((dirtyFlags & 0x9c9L) != 0L && status != null) {
                option = status.otaStatus;
            } else {
                option = null;
            }

            // Fills the latest version into a string resource with one argument; with a null
            // status the argument is null.
            if ((dirtyFlags & 0x811L) != 0L) {
                String newVersion = status != null ? status.latestVersion : null;
                findNewVersionText = this.findNewVersion.getResources().getString(2131822358, newVersion);
            } else {
                findNewVersionText = null;
            }

            // 0x9c1 selects the install-tips log text, the only value below that uses earbudAttr.
            long installTipsFlags = dirtyFlags & 0x9c1L;
            EarbudAttr earbudAttr;
            if (installTipsFlags != 0L && status != null) {
                earbudAttr = status.earbudAttr;
            } else {
                earbudAttr = null;
            }

            // With a null status the listener stays null, and the later write clears the button's
            // click handler.
            if ((dirtyFlags & 0x801L) != 0L && status != null) {
                clickListener = this.mStatusOnClickListener;
                if (clickListener == null) {
                    clickListener = new UpgradeClickListener();
                    this.mStatusOnClickListener = clickListener;
                }
                clickListener.viewModel = status;
            } else {
                clickListener = null;
            }

            // Shows the lower of the two earbud versions. For example, left 300 and right 65535
            // give 300, which is formatted. A left of 0 gives a minimum of 0 and an empty string,
            // and 65535 on both sides also gives an empty string.
            if ((dirtyFlags & 0xe01L) != 0L) {
                int leftVersion;
                int rightVersion;
                if (status != null) {
                    leftVersion = status.leftVersion;
                    rightVersion = status.rightVersion;
                } else {
                    leftVersion = 0;
                    rightVersion = 0;
                }
                int minVersion = Math.min(leftVersion, rightVersion);
                versionNameText = minVersion > 0 && minVersion != 65535 ? EarUtils.formatEarVersion(minVersion) : "";
            } else {
                versionNameText = null;
            }

            int state;
            // installProgress, held as state, drives most of the choices below; states 1, 3 and 5
            // get special handling.
            if ((dirtyFlags & 0x9cdL) != 0L) {
                if (status != null) {
                    state = status.installProgress;
                } else {
                    state = 0;
                }

                // For example, state 3 with option "42" gives progress 0.42. State 5 with "-1"
                // fails isDigitsOnly and leaves 0, and a digit string too long for int throws, is
                // logged and also leaves 0. The draw type is 4 for states 1, 3 and 5 and 2 for all
                // others.
                if ((dirtyFlags & 0x981L) != 0L) {
                    TwsLogUtils.logDebug("ViewDisplayUtils", "getPercent event:" + state + "option:" + option);
                    if (state == 5 || state == 3) {
                        try {
                            if (!TextUtils.isEmpty(option) && TextUtils.isDigitsOnly(option)) {
                                progress = Integer.parseInt(option) / 100.0F;
                            }
                        } catch (NumberFormatException e) {
                            TwsLogUtils.logErrorWithThrowable("ViewDisplayUtils", "getPercent e:", e);
                        }
                    }
                    drawType = state != 1 && state != 3 && state != 5 ? 2 : 4;
                } else {
                    drawType = 0;
                }

                // The labelled block lets the two fixed-text cases skip the quantity-string
                // fallback; any path that does not break out ends in that fallback.
                installTips:
                {
                    if (installTipsFlags != 0L) {
                        Context context = this.getRoot().getContext();
                        if (context != null && context.getResources() != null) {
                            try {
                                // Only state 5 with a numeric option above 1 picks a fixed text:
                                // one for special models, another for the rest. For example,
                                // option "2" gives the fixed text and "1" falls through. A null or
                                // non-numeric option throws from parseInt, is logged and falls
                                // through.
                                if (state == 5 && Integer.parseInt(option) > 1) {
                                    if (earbudAttr != null && DeviceTypeUtils.isSpecialModel(earbudAttr.getModel())) {
                                        installTipsLogText = context.getResources().getString(2131820893);
                                        break installTips;
                                    }
                                    installTipsLogText = context.getResources().getString(2131820902);
                                    break installTips;
                                }
                            } catch (Exception e) {
                                TwsLogUtils.logErrorWithThrowable("ViewDisplayUtils", "ota option parseInt error", e);
                            }
                            // Fallback: a plural string whose count and single format argument
                            // both come from the same helper call on earbudAttr; the special-model
                            // check picks which plural resource is used.
                            if (earbudAttr != null && DeviceTypeUtils.isSpecialModel(earbudAttr.getModel())) {
                                installTipsLogText = context.getResources()
                                        .getQuantityString(2131689473, com.bumptech.glide.CommonUtilsAliases.F(earbudAttr),
                                                Integer.valueOf(com.bumptech.glide.CommonUtilsAliases.F(earbudAttr)));
                            } else {
                                installTipsLogText = context.getResources()
                                        .getQuantityString(2131689472, com.bumptech.glide.CommonUtilsAliases.F(earbudAttr),
                                                Integer.valueOf(com.bumptech.glide.CommonUtilsAliases.F(earbudAttr)));
                            }
                        } else {
                            // With no context or resources the text is empty rather than null.
                            installTipsLogText = "";
                        }
                    } else {
                        installTipsLogText = null;
                    }
                }

                // checkingState is 1 only for state 1. The local marker 0x4000 (state is not 1) is
                // tested further down to decide the checking spinner.
                long checkingFlags = dirtyFlags & 0x889L;
                if (checkingFlags != 0L) {
                    if (state == 1) {
                        checkingState = 1;
                    } else {
                        checkingState = 0;
                    }
                    if (checkingFlags != 0L) {
                        if (checkingState != 0) {
                            dirtyFlags |= 0x8000L;
                        } else {
                            dirtyFlags |= 0x4000L;
                        }
                    }
                } else {
                    checkingState = 0;
                }
            } else {
                drawType = 0;
                checkingState = 0;
                state = 0;
                installTipsLogText = null;
            }

            // Device name comes from the bits for the whole object, the device-name field, or a
            // full rebind.
            deviceNameText = (dirtyFlags & 0x803L) != 0L && status != null ? status.deviceName : null;

            // remoteVersion, under bit 32, passes through a helper with the root context to form
            // the size text.
            if ((dirtyFlags & 0x821L) != 0L) {
                String fileSize = status != null ? status.remoteVersion : null;
                newVersionSizeText = com.bumptech.glide.CommonUtilsAliases.I(this.getRoot().getContext(), fileSize);
            } else {
                newVersionSizeText = null;
            }

            // downloadProgress, held as event, is compared with OtaEvent values below.
            if ((dirtyFlags & 0x98dL) != 0L) {
                if (status != null) {
                    event = status.downloadProgress;
                } else {
                    event = 0;
                }

                // The button's visibility and the container margin come from the same helper
                // result over event, state and stage.
                long downloadBtnFlags = dirtyFlags & 0x88dL;
                if (downloadBtnFlags != 0L) {
                    boolean showDownloadBtn = com.bumptech.glide.CommonUtilsAliases.Y(this.getRoot().getContext(), event, state, stage);
                    Context context = this.getRoot().getContext();
                    // When the helper returns true the margin is 0, because short-circuiting skips
                    // the assignment. Otherwise getContainerMargin is used and clamped to 0 when
                    // negative: -4 becomes 0 and 24 stays 24.
                    if (com.bumptech.glide.CommonUtilsAliases.Y(context, event, state, stage)
                            || (containerMargin = ViewDisplayUtils.getContainerMargin(context)) < 0) {
                        containerMargin = 0;
                    }
                    if (downloadBtnFlags != 0L) {
                        dirtyFlags |= showDownloadBtn ? 524288L : 262144L;
                    }
                    downloadBtnVisibility = showDownloadBtn ? 0 : 8;
                } else {
                    downloadBtnVisibility = 0;
                    containerMargin = 0;
                }

                long upgradeLogFlags = dirtyFlags & 0x809L;
                if (upgradeLogFlags != 0L) {
                    // Release notes come from a multi-process store under key "upgrade_log_info"
                    // in "update_info", with a string resource as the default. Newlines become
                    // <br> so line breaks survive HTML parsing, and 63 is the platform's compact
                    // parse mode.
                    String log = MMKVUtil.getMultiProcessStringWithDefault("upgrade_log_info", this.getRoot().getContext().getString(2131822570), "update_info");
                    TwsLogUtils.logInfo("ViewDisplayUtils", " log=" + log);
                    upgradeLogText = Html.fromHtml(log.replaceAll("\n", "<br>"), 63);
                    TwsLogUtils.logInfo("ViewDisplayUtils", " spanned=" + upgradeLogText);
                    int showVersionName;
                    // The version name is hidden only while event equals INSTALL_REBBOT's value.
                    if (event != OtaEvent.INSTALL_REBBOT.value()) {
                        showVersionName = 1;
                    } else {
                        showVersionName = 0;
                    }
                    if (upgradeLogFlags != 0L) {
                        dirtyFlags |= showVersionName != 0 ? 8388608L : 4194304L;
                    }
                    versionNameVisibility = showVersionName != 0 ? 0 : 8;
                } else {
                    versionNameVisibility = 0;
                    upgradeLogText = null;
                }

                // An event unknown to OtaEvent.valueOf leaves the sub text null. State 3 gives one
                // text; state 5 gives one text for option "0" and another for any other option;
                // all other states give null.
                if ((dirtyFlags & 0x989L) != 0L) {
                    Context context = this.getRoot().getContext();
                    TwsLogUtils.logDebug("ViewDisplayUtils",
                            androidx.activity.StringConcatHelpers.v(event, state, "getDownloadBtnProgressText: event", ";state", ";option:")
                                    .append(option).toString());
                    if (OtaEvent.valueOf(event) != null) {
                        if (state == 3) {
                            downloadBtnSubText = context.getString(2131822318);
                        } else if (state == 5) {
                            downloadBtnSubText = TextUtils.equals(option, "0") ? context.getString(2131822423)
                                    : context.getString(2131822391);
                        } else {
                            downloadBtnSubText = null;
                        }
                    } else {
                        downloadBtnSubText = null;
                    }

                    Context btnContext = this.getRoot().getContext();
                    TwsLogUtils.logDebug("ViewDisplayUtils",
                            androidx.activity.StringConcatHelpers.v(event, state, "getDownloadBtnText: event", ";state", ";option:")
                                    .append(option).toString());
                    // INSTALL_SUCCESSFUL has its own text. Other known events map by state: 0 and
                    // 1 share a text, 2 and 4 each have one, and 3 and 5 show option as a percent
                    // via formatPercent, with a fallback text when parsing fails. Any other state
                    // gives an empty string.
                    OtaEvent otaEvent = OtaEvent.valueOf(event);
                    if (otaEvent != null) {
                        switch (otaEvent) {
                            case INSTALL_SUCCESSFUL:
                                downloadBtnText = btnContext.getString(2131822254);
                                break;
                            default:
                                // The nested negative tests read inside out: when a test fails,
                                // control falls to the text that follows its closing brace, e.g.
                                // state 2 fails the second test and gets the text just after it.
                                if (state != 0 && state != 1) {
                                    if (state != 2) {
                                        if (state != 3) {
                                            if (state != 4) {
                                                if (state != 5) {
                                                    downloadBtnText = "";
                                                    break;
                                                }
                                                try {
                                                    downloadBtnText = ViewUtils.formatPercent(Integer.parseInt(option));
                                                    break;
                                                } catch (Exception e) {
                                                    TwsLogUtils.logWarnWithThrowable("ViewDisplayUtils", "format Percent error " + option, e);
                                                    downloadBtnText = btnContext.getString(2131822391);
                                                    break;
                                                }
                                            }
                                            downloadBtnText = btnContext.getString(2131822255);
                                            break;
                                        }
                                        try {
                                            downloadBtnText = ViewUtils.formatPercent(Integer.parseInt(option));
                                            break;
                                        } catch (Exception e) {
                                            TwsLogUtils.logWarnWithThrowable("ViewDisplayUtils", "format Percent error " + option, e);
                                            downloadBtnText = btnContext.getString(2131822318);
                                            break;
                                        }
                                    }
                                    downloadBtnText = btnContext.getString(2131820863);
                                    break;
                                }
                                downloadBtnText = btnContext.getString(2131822301);
                                break;
                        }
                    } else {
                        downloadBtnText = "";
                    }

                    // Starts empty. State 3 uses the same string resource as its sub text, and so
                    // does state 5 with option "0". State 5 with any other option gets a text
                    // unless event is INSTALL_REBBOT's value.
                    Context textContext = this.getRoot().getContext();
                    downloadTextValue = "";
                    if (state != 3) {
                        if (state == 5) {
                            if (TextUtils.equals(option, "0")) {
                                downloadTextValue = textContext.getString(2131822423);
                            } else if (event != OtaEvent.INSTALL_REBBOT.value()) {
                                downloadTextValue = textContext.getString(2131822391);
                            }
                        }
                    } else {
                        downloadTextValue = textContext.getString(2131822318);
                    }
                } else {
                    downloadBtnText = null;
                    downloadBtnSubText = null;
                    downloadTextValue = null;
                }

                // Tested in order: state 1, then event INSTALL_REBBOT, then no network, then event
                // CHECK_FAILED, else a default. For example, state 2 with the network up and event
                // CHECK_FAILED gives the failure text.
                if ((dirtyFlags & 0x889L) != 0L) {
                    Context context = this.getRoot().getContext();
                    checkingUpdateText = state != 1
                            ? event == OtaEvent.INSTALL_REBBOT.value() ? context.getString(2131822437)
                            : !NetworkUtils.isNetworkConnected(context) ? context.getString(2131821340)
                            : event == OtaEvent.CHECK_FAILED.value() ? context.getString(2131822300)
                            : context.getString(2131822299) : context.getString(2131822579);
                } else {
                    checkingUpdateText = null;
                }

                // The checking container hides when event is INSTALL_SUCCESSFUL or stage is
                // "download" or "install", unless event is INSTALL_REBBOT. For example, stage
                // "install" with event INSTALL_REBBOT keeps it visible. The new-version
                // container's visibility comes from a helper over event and stage.
                long containerFlags = dirtyFlags & 0x80dL;
                if (containerFlags != 0L) {
                    boolean showNewVersion = com.bumptech.glide.CommonUtilsAliases.Z(event, stage);
                    int hideContainer;
                    if (event != OtaEvent.INSTALL_REBBOT.value() && (event == OtaEvent.INSTALL_SUCCESSFUL.value()
                            || TextUtils.equals("download", stage) || TextUtils.equals("install", stage))) {
                        hideContainer = 1;
                    } else {
                        hideContainer = 0;
                    }
                    if (containerFlags != 0L) {
                        dirtyFlags |= showNewVersion ? 33554432L : 16777216L;
                    }
                    if ((dirtyFlags & 0x80dL) != 0L) {
                        dirtyFlags |= hideContainer != 0 ? 8192L : 4096L;
                    }
                    checkingContainerVisibility = hideContainer != 0 ? 8 : 0;
                    newVersionVisibility = showNewVersion ? 0 : 8;
                } else {
                    checkingContainerVisibility = 0;
                    newVersionVisibility = 0;
                }
            } else {
                // Placeholders for a pass where nothing in 0x98d is marked; none reaches a view,
                // since each of their write masks lies inside 0x98d.
                checkingContainerVisibility = 0;
                newVersionVisibility = 0;
                event = 0;
                containerMargin = 0;
                downloadBtnVisibility = 0;
                versionNameVisibility = 0;
                checkingUpdateText = null;
                downloadBtnSubText = null;
                downloadBtnText = null;
                downloadTextValue = null;
                upgradeLogText = null;
            }
        } else {
            // Nothing this class stores is marked, so all defaults stand and every write below is
            // skipped.
            progress = 0.0F;
            checkingContainerVisibility = 0;
            newVersionVisibility = 0;
            event = 0;
            drawType = 0;
            installTipsVisibility = 0;
            containerMargin = 0;
            downloadBtnVisibility = 0;
            versionNameVisibility = 0;
            checkingState = 0;
            clickListener = null;
            checkingUpdateText = null;
            downloadBtnSubText = null;
            downloadBtnText = null;
            downloadTextValue = null;
            findNewVersionText = null;
            deviceNameText = null;
            versionNameText = null;
            upgradeLogText = null;
            newVersionSizeText = null;
            installTipsLogText = null;
        }

        // The spinner shows when state is 1, or when state is not 1 (marker 0x4000) and event is
        // INSTALL_REBBOT's value. For example, state 2 with that event shows it, and state 2 with
        // any other event sets it to GONE.
        int showCheckingProgress;
        if ((dirtyFlags & 0x4000L) != 0L && event == OtaEvent.INSTALL_REBBOT.value()) {
            showCheckingProgress = 1;
        } else {
            showCheckingProgress = 0;
        }
        long checkingProgressFlags = dirtyFlags & 0x889L;
        int checkingProgressVisibility;
        if (checkingProgressFlags != 0L) {
            if (checkingState != 0) {
                showCheckingProgress = 1;
            }
            if (checkingProgressFlags != 0L) {
                dirtyFlags |= showCheckingProgress != 0 ? 131072L : 65536L;
            }
            checkingProgressVisibility = showCheckingProgress != 0 ? 0 : goneVisibility;
        } else {
            checkingProgressVisibility = 0;
        }

        // Each write is guarded by the union of bits its value came from, so a view is touched
        // only when one of its inputs changed or on a full rebind.
        if ((dirtyFlags & 0x889L) != 0L) {
            this.checkingProgress.setVisibility(checkingProgressVisibility);
            TextViewBindingAdapter.setText(this.checkingUpdate, checkingUpdateText);
        }

        if ((dirtyFlags & 0x88dL) != 0L) {
            LayoutBindingAdapter.setHorizontalMargin(containerMargin, this.checkingUpdateContainer);
            this.downloadBtn.setVisibility(downloadBtnVisibility);
        }

        // Bit 2048 alone: the paddings, margins, image height and button size come from resources
        // and screen helpers, not from the view model, so they are applied only on a full
        // invalidation; the button's minimum height is 46 dp converted to pixels.
        if ((dirtyFlags & 0x800L) != 0L) {
            ViewBindingAdapter.setPaddingStart(this.checkingUpdateContainer,
                    (int) this.getRoot().getContext().getResources().getDimension(2131167499));
            ViewBindingAdapter.setPaddingEnd(this.checkingUpdateContainer,
                    (int) this.getRoot().getContext().getResources().getDimension(2131167499));
            TextView deviceNameView = this.deviceName;
            LayoutBindingAdapter.setMarginTop((int) this.getRoot().getContext().getResources().getDimension(2131167454), deviceNameView);
            deviceNameView = this.deviceName;
            LayoutBindingAdapter.setHorizontalMargin((int) this.getRoot().getContext().getResources().getDimension(2131167499), deviceNameView);
            ImageView devicePicView = this.devicePic;
            LayoutBindingAdapter.setLayoutHeight((int) this.getRoot().getContext().getResources().getDimension(2131167437), devicePicView);
            devicePicView = this.devicePic;
            LayoutBindingAdapter.setMarginTop((int) this.getRoot().getContext().getResources().getDimension(2131167421), devicePicView);
            VButton downloadButton = this.downloadBtn;
            LayoutBindingAdapter.setLayoutWidth(ViewUtils.getButtonWidth(this.getRoot().getContext()), downloadButton);
            this.downloadBtn.setMinHeight(ViewUtils.dpToPixel(this.getRoot().getContext(), 46.0F));
            downloadButton = this.downloadBtn;
            LayoutBindingAdapter.setHorizontalMargin(ViewDisplayUtils.getStrokeOffset(this.getRoot().getContext(), this.downloadBtn), downloadButton);
            TextView newVersionSizeView = this.newVersionSize;
            LayoutBindingAdapter.setHorizontalMargin((int) this.getRoot().getContext().getResources().getDimension(2131167499), newVersionSizeView);
            LinearLayout upgradeInfoView = this.upgradeInfo;
            LayoutBindingAdapter.setHorizontalMargin((int) this.getRoot().getContext().getResources().getDimension(2131167499), upgradeInfoView);
        }

        if ((dirtyFlags & 0x80dL) != 0L) {
            this.checkingUpdateContainer.setVisibility(checkingContainerVisibility);
            this.newVersionContainer.setVisibility(newVersionVisibility);
        }

        if ((dirtyFlags & 0x803L) != 0L) {
            TextViewBindingAdapter.setText(this.deviceName, deviceNameText);
        }

        if ((dirtyFlags & 0x801L) != 0L) {
            // Null when there is no status, which removes any earlier click handler.
            this.downloadBtn.setOnClickListener(clickListener);
        }

        // Sub text, main text and the caption below the button share one mask because all three
        // come from event, state and option.
        if ((dirtyFlags & 0x989L) != 0L) {
            this.downloadBtn.setSubText(downloadBtnSubText);
            this.downloadBtn.setText(downloadBtnText);
            TextViewBindingAdapter.setText(this.downloadText, downloadTextValue);
        }

        // Progress and draw type are written together so the bar's fill and its drawing style stay
        // in step.
        if ((dirtyFlags & 0x981L) != 0L) {
            this.downloadBtn.setProgress(progress);
            ViewUtils.setButtonDrawType(this.downloadBtn, drawType);
        }

        if ((dirtyFlags & 0x811L) != 0L) {
            TextViewBindingAdapter.setText(this.findNewVersion, findNewVersionText);
        }

        // The tips header and the tips log share one visibility.
        if ((dirtyFlags & 0x805L) != 0L) {
            this.installTips.setVisibility(installTipsVisibility);
            this.installTipsLog.setVisibility(installTipsVisibility);
        }

        if ((dirtyFlags & 0x9c1L) != 0L) {
            TextViewBindingAdapter.setText(this.installTipsLog, installTipsLogText);
        }

        if ((dirtyFlags & 0x821L) != 0L) {
            TextViewBindingAdapter.setText(this.newVersionSize, newVersionSizeText);
        }

        // The log text and the version name's visibility are both derived under 0x809.
        if ((dirtyFlags & 0x809L) != 0L) {
            TextViewBindingAdapter.setText(this.upgradeLog, upgradeLogText);
            this.versionName.setVisibility(versionNameVisibility);
        }

        if ((dirtyFlags & 0xe01L) != 0L) {
            TextViewBindingAdapter.setText(this.versionName, versionNameText);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            boolean pending;
            if (this.mDirtyFlags != 0L) {
                pending = true;
            } else {
                pending = false;
            }

            return pending;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigned rather than ORed: 2048 is in every write mask, so the earlier bits add
            // nothing.
            this.mDirtyFlags = 2048L;
        }

        this.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local 0, the status registered in setStatus, is observed; other local ids report no
        // change.
        return localFieldId != 0 ? false : this.onChangeStatus((UpgradeViewModel) object, fieldId);
    }

    @Override
    public void setStatus(@Nullable UpgradeViewModel status) {
        // updateRegistration moves the change listener from any earlier view model to this one, or
        // drops it for null, before the field is stored; bit 1 then makes every status-dependent
        // value recompute.
        this.updateRegistration(0, status);
        this.mStatus = status;
        synchronized (this) {
            this.mDirtyFlags |= 1L;
        }

        // 71 is the id setVariable matches for this same variable.
        this.notifyPropertyChanged(71);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Any other id returns false, telling the caller the variable is not defined here; a value
        // of the wrong type fails the cast.
        if (71 == variableId) {
            this.setStatus((UpgradeViewModel) variable);
            return true;
        } else {
            return false;
        }
    }
}
