/*
 * Routes clicks for many screens through one listener class, where caseIndex fixes both the
 * expected type of target and the action taken. Most cases close or back out of an activity; case
 * 0 scrolls a container to its top, case 12 checks one option box on a fragment, case 14 opens or
 * prepares sticker theme creation, and case 16 makes sure the theme preview is fully visible
 * before acting. The index and target are fixed at construction, so a mismatched pair fails with a
 * ClassCastException on the first click.
 */
package com.vivo.ui.base.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.vivo.tws.feature.TwsFeaturesWebActivity;
import com.vivo.tws.feature.TwsQuickStartActivity;
import com.vivo.tws.feature.WeldeZoFeaturesActivity;
import com.vivo.tws.feature.WeldeZoSwiperActivity;
import com.vivo.tws.fittest.view.FitTestActivity;
import com.vivo.tws.hearingprotection.HearingProtectionActivity;
import com.vivo.tws.log.view.LogProgressActivity;
import com.vivo.tws.settings.common.CommonSettingsActivity;
import com.vivo.tws.settings.moreset.view.MoreEarphoneSettingsActivity;
import com.vivo.tws.settings.noise.view.GarraRoActivity;
import com.vivo.tws.settings.profile.activity.ProfileSettingsActivity;
import com.vivo.tws.zendedex.view.ZendeDexActivity;
import com.vivo.tws.temperature.AboutTemperatureActivity;
import com.vivo.tws.theme.PersonalizedThemeListActivity;
import com.vivo.tws.theme.StickerThemeCreateActivity;
import com.vivo.tws.ui.databinding.ActivityCustomThemeDetailsBinding;
import com.vivo.videoeditorsdk.editor.api.DispatchRunnable;

import app.customtheme.ActivityCallbackAction;
import app.customtheme.CustomThemeManager;
import app.customtheme.CustomThemeViewModel;
import app.delegate.EarbudDataHandler;
import device.DeviceIdProvider;
import logutil.TwsLogUtils;
import app.spatial.ZendeDexFragment;
import customtheme.CustomTheme;
import theme.ui.BaseCustomThemeDetailsActivity;
import theme.ui.CustomThemeListAdapter;
import app.theme.tws.ThemeDataUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared click listener; caseIndex selects which target type is handled.
 */
public final class SwitchClickListener implements View.OnClickListener {

    /**
     * Values 0 to 16 have their own branches; any other value falls to the default, which expects
     * a CommonSettingsActivity.
     */
    public final int caseIndex;
    /**
     * Held as Object and cast on each click, so its real type must match caseIndex.
     */
    public final Object target;

    public SwitchClickListener(int caseIndex, Object target) {
        this.caseIndex = caseIndex;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (this.caseIndex) {
            case 0: {
                // Logged first, so every scroll-to-top tap is recorded whatever the container
                // type.
                ViewGroup viewGroup = (ViewGroup) this.target;
                TwsLogUtils.logInfo("TwsBaseActivity", "onClick viewGroup : " + viewGroup);
                if (viewGroup instanceof ScrollView) {
                    ((ScrollView) viewGroup).smoothScrollTo(0, 0);
                } else if (viewGroup instanceof NestedScrollView) {
                    NestedScrollView nestedScrollView = (NestedScrollView) viewGroup;
                    // Scrolls by the negative of the current offsets so it lands at (0, 0); for
                    // example, scrollY 480 gives smoothScrollBy(0, -480). Containers of other
                    // types are logged and otherwise ignored.
                    nestedScrollView.smoothScrollBy(0 - nestedScrollView.getScrollX(), 0 - nestedScrollView.getScrollY());
                } else if (viewGroup instanceof ListView) {
                    ((ListView) viewGroup).smoothScrollToPosition(0);
                } else if (viewGroup instanceof RecyclerView) {
                    ((RecyclerView) viewGroup).smoothScrollToPosition(0);
                }
                return;
            }
            case 1: {
                ((TwsFeaturesWebActivity) this.target).finish();
                // Cases 1 to 11, 13, 15 and the default only end the screen; cases 2 and 6 go
                // through onBackPressed so the activity's back handling runs, and the rest call
                // finish directly.
                return;
            }
            case 2: {
                ((TwsQuickStartActivity) this.target).onBackPressed();
                return;
            }
            case 3: {
                ((WeldeZoFeaturesActivity) this.target).finish();
                return;
            }
            case 4: {
                ((WeldeZoSwiperActivity) this.target).finish();
                return;
            }
            case 5: {
                ((MoreEarphoneSettingsActivity) this.target).finish();
                return;
            }
            case 6: {
                ((GarraRoActivity) this.target).onBackPressed();
                return;
            }
            case 7: {
                ((ProfileSettingsActivity) this.target).finish();
                return;
            }
            case 8: {
                ((FitTestActivity) this.target).finish();
                return;
            }
            case 9: {
                ((HearingProtectionActivity) this.target).finish();
                return;
            }
            case 10: {
                ((LogProgressActivity) this.target).finish();
                return;
            }
            case 11: {
                ((ZendeDexActivity) this.target).finish();
                return;
            }
            case 14: {
                // A null callback makes the click a no-op.
                CustomThemeManager manager = ((CustomThemeListAdapter) this.target).getCallback();
                if (manager != null) {
                    // When the theme package is missing, a bundled APK is installed instead of
                    // opening the editor, and a restart is flagged as needed.
                    if (!DeviceIdProvider.isAppInstalled("com.evmerel.theme")) {
                        ThemeDataUtils.installApk(manager.getContext(), "system/custom/app/BBKTheme/BBKTheme.apk");
                        manager.setNeedsRestart(true);
                    } else {
                        try {
                            Context context = manager.getContext();
                            if (context != null) {
                                Intent intent = new Intent(context, StickerThemeCreateActivity.class);
                                // The editor receives the model and device ids and, when cached
                                // data exists, that list serialized to JSON by Gson.
                                intent.putExtra("model", manager.getModelId());
                                intent.putExtra("device", manager.getDevice());
                                List value = (List) manager.getCustomDataCache().getValue();
                                if (value != null) {
                                    intent.putExtra("custom_data_list_json", new Gson().toJson(value));
                                }
                                context.startActivity(intent);
                                // Runs after the activity is started; the step is skipped if the
                                // list or K0's result is null.
                                ArrayList arrayList = manager.getCustomDataList();
                                if (arrayList != null) {
                                    CustomTheme withModel = (CustomTheme) kotlin.collections.CollectionShortcuts.K0(arrayList);
                                    if (withModel != null) {
                                        withModel.getUseCase().execute(new EarbudDataHandler(16));
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Any failure while launching is logged and swallowed, so this click
                            // does not propagate the exception.
                            TwsLogUtils.logErrorWithThrowable("ThemeCustomViewModel", "onClickSticker", e);
                        }
                    }
                }
                return;
            }
            case 15: {
                ((PersonalizedThemeListActivity) this.target).finish();
                return;
            }
            case 12: {
                ZendeDexFragment zendeDexFragment = (ZendeDexFragment) this.target;
                zendeDexFragment.getClass();
                // Maps each of five view ids to one check box and checks it only if it is not
                // already checked; clicks never uncheck a box, and unknown ids do nothing.
                int id = v.getId();
                if (id == 2131363027) {
                    if (!zendeDexFragment.checkHeadTracking.isChecked()) {
                        zendeDexFragment.checkHeadTracking.setChecked(true);
                    }
                } else if (id == 2131363028) {
                    if (!zendeDexFragment.checkModeFixed.isChecked()) {
                        zendeDexFragment.checkModeFixed.setChecked(true);
                    }
                } else if (id == 2131363025) {
                    if (!zendeDexFragment.checkModeClose.isChecked()) {
                        zendeDexFragment.checkModeClose.setChecked(true);
                    }
                } else if (id == 2131363026) {
                    if (!zendeDexFragment.checkModeThreeD.isChecked()) {
                        zendeDexFragment.checkModeThreeD.setChecked(true);
                    }
                } else if (id == 2131363029) {
                    if (!zendeDexFragment.checkCustom.isChecked()) {
                        zendeDexFragment.checkCustom.setChecked(true);
                    }
                }
                return;
            }
            case 13: {
                ((AboutTemperatureActivity) this.target).finish();
                return;
            }
            case 16: {
                BaseCustomThemeDetailsActivity stickerActivity = (StickerThemeCreateActivity) this.target;
                // A null binding, preview or scroll view leads to the view-model path or an
                // immediate action rather than an exception.
                ActivityCustomThemeDetailsBinding activityCustomThemeDetailsBinding = stickerActivity.getBinding();
                if (activityCustomThemeDetailsBinding != null) {
                    View cbvTheme = activityCustomThemeDetailsBinding.cbvTheme;
                    if (cbvTheme != null) {
                        int height = cbvTheme.getHeight();
                        // A zero height means the preview has not been laid out yet, so the click
                        // goes straight to the view model.
                        if (height > 0) {
                            // Receives the preview's visible part in its own coordinates; for
                            // example, a height of 600 with only 400 visible triggers the
                            // scroll-first path.
                            Rect rect = new Rect();
                            // Theme preview not fully visible: scroll to the top first, then run the action
                            if (!cbvTheme.getLocalVisibleRect(rect) || rect.height() < height) {
                                // Wraps the click so it can be replayed after scrolling.
                                ActivityCallbackAction activityCallbackAction = new ActivityCallbackAction(stickerActivity, v, 2);
                                ActivityCustomThemeDetailsBinding activityCustomThemeDetailsBinding2 = stickerActivity.getBinding();
                                if (activityCustomThemeDetailsBinding2 != null) {
                                    ScrollView scrollView = activityCustomThemeDetailsBinding2.scrollView;
                                    if (scrollView != null) {
                                        scrollView.smoothScrollTo(0, 0);
                                        // Posting runs the action on a later pass of the UI
                                        // thread, after the scroll has been requested, instead of
                                        // inside this click handler.
                                        scrollView.post(new DispatchRunnable(25, activityCallbackAction));
                                        return;
                                    }
                                }
                                // Without a scroll view the action runs at once, so the click is
                                // never dropped.
                                activityCallbackAction.invoke();
                                return;
                            }
                        }
                    }
                }
                // With the preview fully visible, the view model handles the click directly; a
                // null view model ignores it.
                CustomThemeViewModel customThemeViewModel = stickerActivity.getViewModel();
                if (customThemeViewModel != null) {
                    customThemeViewModel.onClick(v);
                }
                return;
            }
            default: {
                ((CommonSettingsActivity) this.target).finish();
                return;
            }
        }
    }
}
