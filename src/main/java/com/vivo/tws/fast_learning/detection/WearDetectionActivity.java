/*
 * Drives the screen that checks how a Bluetooth audio device is worn before the learning flow. The
 * device comes from the launching intent, and the activity finishes if it is missing. A presenter
 * is built with that device, and the device's config is requested asynchronously in onPrepare. The
 * presenter's result arrives through updateWearView, which picks a headwear layout or a single
 * wear layout and updates per-side icons and the confirm button. The system-color callbacks all
 * funnel into tintColor and applyTint. gotoRalleLix forwards the device, learningConfig and
 * modelId to RalleLixActivity, and resultLauncher closes this screen when that activity answers
 * RESULT_OK.
 */
package com.vivo.tws.fast_learning.detection;

import app.media.ui.TextureMediaPlayerView;

import ui.base.BaseLearningActivity;
import ui.base.BasePresenter;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.IntentResultContract;
import androidx.media3.exoplayer.SwitchingListener;

import action.DialogAction;

import app.wear.WearDetectionView;
import app.wear.WearVideoCallback;
import app.wear.WearDetectionPresenter;
import app.wear.WearDetectionButtonListener;

import app.dialog.VDialog;
import app.wrapper.DelegateHost;
import app.compat.DeviceTypeUtils;
import app.compat.ViewUtils;
import app.compat.ResUtils;
import app.compat.CachedBondStateAndName;
import app.holder.DispatchHelper;
import app.holder.TaggedWrapper;
import app.handler2.MultiTypeHolder;
import app.scroll.SpringEffectHelper;
import learning.RalleLixUtils;
import vipc.helper.VipcHelper2;
import logutil.TwsLogUtils;
import helper.LogHelper;
import app.wear.EarInfoResponseListener;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.GlobalThemeUtils;
import com.torviria.core.utils.TypefaceWeightUtils;
import com.torviria.core.utils.SystemStyleConfig;
import com.torviria.core.utils.WidgetUtils;
import com.torviria.widget.button.VButton;
import com.torviria.widget.toolbar.VToolbar;
import com.vivo.melriLia.MelriLiaUtils;
import com.vivo.tws.R;
import com.vivo.tws.bean.SimpleEarInfo;
import com.vivo.tws.fast_learning.home.RalleLixActivity;
import com.vivo.ui.base.widget.TwsTitleView;

public class WearDetectionActivity extends BaseLearningActivity implements WearDetectionView, VThemeIconUtils.ISystemColorRom14 {
    /**
     * Passed as the last argument to SystemStyleConfig.k in both onResume and initViews.
     */
    public static final int DEFAULT_VALUE = 0;
    /**
     * Intent extra key under which learningConfig is sent to RalleLixActivity.
     */
    private static final String LEARNING_CONFIG = "EXTRA_KEY_LEARNING_CONFIG";
    private static final String TAG = "WearDetectionActivity";
    /**
     * Resource suffix given to MelriLiaUtils.getUrl2 to look up the model's online wear video.
     */
    private static final String URL_WEAR_DETECT = "_wear_detect_mp4";

    public VToolbar toolbar;
    public LinearLayout leftLayout, rightLayout, wearLayout;
    public ImageView leftEarImage, rightEarImage, wearIcon;
    public ImageView leftOperationIcon, rightOperationIcon;
    public TextView titleText, subtitleText, leftStatusText, rightStatusText;
    public VButton confirmButton;
    /**
     * Loaded in initViews and tinted in place by applyTint, so they must be non-null before any
     * color callback runs; they are shown on the operation icons only for available sides.
     */
    public Drawable leftIconDrawable, rightIconDrawable;
    /**
     * Written by every color callback; the last writer wins until applyTint runs again.
     */
    public int tintColor;

    public RelativeLayout videoContainer;
    public View videoPlaceholder;
    public TextureMediaPlayerView wearVideoView;
    /**
     * Only read in this file, where it is forwarded under LEARNING_CONFIG.
     */
    public int learningConfig = 1;
    public BluetoothDevice device;
    public VDialog loadingDialog;
    /**
     * Tested with DeviceTypeUtils.isHeadwear in updateWearView to choose the headwear layout over
     * the earbud layouts.
     */
    public int wearState = 1;
    /**
     * Holds 0 until updateWearView stores the model it was given.
     */
    public int modelId;
    public String onlineVideoPath;

    /**
     * Registered at field initialization because registerForActivityResult must be called before
     * the activity reaches STARTED.
     */
    public final ActivityResultLauncher<Intent> resultLauncher = registerForActivityResult(
            new IntentResultContract(2),
            result -> {
                // RalleLixActivity answers RESULT_OK once it has opened for a device.
                if (result.getResultCode() == RESULT_OK) {
                    finish();
                }
            }
    );

    /**
     * On the first call this creates the player view, and later calls restart the existing one, so
     * the container holds a single player. With a scale level of 4, for example, level is 2 and
     * the size becomes 340 by 260 before conversion through CommonUtilsAliases.r. Levels of 2 or
     * below keep the base 360 by 280.
     */
    public static void playWearVideo(WearDetectionActivity activity, String localPath, String onLinePath) {
        TwsLogUtils.logDebug(TAG, "playWearVideo " + localPath + " onLinePath = " + onLinePath);

        // The placeholder is hidden as soon as a video is to play, whether the view is new or
        // reused.
        activity.videoPlaceholder.setVisibility(View.GONE);
        TextureMediaPlayerView wearVideoView = activity.wearVideoView;
        if (wearVideoView == null) {
            activity.wearVideoView = new TextureMediaPlayerView(activity, new WearVideoCallback(localPath, onLinePath), 1);
            activity.wearVideoView.setResetWhenBackground(false);
            activity.wearVideoView.setLooping(true);
            activity.wearVideoView.setVisibility(View.VISIBLE);

            int dimens = 360;
            int dimensVideoHeight = 280;
            int scaleLevel = WidgetUtils.I(activity);
            if (scaleLevel > 2) {
                int level = scaleLevel - 2;
                dimens -= level * 10;
                dimensVideoHeight -= level * 10;
            }

            // Inserting at index 0 puts the player first in the container's child order, so the
            // container's other children draw over it.
            activity.videoContainer.addView(activity.wearVideoView, 0,
                    new RelativeLayout.LayoutParams(
                            com.bumptech.glide.CommonUtilsAliases.r(dimens),
                            com.bumptech.glide.CommonUtilsAliases.r(dimensVideoHeight)
                    ));
        } else {
            wearVideoView.restart2();
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The confirm button's layout parameters are recomputed whenever the configuration
        // changes.
        ViewUtils.applyButtonLayoutParams(this, confirmButton);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // The player is released and cleared so no playback resources outlive the activity.
        if (wearVideoView != null) {
            wearVideoView.setVisibility(View.GONE);
            wearVideoView.release();
            wearVideoView = null;
        }

        // Dismissing a still-showing dialog avoids a leaked window when the activity goes away.
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // This resets to the default color each time the screen resumes; the color callbacks
        // reached through SystemStyleConfig.k may then replace it.
        tintColor = ViewUtils.getDefaultColor();
        SystemStyleConfig.k(this, true, this, DEFAULT_VALUE);
    }

    @Override
    public final BasePresenter createPresenter() {
        // Uses device as it is stored at this moment, which is null if handleIntent has not set it
        // yet.
        return new WearDetectionPresenter(this, device);
    }

    @Override
    public final void bindViews() {
        toolbar = findViewById(R.id.toolbar);
        leftLayout = findViewById(R.id.left_layout);
        leftEarImage = findViewById(R.id.left_earbuds_image);
        rightLayout = findViewById(R.id.right_layout);
        rightEarImage = findViewById(R.id.right_earbuds_image);
        wearLayout = findViewById(R.id.wear_layout);
        wearIcon = findViewById(R.id.headwear_icon);
        leftOperationIcon = findViewById(R.id.left_operation_icon);
        rightOperationIcon = findViewById(R.id.right_operation_icon);
        titleText = findViewById(R.id.guide_title);
        subtitleText = findViewById(R.id.guide_description);
        leftStatusText = findViewById(R.id.left_status);
        rightStatusText = findViewById(R.id.right_status);
        confirmButton = findViewById(R.id.confirm_button);

        ScrollView scrollView = findViewById(R.id.scroll_view);
        SpringEffectHelper.setSpringEffectOnView(this, true, scrollView);
        setScrollViewByChild(null, scrollView);
        ConstraintLayout constraintLayout = findViewById(R.id.vertical_container);
        // A top padding equal to the toolbar's measured height starts the content below the
        // toolbar.
        constraintLayout.setPadding(constraintLayout.getPaddingLeft(), TwsTitleView.toolbarMeasureHeight, constraintLayout.getPaddingRight(), constraintLayout.getPaddingBottom());

        // The status texts start hidden, and updateWearView only toggles their enabled state.
        leftStatusText.setVisibility(View.GONE);
        rightStatusText.setVisibility(View.GONE);

        if (GlobalThemeUtils.f(this)) {
            ViewUtils.applyTextPrimaryColor(titleText);
            ViewUtils.applyPreferenceSummaryColor(subtitleText);
            ViewUtils.applyImageTint(leftOperationIcon);
            ViewUtils.applyImageTint(rightOperationIcon);
        }

        View topContainer = findViewById(R.id.top_container);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) topContainer.getLayoutParams();
        // The 10dp top margin set here is reset to 0 by the headwear branch of updateWearView.
        layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.height_10dp);
        topContainer.setLayoutParams(layoutParams);

        videoContainer = findViewById(R.id.normal_ear_video_container);
        videoPlaceholder = videoContainer.findViewById(R.id.normal_ear_err_anim);
    }

    @Override
    public final void handleIntent(Intent intent) {
        // The same "device" extra key is passed on to RalleLixActivity in gotoRalleLix.
        device = intent.getParcelableExtra("device");
        // finish does not stop this method, so the log line below still runs with a null device;
        // onPrepare checks for null again.
        if (device == null) {
            TwsLogUtils.logError(TAG, "device is null !");
            finish();
        }
        TwsLogUtils.logInfo(TAG, "device: " + device + ", name: " + CachedBondStateAndName.getInstance().getBluetoothName(device));
    }

    @Override
    public final int getLayoutId() {
        return R.layout.vivo_fast_learning_wear_detection_layout;
    }

    @Override
    public final void setMyDynamicColor() {
        boolean isEnabled = SystemStyleConfig.a;
        boolean enabled = SystemStyleConfig.a;
        // Sets a tint of 0 and pushes it to both operation drawables.
        tintColor = 0;
        applyTint();
    }

    @Override
    public final void setSystemColorByDayModeRom14(int[] colors) {
        // The day-mode palette uses index 2 and the night-mode palette uses index 1, so the array
        // needs at least three and two entries respectively.
        tintColor = colors[2];
        applyTint();
    }

    @Override
    public final void setSystemColorNightModeRom14(int[] colors) {
        tintColor = colors[1];
        applyTint();
    }

    @Override
    public final void setSystemColorRom13AndLess(float primaryColorG) {
        // When h() holds, e() runs before SystemStyleConfig.d is read as the tint; otherwise the
        // versioned default accent color is used.
        if (SystemStyleConfig.h()) {
            SystemStyleConfig.e();
            tintColor = SystemStyleConfig.d;
            applyTint();
        } else {
            setViewDefaultColor();
        }
    }

    @Override
    public final void setViewDefaultColor() {
        // The accent resource is chosen by the same version test that initViews uses to pick the
        // drawable set.
        if (ViewUtils.isVersion15OrAbove()) {
            tintColor = ResUtils.getThemeColor(R.color.emui10_accent);
        } else {
            tintColor = ResUtils.getThemeColor(R.color.vivo_accent_color);
        }
        applyTint();
    }

    @Override
    public final void onPrepare() {
        BluetoothDevice device = this.device;
        // With no device there is no address to query, so no config request is made.
        if (device == null) {
            TwsLogUtils.logWarning(TAG, "initBefore failed, mDevice= null");
            return;
        }
        // Queries the config by address and bonded name; SwitchingListener(4, this) receives the
        // asynchronous reply.
        VipcHelper2.requestAsync(
                VipcHelper2.createRequest("config_feature", "get_config_by_name",
                        device.getAddress(), CachedBondStateAndName.getInstance().getBluetoothName(this.device)),
                new SwitchingListener(4, this)
        );
    }

    @Override
    public final void initData() {
        // The second argument, 0 for navigation and 1 for confirm, tells the one listener class
        // which button fired.
        toolbar.setNavigationOnClickListener(new WearDetectionButtonListener(this, 0));
        confirmButton.setOnClickListener(new WearDetectionButtonListener(this, 1));
    }

    @Override
    public final void initViews() {
        toolbar.setTitle("");
        toolbar.setNavigationIcon(3859);
        TypefaceWeightUtils.n(titleText, 70);
        TypefaceWeightUtils.n(subtitleText, 50);
        TypefaceWeightUtils.n(leftStatusText, 60);
        TypefaceWeightUtils.n(rightStatusText, 60);

        if (ViewUtils.isVersion15OrAbove()) {
            // Drawables are loaded before the color setup below, because any color callback calls
            // applyTint on them.
            leftIconDrawable = getDrawable(R.drawable.ic_minelin_super_interactive_selected);
            rightIconDrawable = getDrawable(R.drawable.ic_minelin_wind_noise_selected);
        } else {
            leftIconDrawable = getDrawable(R.drawable.ic_minelin_super_interactive);
            rightIconDrawable = getDrawable(R.drawable.ic_minelin_wind_noise);
        }

        tintColor = ViewUtils.getDefaultColor();
        SystemStyleConfig.k(this, true, this, DEFAULT_VALUE);
    }

    /**
     * Ear info is reported either synchronously from the presenter's cache or when an asynchronous
     * fetch returns. The launch below does not wait for that fetch, so it may finish reporting
     * after RalleLixActivity has started. modelId is whatever updateWearView last stored.
     */
    public final void gotoRalleLix() {
        WearDetectionPresenter presenter = (WearDetectionPresenter) this.presenter;
        DialogAction dialogAction = new DialogAction(5);
        // Use the cached ear info if present, otherwise request it first
        SimpleEarInfo earInfo = presenter.earInfo;
        if (earInfo != null) {
            dialogAction.reportInfo(earInfo);
        } else {
            // The address comes from the presenter's device, not this activity's field.
            VipcHelper2.requestAsync(
                    VipcHelper2.createRequest("information_feature", "get_earbud_information",
                            presenter.device.getAddress(), ""),
                    str -> {
                        // Parsed into presenter.earInfo, then handed on as the cached path does.
                        new EarInfoResponseListener(presenter, 1).onResponse(str);
                        // If the response leaves earInfo null, nothing is reported.
                        if (presenter.earInfo != null) {
                            dialogAction.reportInfo(presenter.earInfo);
                        }
                    }
            );
        }
        // Any exception from building or launching the intent is only logged, and this screen
        // stays open.
        try {
            Intent ralleLixIntent = new Intent(this, RalleLixActivity.class);
            ralleLixIntent.putExtra("device", device);
            ralleLixIntent.putExtra(LEARNING_CONFIG, learningConfig);
            ralleLixIntent.putExtra("model", modelId);
            resultLauncher.launch(ralleLixIntent);
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable(TAG, "gotoRalleLix: ", e);
        }
    }

    public final void applyTint() {
        // The same Drawable objects are already set on the operation icons, so tinting them
        // updates icons that show them.
        leftIconDrawable.setTint(tintColor);
        rightIconDrawable.setTint(tintColor);
    }

    /**
     * Callers supply res and availability flags. Headwear layout wins over the res 7 or 8 case,
     * and each path then updates the dialog, images, icons and button. For example, with both
     * sides unavailable, res 7 enables confirm, while res 3 leaves it disabled.
     */
    public final void updateWearView(int modelId, int res, boolean leftAvailable, boolean rightAvailable, boolean hideDialog) {
        if (DeviceTypeUtils.isHeadwear(this.wearState)) {
            this.titleText.setText(getString(R.string.wf_fast_learning_detect_wearing_title));
            this.subtitleText.setText(R.string.wf_fast_learning_wearing_headwear_hint);
            // The value 8 is View.GONE, which removes the earbud images and the wear layout from
            // the headwear layout.
            this.leftEarImage.setVisibility(8);
            this.rightEarImage.setVisibility(8);
            this.wearLayout.setVisibility(8);
            View topContainer = findViewById(R.id.top_container);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) topContainer.getLayoutParams();
            // The headwear layout drops the 10dp margin that bindViews set.
            layoutParams.topMargin = 0;
            topContainer.setLayoutParams(layoutParams);

            // The video lookup runs only while no player exists, so repeated updates do not reload
            // it.
            if (this.wearVideoView == null) {
                this.onlineVideoPath = MelriLiaUtils.getUrl2(modelId, null, URL_WEAR_DETECT, null);
                LogHelper.appendAndLog(new StringBuilder("showOwsVideoDemo "), onlineVideoPath, TAG);
                // An empty path leaves the container and placeholder as they were, and no video is
                // loaded.
                if (TextUtils.isEmpty(this.onlineVideoPath)) {
                    TwsLogUtils.logDebug(TAG, "showOwsWearVideo OWS video not exists, show default icon");
                } else {
                    this.videoContainer.setVisibility(View.VISIBLE);
                    this.videoPlaceholder.setVisibility(View.VISIBLE);
                    // The container and placeholder become visible before the asynchronous load
                    // delivers through DelegateHost.
                    MelriLiaUtils.loadWearMp4(this, modelId, new DelegateHost(16, this));
                }
            }
        } else if (res == 7 || res == 8) {
            leftLayout.setVisibility(View.GONE);
            rightLayout.setVisibility(View.GONE);
            wearLayout.setVisibility(View.VISIBLE);
            this.titleText.setText(getString(R.string.wf_fast_learning_detect_wearing_title));
        }

        // false shows the presenter's disconnect dialog, and true dismisses it only if it exists
        // and is showing.
        if (!hideDialog) {
            ((WearDetectionPresenter) this.presenter).showDisconnectDialog();
        } else {
            WearDetectionPresenter wearPresenter = (WearDetectionPresenter) this.presenter;
            Dialog disconnectDialog = wearPresenter.disconnectDialog;
            if (disconnectDialog != null && disconnectDialog.isShowing()) {
                wearPresenter.disconnectDialog.dismiss();
            }
        }

        // The left image uses true and the right uses false for the same model and device.
        Bitmap leftBitmap = RalleLixUtils.loadEarbudImage(modelId, device, true);
        Bitmap rightBitmap = RalleLixUtils.loadEarbudImage(modelId, device, false);
        Bitmap headwearBitmap = RalleLixUtils.loadHeadwearImage(modelId, device);

        // Each load receives a locally obtained bitmap and a suffix, and delivers through its own
        // callback wrapper.
        MelriLiaUtils.loadIslandRes(this, modelId, headwearBitmap, "_home_bigbox", new TaggedWrapper(16, this));
        MelriLiaUtils.loadIslandRes(this, modelId, leftBitmap, "_earphone_left_operation_icon", new DispatchHelper(16, this));
        MelriLiaUtils.loadIslandRes(this, modelId, rightBitmap, "_earphone_right_operation_icon", new MultiTypeHolder(16, this));

        if (leftOperationIcon != null) {
            if (leftAvailable) {
                leftOperationIcon.setImageDrawable(leftIconDrawable);
            } else {
                // An unavailable side shows a fixed gray resource instead of the tinted drawable,
                // so applyTint has no effect on it.
                leftOperationIcon.setImageResource(R.drawable.ic_minelin_super_interactive_gray);
            }
        }

        if (rightOperationIcon != null) {
            if (rightAvailable) {
                rightOperationIcon.setImageDrawable(rightIconDrawable);
            } else {
                rightOperationIcon.setImageResource(R.drawable.ic_minelin_wind_noise_gray);
            }
        }

        if (leftStatusText != null) {
            leftStatusText.setEnabled(leftAvailable);
        }
        if (rightStatusText != null) {
            rightStatusText.setEnabled(rightAvailable);
        }

        if (confirmButton != null) {
            // With res 7 or 8 the button stays enabled even when neither side is available.
            confirmButton.setEnabled(leftAvailable || rightAvailable || res == 7 || res == 8);
        }

        // Stored last; the loads above use the parameter, and this value is what gotoRalleLix
        // later passes on.
        this.modelId = modelId;
    }
}
