/*
 * Routes clicks from many screens and widgets through one View.OnClickListener. Each instance
 * pairs an int type with a target object, and onClick casts the target to the class that type
 * expects and runs that branch. Most branches close a screen, clear a field or forward a click.
 * Type 26 builds, styles, sizes and shows a tips popup beside the clicked view, then reports the
 * click. That popup path runs in a fixed order: inflate and wire the content, style it, pick the
 * arrow gravity from layout direction, measure free space, resolve width and offsets, cap the
 * scroll height, show it, and store it on the preference so the next click dismisses it.
 */
package app.delegate;

import app.compat.AnimationUtils2;
import app.compat.SwVideoPlayerController;
import app.earbud3.EarUtils;
import app.media.ui.TextureMediaPlayerView;
import app.rename.RenameDialog;
import app.sheet.BottomSheetDialog;
import app.tips.ClearColorDrawable;
import app.tips.DismissClickListener;
import app.tips.ElevationLayoutListener;
import app.tips.ScrollBarShowRunnable;
import app.tips.TipsContent;
import app.tips.TipsPopup;
import app.tips.TipsPopupStyle;
import app.ui.devicelist.DeviceListAdapter;
import app.analytics.DeviceHelper;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.text.method.LinkMovementMethod;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.FontCallbackAndHelpers;
import com.torviria.core.utils.TypefaceWeightUtils;
import com.torviria.core.utils.WidgetViewUtils;
import com.torviria.core.utils.WidgetUtils;
import com.torviria.widget.scrollbar.VFastScrollView;
import com.torviria.widget.tipspopupwindow.VTipsLayout;
import com.vivo.ai.skillkit.client.ClientUtilsShortcuts;
import com.vivo.commonbase.view.CustomImageAndBatteryView;
import com.vivo.tws.appupgrade.TwsAppUpgradeActivity;
import com.vivo.tws.deepx.ui.CustomizedSoundEffectActivity;
import com.vivo.tws.deepx.ui.DeepXActivity;
import com.vivo.tws.quabetra.view.QuabeTraActivity;
import com.vivo.tws.quickstart.QuickStartHelper;
import com.vivo.tws.settings.dalvaria.view.EarScannerActivity;
import com.vivo.tws.settings.dalvaria.view.EarScannerPrepareActivity;
import com.vivo.tws.settings.dalvaria.view.RenviLiaDetailActivity;
import com.vivo.tws.settings.dalvaria.view.RenviLiaTestActivity;
import com.vivo.tws.settings.home.widget.LayoutPreference;
import com.vivo.tws.settings.home.widget.SoundControlPreference;
import com.vivo.tws.settings.log.view.CatchLogActivity;
import com.vivo.tws.settings.log.view.LogFeedbackRecordActivity;
import com.vivo.tws.settings.log.view.UploadLogActivity;
import com.vivo.tws.settings.touch.TwsOptionListActivity;
import com.vivo.tws.theme.sticker.widget.ColorPickerDialog;
import com.vivo.tws.touch.TouchOperationActivity;
import com.vivo.tws.touch.quickstart.QuickStartViewHolder2;
import com.vivo.tws.upgrade.activity.UpgradeActivity;
import com.vivo.tws.upgrade.activity.UpgradeSettingsActivity;
import com.vivo.ui.base.thirdapp.deskWidget.UploadLogViewModel;
import com.vivo.weldezo.R;
import com.vivo.weldezo.home.privacy.UserInfoCollectListActivity;
import com.vivo.weldezo.home.privacy.UserPrivacyStatementActivity;
import com.vivo.weldezo.scan.HelpActivity;
import com.vivo.weldezo.settings.AddWidgetInstructionsActivity;

import home.HomeFragment;
import logutil.TwsLogUtils;

import java.util.HashMap;
import java.util.List;

/**
 * A type value with no matching case, including 21 to 24, falls to default and casts the target to
 * QuickStartViewHolder2. Each type must therefore be paired with a target of the class its branch
 * casts to, or onClick throws ClassCastException.
 */
public final class ClickDispatcher implements View.OnClickListener {
    /**
     * Selects the branch in onClick and is fixed at construction.
     */
    public final int type;
    /**
     * The object the chosen branch casts and acts on; its class must match the type.
     */
    public final Object target;

    public ClickDispatcher(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    /**
     * Both fields are read once, and every branch returns after its work, so no case falls through
     * into the next.
     */
    @Override
    public final void onClick(View view) {
        int type = this.type;
        Object target = this.target;
        // Stays null unless branch 0 finds a close button, and a null value there means the click
        // is ignored.
        Float alpha = null;
        switch (type) {
            case 0:
                CustomImageAndBatteryView caseBatteryView = (CustomImageAndBatteryView) target;
                View closeButton = caseBatteryView.closeButton;
                if (closeButton != null) {
                    alpha = Float.valueOf(closeButton.getAlpha());
                }
                // Acts only when the close button exists and is fully opaque, with alpha exactly
                // 1.0, so a click while it is fading or hidden does nothing.
                if (alpha == null || alpha.floatValue() != 1.0f) {
                    return;
                }
                TextureMediaPlayerView textureMediaPlayerView = caseBatteryView.getVideoPlayerController();
                if (textureMediaPlayerView != null) {
                    try {
                        SwVideoPlayerController swVideoPlayerController;
                        // Starts the software decoder controller when the player reports that it
                        // uses one and the controller exists; otherwise it falls back to the
                        // platform MediaPlayer, if there is one.
                        if (textureMediaPlayerView.getUsedSWDecoder() && (swVideoPlayerController = textureMediaPlayerView.mSwDecoderController) != null) {
                            swVideoPlayerController.start();
                        } else {
                            MediaPlayer mediaPlayer = textureMediaPlayerView.mMediaPlayer;
                            if (mediaPlayer != null) {
                                mediaPlayer.start();
                            }
                        }
                    } catch (Exception e) {
                        // A failure to start is only logged, so the fade-out below still runs.
                        TwsLogUtils.logErrorWithThrowable("TextureMediaPlayerView", "start", e);
                    }
                }
                // Fades out the close button whether or not a player was present; the listener is
                // given the view and the tag 0.
                AnimationUtils2.fadeOut(caseBatteryView.closeButton, false, new BatteryViewClickListener(caseBatteryView, 0));
                return;
            case 1:
                RenameDialog renameDialog = (RenameDialog) target;
                // 8 is View.GONE, so the clear button stops taking layout space once the field is
                // emptied.
                renameDialog.clearButton.setVisibility(8);
                renameDialog.inputView.setText("");
                return;
            case 2:
                ((EarScannerActivity) target).showQuitDialog();
                return;
            case 3:
                ((EarScannerPrepareActivity) target).finish();
                return;
            case 4:
                ((RenviLiaDetailActivity) target).onBackPressed();
                return;
            case 5:
                ((RenviLiaTestActivity) target).onBackPressed();
                return;
            case 6:
                ((TwsAppUpgradeActivity) target).finish();
                return;
            case 7:
                ((UserInfoCollectListActivity) target).finish();
                return;
            case 8:
                ((UserPrivacyStatementActivity) target).finish();
                return;
            case 9:
                ((HelpActivity) target).finish();
                return;
            case 10:
                ((TouchOperationActivity) target).finish();
                return;
            case 11:
                ((AddWidgetInstructionsActivity) target).finish();
                return;
            case 12:
                ((UpgradeActivity) target).finish();
                return;
            case 13:
                ((UpgradeSettingsActivity) target).finish();
                return;
            case 14:
                HomeFragment homeFragment = (HomeFragment) target;
                // A detached fragment has no activity, so the click is ignored in that case.
                if (homeFragment.getActivity() != null) {
                    homeFragment.getActivity().finish();
                    return;
                }
                return;
            case 15:
                ((QuabeTraActivity) target).finish();
                return;
            case 16:
                ((CatchLogActivity) target).onBackPressed();
                return;
            case 17:
                ((LogFeedbackRecordActivity) target).onBackPressed();
                return;
            case 18:
                DeviceListAdapter deviceListAdapter = (DeviceListAdapter) target;
                // getExtra() holds the files already chosen and items holds the hosting
                // UploadLogActivity; both are cast without checks.
                List list = (List) deviceListAdapter.getExtra();
                UploadLogActivity uploadLogActivity = (UploadLogActivity) deviceListAdapter.items;
                TwsLogUtils.logDebug("UploadLogActivity", "click2addFile itemCount = " + list.size());
                // More than 4 files blocks adding. With 4 chosen the picker still opens; with 5 a
                // toast shows the limit instead.
                if (((List) deviceListAdapter.getExtra()).size() > 4) {
                    EarUtils.showToast(uploadLogActivity, uploadLogActivity.getString(R.string.add_length_max_tips));
                    return;
                } else if (uploadLogActivity.requestPermissions(UploadLogActivity.getMediaPermissions(), true)) {
                    UploadLogActivity.openMediaPicker(uploadLogActivity);
                    return;
                } else {
                    return;
                }
            case 19:
                ((CustomizedSoundEffectActivity) target).onBackPressed();
                return;
            case 20:
                ((DeepXActivity) target).onBackPressed();
                return;
            case 25:
                ((LayoutPreference) target).performClick();
                return;
            case 26: {
                SoundControlPreference soundControlPreference = (SoundControlPreference) target;
                // Replace any tips popup that is still showing
                TipsPopup previousPopup = soundControlPreference.dialog;
                // Dismisses and drops the earlier popup first, so at most one popup from this
                // preference is tracked. The new popup is stored on the preference at the end of
                // this branch.
                if (previousPopup != null) {
                    previousPopup.dismiss();
                }
                soundControlPreference.dialog = null;
                // The popup is built from the preference's context. Its themedContext supplies the
                // layout, resources and dp conversion used below.
                TipsPopup tipsPopup = new TipsPopup(soundControlPreference.getContext());
                String tipsText = soundControlPreference.getContext().getString(R.string.deep_x);
                // anchorId is read later as the tip type for the close button, the style view and
                // the background choice.
                tipsPopup.anchorId = 0;
                Context themedContext = tipsPopup.themedContext;
                View contentView = LayoutInflater.from(themedContext).inflate(themedContext.getResources().getLayout(R.layout.vtips_popup_bottom_style), (ViewGroup) null, false);
                contentView.findViewById(R.id.minelin_popup_bottom_container);
                TextView contentText = (TextView) contentView.findViewById(R.id.minelin_popup_content_text);
                // When animationId is not -1, its value becomes maxWidth and caps the text width.
                int maxWidth = tipsPopup.animationId;
                if (maxWidth != -1) {
                    tipsPopup.maxWidth = maxWidth;
                    contentText.setMaxWidth(maxWidth);
                }
                if (FontCallbackAndHelpers.F()) {
                    TypefaceWeightUtils.l(contentText, 500);
                } else {
                    TypefaceWeightUtils.k(contentText);
                }
                ImageButton closeImageButton = (ImageButton) contentView.findViewById(R.id.minelin_popup_content_close_button);
                // The close button dismisses this popup.
                closeImageButton.setOnClickListener(new DismissClickListener(tipsPopup));
                DeviceHelper.setupArrowButton(themedContext, closeImageButton, tipsPopup.anchorId);
                // TipsContent gathers the close button, title and scroll view. The scroll-bar,
                // layout-listener and height-cap steps later read them through contentHolder.
                TipsContent tipsContent = new TipsContent();
                tipsPopup.contentHolder = tipsContent;
                tipsContent.closeButton = closeImageButton;
                tipsContent.title = contentText;
                ScrollView scrollView = (ScrollView) contentView.findViewById(R.id.minelin_popup_content_scroll_view);
                tipsPopup.contentHolder.scrollView = scrollView;
                if (scrollView instanceof VFastScrollView) {
                    VFastScrollView vFastScrollView = (VFastScrollView) scrollView;
                    // The scroll bar is enabled. For a title that already spans more than one
                    // line, a runnable is posted so that it runs after the current layout pass.
                    vFastScrollView.setScrollBarEnabled(true);
                    if (ClientUtilsShortcuts.L(themedContext)) {
                        vFastScrollView.setScrollBarColor(WidgetUtils.F(themedContext, R.color.minelin_scrollbar_color_light));
                    }
                    if (tipsPopup.contentHolder != null) {
                        if (tipsPopup.contentHolder.title.getLineCount() > 1) {
                            vFastScrollView.post(new ScrollBarShowRunnable(vFastScrollView, 0));
                        }
                    } else {
                        vFastScrollView.post(new ScrollBarShowRunnable(vFastScrollView, 1));
                    }
                }
                int extraWidthDp;
                // Extra width is 72 dp when ClientUtilsShortcuts.J holds, or 67 dp on pad devices,
                // and 28 dp otherwise. The value is converted to pixels for the content holder.
                if (ClientUtilsShortcuts.J(themedContext)) {
                    extraWidthDp = !DeviceHelper.isPadDevice() ? 72 : 67;
                } else {
                    extraWidthDp = 28;
                }
                tipsPopup.contentHolder.extraWidth = TipsPopup.dpToPx(themedContext, extraWidthDp);
                if (contentText != null) {
                    // LinkMovementMethod lets links inside the tips text respond to taps.
                    contentText.setMovementMethod(LinkMovementMethod.getInstance());
                    contentText.setText(tipsText);
                }
                TipsContent contentHolder = tipsPopup.contentHolder;
                if (contentHolder != null) {
                    // Layout changes of the title are relayed to the popup through
                    // ElevationLayoutListener.
                    contentHolder.title.addOnLayoutChangeListener(new ElevationLayoutListener(tipsPopup, 1));
                }
                WidgetViewUtils.A(closeImageButton, true);
                tipsPopup.setFocusable(false);
                ViewGroup container = tipsPopup.contentContainer;
                // The container is cleared so only this content view is shown; -2 is WRAP_CONTENT
                // for both width and height.
                container.removeAllViews();
                container.addView(contentView, -2, -2);
                // The style view copies the popup's settings; the field names are used as they
                // stand.
                TipsPopupStyle tipsPopupStyle = tipsPopup.tipsRoot;
                tipsPopupStyle.setMaxFilletLevel(tipsPopup.cornerRadius);
                tipsPopupStyle.setTipType(tipsPopup.anchorId);
                tipsPopupStyle.setViewWrap(tipsPopup.contentHolder);
                tipsPopupStyle.setBlurEnable(tipsPopup.fitContent);
                tipsPopupStyle.setFollowSystemColor(tipsPopup.clippingEnabled);
                int tipType = tipsPopup.anchorId;
                // Tip type 0 gets a transparent background (color 0) and elevation 10. Type 1
                // picks its background by SDK level and reads its elevation from a dimension. Any
                // other type keeps the defaults. Accessibility mode 4 hides the style view and its
                // descendants from accessibility services.
                if (tipType == 0) {
                    tipsPopup.setBackgroundDrawable(new ColorDrawable(0));
                    tipsPopup.setElevation(10.0f);
                    if (tipsPopup.anchorId == 0) {
                        tipsPopupStyle.setImportantForAccessibility(4);
                    }
                } else if (tipType == 1) {
                    if (Build.VERSION.SDK_INT >= 34) {
                        // On SDK 34 and later the light bottom background is set only when
                        // reverseFill is false; earlier versions always get a ClearColorDrawable.
                        if (!tipsPopupStyle.reverseFill) {
                            tipsPopup.setBackgroundDrawable(new ColorDrawable(themedContext.getResources().getColor(R.color.minelin_helper_tips_popup_bottom_background_color_light)));
                        }
                    } else {
                        tipsPopup.setBackgroundDrawable(new ClearColorDrawable(themedContext.getResources().getColor(R.color.minelin_helper_tips_popup_background_color_light)));
                    }
                    tipsPopup.setElevation(WidgetUtils.M(themedContext, R.dimen.minelin_helper_tips_popup_bottom_background_elevation));
                    // For type 1, descendants are hidden from accessibility only when
                    // ClientUtilsShortcuts.J holds and anchorId is 0.
                    if (ClientUtilsShortcuts.J(themedContext) && tipsPopup.anchorId == 0) {
                        tipsPopupStyle.setImportantForAccessibility(4);
                    }
                }
                tipsPopupStyle.setFollowSystemRadius(tipsPopup.focusableInTouch);
                VTipsLayout tipsLayout = tipsPopup.tipsLayout;
                // Layout direction 1 is right-to-left, and a null context counts as left-to-right.
                // Gravity 83 is BOTTOM|LEFT and 85 is BOTTOM|RIGHT, so the arrow sits at the
                // bottom corner on the start side.
                if (themedContext == null || themedContext.getResources().getConfiguration().getLayoutDirection() != 1) {
                    tipsPopup.gravity = 83;
                    tipsLayout.setArrowGravity(83);
                } else {
                    tipsPopup.gravity = 85;
                    tipsLayout.setArrowGravity(85);
                }
                // Without a clicked view, placement and showing are skipped, but the popup is
                // still stored on the preference.
                if (view != null) {
                    // Work out the free space around the clicked view
                    int[] anchorLocation = new int[2];
                    int[] screenLocation = new int[2];
                    view.getLocationInWindow(anchorLocation);
                    view.getLocationOnScreen(screenLocation);
                    int[] anchorSize = {view.getMeasuredWidth(), view.getMeasuredHeight()};
                    int[] insetOffset = new int[2];
                    // Window coordinates are kept only when arrowAtStart is set; otherwise screen
                    // coordinates replace them.
                    if (!tipsPopup.arrowAtStart) {
                        anchorLocation[0] = screenLocation[0];
                        anchorLocation[1] = screenLocation[1];
                    }
                    int anchorLeft = anchorLocation[0];
                    int arrowSize = tipsPopup.arrowSize;
                    // This is the free space on each side of the anchor, minus the arrow size and
                    // stable insets, clamped at 0. For example, a root 1080 wide, an anchor at x
                    // 300 and 100 wide, arrowSize 20 and no insets give leftSpace 280 and
                    // rightSpace 660.
                    int leftSpaceRaw = anchorLeft - arrowSize - insetOffset[0];
                    int leftSpace = Math.max(view.getRootWindowInsets() != null ? leftSpaceRaw - view.getRootWindowInsets().getStableInsetLeft() : leftSpaceRaw, 0);
                    int rightSpaceRaw = view.getRootView().getMeasuredWidth() - anchorLocation[0] - anchorSize[0] - arrowSize;
                    int rightSpace = Math.max(view.getRootWindowInsets() != null ? rightSpaceRaw - view.getRootWindowInsets().getStableInsetRight() : rightSpaceRaw, 0);
                    // screenWidth is the root width minus the stable left and right insets.
                    int screenWidth = view.getRootView().getMeasuredWidth();
                    if (view.getRootWindowInsets() != null) {
                        screenWidth = (screenWidth - view.getRootWindowInsets().getStableInsetRight()) - view.getRootWindowInsets().getStableInsetLeft();
                    }
                    // anchorTop is measured below the top system inset. If that inset is 0 and
                    // autoPosition is set, the status bar height is used in its place.
                    int anchorTop = anchorLocation[1];
                    if (view.getRootWindowInsets() != null) {
                        int systemWindowInsetTop = view.getRootWindowInsets().getSystemWindowInsetTop();
                        if (systemWindowInsetTop == 0 && tipsPopup.autoPosition) {
                            systemWindowInsetTop = QuickStartHelper.getStatusBarHeight(themedContext);
                        }
                        anchorTop -= systemWindowInsetTop;
                    }
                    view.getRootView().getMeasuredHeight();
                    if (view.getRootWindowInsets() != null) {
                        view.getRootWindowInsets().getStableInsetTop();
                        view.getRootWindowInsets().getStableInsetBottom();
                    }
                    ClientUtilsShortcuts.J(themedContext);
                    // gravity, defaultWidth, maxContentWidth and edgeMargin are read once. The
                    // labelled block below fills followAnchor, popupWidth, offsetX and offsetY for
                    // each gravity.
                    int gravity = tipsPopup.gravity;
                    int defaultWidth = tipsPopup.defaultWidth;
                    int maxContentWidth = tipsPopup.maxContentWidth;
                    int edgeMargin = tipsPopup.edgeMargin;
                    int followAnchor;
                    int popupWidth;
                    int offsetX;
                    int offsetY;
                    // Resolve the popup width, arrow offset and extra offsets for the arrow gravity
                    layout: {
                        // Gravity 3 (LEFT) takes the last branch and 5 (RIGHT) the one before it.
                        // 48 and 80 take the centred branch, 51 and 83 the rightSpace branch, and
                        // 53 and 85 the leftSpace branch. Any other value keeps the popup on the
                        // anchor with zero offsets.
                        if (gravity != 3) {
                            if (gravity != 5) {
                                vertical: {
                                    if (gravity != 48) {
                                        alignEnd: {
                                            if (gravity != 51) {
                                                if (gravity != 53) {
                                                    if (gravity == 80) {
                                                        break vertical;
                                                    }
                                                    if (gravity == 83) {
                                                        break alignEnd;
                                                    }
                                                    if (gravity != 85) {
                                                        // With an unknown gravity, popupWidth stays 0 and
                                                        // the popup follows the anchor with no extra offset.
                                                        followAnchor = 1;
                                                        popupWidth = 0;
                                                        offsetX = 0;
                                                        offsetY = 0;
                                                        break layout;
                                                    }
                                                }
                                                // With the arrow at the right end, content may
                                                // extend leftward over leftSpace plus half the
                                                // anchor plus edgeInset. Wider content is pushed
                                                // right by the excess and the arrow moved back by
                                                // the same amount. For example, anchor 100,
                                                // leftSpace 280 and edgeInset 10 give arrowLimit
                                                // 340, so content 500 yields arrow offset -160 and
                                                // offsetX 160.
                                                int arrowLimit = anchorSize[0] / 2 + leftSpace + TipsPopup.edgeInset;
                                                // popupWidth leaves room for an arrow on both sides
                                                // and never exceeds maxContentWidth.
                                                // limitContentWidth applies it before the content
                                                // size is read.
                                                popupWidth = Math.min(screenWidth - arrowSize * 2, maxContentWidth);
                                                tipsPopup.limitContentWidth(popupWidth);
                                                if (tipsPopup.getContentSize().getWidth() > arrowLimit) {
                                                    tipsPopup.setArrowOffset(arrowLimit - Math.min(popupWidth, tipsPopup.getContentSize().getWidth()));
                                                    offsetX = Math.min(popupWidth, tipsPopup.getContentSize().getWidth()) - arrowLimit;
                                                    followAnchor = 1;
                                                    offsetY = 0;
                                                    break layout;
                                                }
                                                tipsPopup.setArrowOffset(0);
                                                offsetY = 0;
                                                followAnchor = 1;
                                                offsetX = 0;
                                                break layout;
                                            }
                                        }
                                        // This mirrors the case above, with the arrow at the left
                                        // end and rightSpace as the room. For example, anchor 100,
                                        // rightSpace 200 and edgeInset 10 give arrowLimit 260, so
                                        // content 400 yields arrow offset 140 and offsetX -140.
                                        int arrowLimit = anchorSize[0] / 2 + rightSpace + TipsPopup.edgeInset;
                                        popupWidth = Math.min(screenWidth - arrowSize * 2, maxContentWidth);
                                        tipsPopup.limitContentWidth(popupWidth);
                                        if (tipsPopup.getContentSize().getWidth() > arrowLimit) {
                                            tipsPopup.setArrowOffset(Math.min(popupWidth, tipsPopup.getContentSize().getWidth()) - arrowLimit);
                                            offsetX = arrowLimit - Math.min(popupWidth, tipsPopup.getContentSize().getWidth());
                                            followAnchor = 1;
                                            offsetY = 0;
                                            break layout;
                                        }
                                        tipsPopup.setArrowOffset(0);
                                        offsetX = 0;
                                        offsetY = 0;
                                        followAnchor = 1;
                                        break layout;
                                    }
                                }
                                // centeredWidth is the widest popup that can sit centred on the
                                // anchor: twice the smaller side space plus the anchor width,
                                // capped by maxContentWidth. With leftSpace 280, rightSpace 660
                                // and anchor 100 it is 660.
                                int centeredWidth = Math.min(Math.min(leftSpace, rightSpace) * 2 + anchorSize[0], maxContentWidth);
                                popupWidth = Math.min(screenWidth - arrowSize * 2, maxContentWidth);
                                tipsPopup.limitContentWidth(popupWidth);
                                int contentWidth = tipsPopup.getContentSize().getWidth();
                                int shownWidth = Math.min(contentWidth, popupWidth);
                                int arrowOffset;
                                if (contentWidth > centeredWidth) {
                                    // When content is too wide to centre and more room lies on the
                                    // right, the popup is pinned arrowSize from the left edge if
                                    // half its shown width exceeds the left room; followAnchor
                                    // then becomes 0 and the arrow moves to stay over the anchor.
                                    // Otherwise the popup shifts right by half the overflow and
                                    // the arrow moves left by the same amount.
                                    if (rightSpace > leftSpace) {
                                        int halfShown = shownWidth / 2;
                                        int halfAnchor = anchorSize[0] / 2;
                                        if (halfShown > leftSpace + halfAnchor) {
                                            int anchorStart = anchorLocation[0];
                                            offsetX = arrowSize - anchorStart;
                                            arrowOffset = 0 - (arrowSize + halfShown - (halfAnchor + anchorStart));
                                            followAnchor = 0;
                                        } else {
                                            int overflow = popupWidth - centeredWidth;
                                            arrowOffset = -overflow / 2;
                                            offsetX = overflow / 2;
                                            followAnchor = 1;
                                        }
                                    } else {
                                        // With more room on the left, the popup shifts left by
                                        // half the overflow. When that shift exceeds the anchor
                                        // width plus rightSpace, it is pinned instead, and the
                                        // arrow offset is recomputed from the shown width.
                                        int shift = (popupWidth - centeredWidth) / 2;
                                        int abs = Math.abs(shift);
                                        int anchorSpan = anchorSize[0];
                                        int anchorToRight = anchorSpan + rightSpace;
                                        if (abs > anchorToRight) {
                                            arrowOffset = shownWidth / 2 - (anchorSpan / 2 + rightSpace);
                                            shift = shownWidth - anchorToRight;
                                            followAnchor = 0;
                                        } else {
                                            arrowOffset = shift;
                                            followAnchor = 1;
                                        }
                                        offsetX = 0 - shift;
                                    }
                                } else {
                                    // Content fits within the centred width here. If half of it
                                    // exceeds half the anchor plus leftSpace, offsetX becomes
                                    // minus (popupWidth less rightSpace and the anchor width) and
                                    // the popup no longer follows the anchor.
                                    int halfContent = contentWidth / 2;
                                    int anchorSpan = anchorSize[0];
                                    if (halfContent > anchorSpan / 2 + leftSpace) {
                                        offsetX = 0 - (popupWidth - (rightSpace + anchorSpan));
                                        arrowOffset = 0;
                                        followAnchor = 0;
                                    } else {
                                        followAnchor = 1;
                                        arrowOffset = 0;
                                        offsetX = 0;
                                    }
                                }
                                tipsPopup.setArrowOffset(arrowOffset);
                                offsetY = 0;
                            } else {
                                // Gravity 5 places the popup left of the anchor, so its width is
                                // bounded by leftSpace less the arrow height. If half of the
                                // smaller of defaultWidth and the content height fits between the
                                // anchor's centre and the edge margin, the popup stays centred.
                                // Otherwise offsetY moves it to the margin, the arrow is moved to
                                // keep pointing at the anchor centre, and followAnchor becomes 0.
                                popupWidth = Math.min(leftSpace - tipsPopup.getArrowHeight(), maxContentWidth);
                                int anchorCenterY = anchorSize[1] / 2 + anchorTop;
                                float margin = edgeMargin;
                                int spaceAbove = anchorCenterY - TipsPopup.dpToPx(themedContext, margin);
                                tipsPopup.limitContentWidth(popupWidth);
                                if (Math.min(defaultWidth, tipsPopup.getContentSize().getHeight()) / 2 <= spaceAbove) {
                                    tipsPopup.setArrowOffset(0);
                                    followAnchor = 1;
                                    offsetX = 0;
                                    offsetY = 0;
                                } else {
                                    int centerY = anchorSize[1] / 2 + anchorTop;
                                    tipsPopup.setArrowOffset(-(Math.min(defaultWidth, tipsPopup.getContentSize().getHeight()) / 2 - centerY) - TipsPopup.dpToPx(themedContext, margin));
                                    offsetY = -(anchorTop + anchorSize[1]) + TipsPopup.dpToPx(themedContext, margin);
                                    int contentWidth = tipsPopup.getContentSize().getWidth();
                                    int shift = (tipsPopup.getArrowHeight() + contentWidth) * -1;
                                    followAnchor = 0;
                                    offsetX = tipsPopup.adjustForRtl(anchorSize[0], shift);
                                }
                            }
                        } else {
                            // Gravity 3 mirrors gravity 5 on the right side, using rightSpace, and
                            // passes the anchor width to adjustForRtl for its x shift. For
                            // example, an anchor centre 150 below the top with a 40 px margin
                            // leaves 110, so content 300 tall, needing 150, takes the second path.
                            popupWidth = Math.min(rightSpace - tipsPopup.getArrowHeight(), maxContentWidth);
                            int anchorCenterY = anchorSize[1] / 2 + anchorTop;
                            float margin = edgeMargin;
                            int spaceAbove = anchorCenterY - TipsPopup.dpToPx(themedContext, margin);
                            tipsPopup.limitContentWidth(popupWidth);
                            if (Math.min(defaultWidth, tipsPopup.getContentSize().getHeight()) / 2 <= spaceAbove) {
                                tipsPopup.setArrowOffset(0);
                                followAnchor = 1;
                                offsetX = 0;
                                offsetY = 0;
                            } else {
                                int centerY = anchorSize[1] / 2 + anchorTop;
                                tipsPopup.setArrowOffset(-(Math.min(defaultWidth, tipsPopup.getContentSize().getHeight()) / 2 - centerY) - TipsPopup.dpToPx(themedContext, margin));
                                offsetY = -(anchorTop + anchorSize[1]) + TipsPopup.dpToPx(themedContext, margin);
                                followAnchor = 0;
                                int anchorSpan = anchorSize[0];
                                offsetX = tipsPopup.adjustForRtl(anchorSpan, anchorSpan);
                            }
                        }
                    }
                    // When FontCallbackAndHelpers.F() holds, the width always follows the content, adding
                    // the arrow height for side gravities where the arrow sits beside it. Otherwise the
                    // width is set only for autoWidth or tablets, and is capped at popupWidth.
                    boolean overSeas = FontCallbackAndHelpers.F();
                    boolean autoWidth = tipsPopup.autoWidth;
                    if (overSeas) {
                        int currentGravity = tipsPopup.gravity;
                        if (currentGravity != 5 && currentGravity != 3) {
                            tipsPopup.setWidth(tipsPopup.getContentSize().getWidth());
                        } else {
                            int contentWidth = tipsPopup.getContentSize().getWidth();
                            tipsPopup.setWidth(tipsPopup.getArrowHeight() + contentWidth);
                        }
                    } else if (autoWidth || DeviceHelper.isDeviceType("tablet")) {
                        // For example, popupWidth 600 and content 400 give a width of 400, plus
                        // the arrow height for gravity 3 or 5.
                        int shownWidth = Math.min(popupWidth, tipsPopup.getContentSize().getWidth());
                        int currentGravity = tipsPopup.gravity;
                        tipsPopup.setWidth(currentGravity == 5 || currentGravity == 3 ? shownWidth + tipsPopup.getArrowHeight() : shownWidth);
                    }
                    // The popup's showTask is registered for the anchor's attach-state changes.
                    view.addOnAttachStateChangeListener(tipsPopup.showTask);
                    int anchorWidth = view.getMeasuredWidth();
                    int anchorHeight = view.getMeasuredHeight();
                    Size contentSize = tipsPopup.getContentSize();
                    // These offsets are taken from the anchor's bottom-left corner, as
                    // PopupWindow.showAsDropDown uses them. Gravity is read again here, after the
                    // width calls above.
                    int finalGravity = tipsPopup.gravity;
                    int dropDownY;
                    int dropDownX;
                    if (finalGravity != 3) {
                        if (finalGravity != 5) {
                            if (finalGravity != 48) {
                                if (finalGravity != 51) {
                                    if (finalGravity != 53) {
                                        int aboveY;
                                        int arrowHeight;
                                        if (finalGravity != 80) {
                                            if (finalGravity != 83) {
                                                if (finalGravity != 85) {
                                                    dropDownX = 0;
                                                    dropDownY = 0;
                                                } else {
                                                    // Bottom gravities place the popup above the anchor,
                                                    // with y raised by the anchor height, content height
                                                    // and arrow height: 48 + 120 + 12 gives -180. For 85
                                                    // the arrow, edgeInset from the right edge, lands on
                                                    // the anchor centre: content 300, anchor 100 and
                                                    // edgeInset 10 give x -240.
                                                    if (followAnchor != 0) {
                                                        dropDownX = (contentSize.getWidth() - anchorWidth / 2 - TipsPopup.edgeInset) * -1;
                                                    } else {
                                                        dropDownX = 0;
                                                    }
                                                    aboveY = -anchorHeight - contentSize.getHeight();
                                                    arrowHeight = tipsPopup.getArrowHeight();
                                                    dropDownY = aboveY - arrowHeight;
                                                }
                                            } else {
                                                // For 83 the arrow, edgeInset from the left edge,
                                                // lands on the anchor centre: anchor 100 and
                                                // edgeInset 10 give x 40.
                                                if (followAnchor != 0) {
                                                    dropDownX = anchorWidth / 2 - TipsPopup.edgeInset;
                                                } else {
                                                    dropDownX = 0;
                                                }
                                                aboveY = -anchorHeight - contentSize.getHeight();
                                                arrowHeight = tipsPopup.getArrowHeight();
                                                dropDownY = aboveY - arrowHeight;
                                            }
                                        } else {
                                            // Gravity 80 centres the content over the anchor:
                                            // content 300 and anchor 100 give x -100.
                                            if (followAnchor != 0) {
                                                dropDownX = (contentSize.getWidth() - anchorWidth) * -1 / 2;
                                            } else {
                                                dropDownX = 0;
                                            }
                                            aboveY = -anchorHeight - contentSize.getHeight();
                                            arrowHeight = tipsPopup.getArrowHeight();
                                            dropDownY = aboveY - arrowHeight;
                                        }
                                    } else {
                                        // Top gravities keep y at 0, so the popup hangs below the
                                        // anchor. x is aligned as for the matching bottom gravity:
                                        // 53 with 85, 51 with 83 and 48 with 80.
                                        if (followAnchor != 0) {
                                            dropDownX = (contentSize.getWidth() - anchorWidth / 2 - TipsPopup.edgeInset) * -1;
                                        } else {
                                            dropDownX = 0;
                                        }
                                        dropDownY = 0;
                                    }
                                } else {
                                    if (followAnchor != 0) {
                                        dropDownX = anchorWidth / 2 - TipsPopup.edgeInset;
                                    } else {
                                        dropDownX = 0;
                                    }
                                    dropDownY = 0;
                                }
                            } else {
                                if (followAnchor != 0) {
                                    dropDownX = (contentSize.getWidth() - anchorWidth) * -1 / 2;
                                } else {
                                    dropDownX = 0;
                                }
                                dropDownY = 0;
                            }
                        } else if (followAnchor != 0) {
                            // Side gravities centre the popup vertically on the anchor, and
                            // gravity 5 moves it left by its width plus the arrow height. When
                            // followAnchor is 0, this step gives 0 and only offsetX and offsetY
                            // place the popup.
                            int contentWidth = contentSize.getWidth();
                            dropDownX = (tipsPopup.getArrowHeight() + contentWidth) * -1;
                            dropDownY = -(contentSize.getHeight() + anchorHeight) / 2;
                        } else {
                            dropDownX = 0;
                            dropDownY = 0;
                        }
                    } else if (followAnchor != 0) {
                        // Gravity 3 starts the popup at the anchor's right edge.
                        dropDownY = -(contentSize.getHeight() + anchorHeight) / 2;
                        dropDownX = anchorWidth;
                    } else {
                        dropDownX = 0;
                        dropDownY = 0;
                    }
                    // In right-to-left layouts the x offset is shifted, but only when the popup
                    // follows the anchor and FontCallbackAndHelpers.F() is false. Popups with autoWidth, or
                    // on tablets, also add their own width.
                    if (!FontCallbackAndHelpers.F() && themedContext != null
                            && themedContext.getResources().getConfiguration().getLayoutDirection() == 1 && followAnchor != 0) {
                        if (!autoWidth && !DeviceHelper.isDeviceType("tablet")) {
                            // For example, a 100 wide anchor moves x left by 100; with autoWidth
                            // and a popup 400 wide, x instead grows by 300.
                            dropDownX -= anchorWidth;
                        } else {
                            dropDownX += tipsPopup.getWidth() - anchorWidth;
                        }
                    }
                    // Shrink the scroll area when the content does not fit on screen
                    TipsContent scrollHolder = tipsPopup.contentHolder;
                    // The height cap runs only when a scroll view was found in the layout.
                    if (scrollHolder != null && scrollHolder.scrollView != null) {
                        int[] relativeLocation = new int[2];
                        int[] anchorScreen = new int[2];
                        int[] anchorBounds = {view.getMeasuredWidth(), view.getMeasuredHeight()};
                        view.getLocationOnScreen(anchorScreen);
                        Rect visibleFrame = new Rect();
                        view.getRootView().getWindowVisibleDisplayFrame(visibleFrame);
                        int[] rootLocation = new int[2];
                        view.getRootView().getLocationOnScreen(rootLocation);
                        relativeLocation[0] = anchorScreen[0] - rootLocation[0];
                        int screenY = anchorScreen[1];
                        int relativeY = relativeLocation[1] = screenY - rootLocation[1];
                        // anchorBottom works out to the anchor's screen y plus its height.
                        int anchorBottom = relativeLocation[1] + anchorBounds[1] + (screenY - relativeY);
                        float margin = edgeMargin;
                        int maxBelow = TipsPopup.dpToPx(themedContext, margin) + defaultWidth;
                        // These are the room below and above the anchor within the visible frame.
                        // Each is capped at the arrow height plus edgeMargin in dp plus
                        // defaultWidth, then corrected by offsetY.
                        int spaceBelow = Math.min(tipsPopup.getArrowHeight() + maxBelow, visibleFrame.bottom - anchorBottom) - offsetY;
                        int maxAbove = TipsPopup.dpToPx(themedContext, margin) + defaultWidth;
                        int spaceAbove = Math.min(tipsPopup.getArrowHeight() + maxAbove, anchorBottom - anchorBounds[1] - visibleFrame.top) + offsetY;
                        ViewGroup.LayoutParams layoutParams = tipsPopup.contentHolder.scrollView.getLayoutParams();
                        // The height is first reset to WRAP_CONTENT (-2), so a cap is applied only
                        // when the checks below call for it.
                        layoutParams.height = -2;
                        tipsPopup.contentHolder.scrollView.setLayoutParams(layoutParams);
                        int scrollGravity = tipsPopup.gravity;
                        if (scrollGravity != 3 && scrollGravity != 5) {
                            if (scrollGravity != 48 && scrollGravity != 51 && scrollGravity != 53) {
                                if (scrollGravity == 80 || scrollGravity == 83 || scrollGravity == 85) {
                                    // For a popup above the anchor, content taller than spaceAbove
                                    // less 10 dp sets the scroll view to spaceAbove minus the
                                    // arrow height, 26 dp and 16 dp, and y is recomputed from the
                                    // new content size. With dpToPx(26) 78, dpToPx(16) 48, arrow
                                    // 12 and spaceAbove 500, the height is 362.
                                    int padding = TipsPopup.dpToPx(themedContext, 26.0f);
                                    int reserved = tipsPopup.getArrowHeight() + padding;
                                    int usedHeight = TipsPopup.dpToPx(themedContext, 16.0f) + reserved;
                                    if (tipsPopup.getContentSize().getHeight() > spaceAbove - TipsPopup.dpToPx(themedContext, 10.0f)) {
                                        layoutParams.height = spaceAbove - usedHeight;
                                        tipsPopup.contentHolder.scrollView.setLayoutParams(layoutParams);
                                        dropDownY = -anchorHeight - tipsPopup.getContentSize().getHeight() - tipsPopup.getArrowHeight();
                                    }
                                }
                            } else {
                                // For a popup below the anchor, the same cap uses spaceBelow, and
                                // y is left as it is.
                                int padding = TipsPopup.dpToPx(themedContext, 26.0f);
                                int reserved = tipsPopup.getArrowHeight() + padding;
                                int usedHeight = TipsPopup.dpToPx(themedContext, 16.0f) + reserved;
                                if (tipsPopup.getContentSize().getHeight() > spaceBelow - TipsPopup.dpToPx(themedContext, 10.0f)) {
                                    layoutParams.height = spaceBelow - usedHeight;
                                    tipsPopup.contentHolder.scrollView.setLayoutParams(layoutParams);
                                }
                            }
                        } else {
                            // Side popups may use the room above, below and beside the anchor. The
                            // cap is the smaller of that total less the arrow height and padding,
                            // and defaultWidth less twice a margin dimension that differs on pad
                            // devices.
                            int padding = TipsPopup.dpToPx(themedContext, edgeMargin * 2 + 32);
                            int reserved = tipsPopup.getArrowHeight() + padding;
                            int totalSpace = spaceAbove + spaceBelow + anchorBounds[1];
                            if (tipsPopup.getContentSize().getHeight() > totalSpace - TipsPopup.dpToPx(themedContext, margin)) {
                                layoutParams.height = Math.min(totalSpace - reserved,
                                        defaultWidth - WidgetUtils.M(themedContext,
                                        !DeviceHelper.isPadDevice() ? R.dimen.minelin_helper_tips_popup_window_width_margin : R.dimen.minelin_helper_tips_popup_window_fold_max_width_margin) * 2);
                                tipsPopup.contentHolder.scrollView.setLayoutParams(layoutParams);
                            }
                        }
                    }
                    // Only when FontCallbackAndHelpers.F() holds is the popup shown with gravity 3 (left)
                    // passed explicitly.
                    if (FontCallbackAndHelpers.F()) {
                        tipsPopup.showAsDropDown(view, dropDownX + offsetX, dropDownY + offsetY, 3);
                    } else {
                        tipsPopup.showAsDropDown(view, dropDownX + offsetX, dropDownY + offsetY);
                    }
                }
                // The popup is stored whether or not it was shown, so the next click dismisses it
                // first.
                soundControlPreference.dialog = tipsPopup;
                // Report the tips button click for the connected device
                BluetoothDevice bluetoothDevice = soundControlPreference.getDevice();
                // The event is reported only when the preference returns a device, and the params
                // hold a single btn_name entry.
                if (bluetoothDevice != null) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("btn_name", UploadLogViewModel.TIPS.getValue());
                    EarUtils.reportDeviceEarInfo(bluetoothDevice, "A102|10277", params);
                    return;
                }
                return;
            }
            case 27:
                ((TwsOptionListActivity) target).onBackPressed();
                return;
            case 28:
                // Cancels the colour picker's sheet dialog, if one exists.
                BottomSheetDialog bottomSheetDialog = ((ColorPickerDialog) target).getSheetDialog();
                if (bottomSheetDialog != null) {
                    bottomSheetDialog.cancel();
                    return;
                }
                return;
            default:
                ((QuickStartViewHolder2) target).getCheckBox().performClick();
                return;
        }
    }
}
