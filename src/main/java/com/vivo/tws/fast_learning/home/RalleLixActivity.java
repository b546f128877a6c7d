/*
 * Runs the fast-learning screen for one Bluetooth earbud device, which is read from the launching
 * intent. A RalleLixPresenter holds the learning progress, and the activity shows each item,
 * either as a looping texture video or as Lottie animations with an earphone image. Audio focus is
 * requested and tracked, and the result is mirrored into the presenter. When the flow completes,
 * the views fade out and the title and subtitle are swapped. The current step key and item key are
 * saved to and restored from the instance-state bundle. Theme callbacks set mThemeColor, then
 * retint the bottom icon and repaint the window colours.
 */
package com.vivo.tws.fast_learning.home;

import app.delegate.ActionDispatcher;

import app.media.ui.TextureMediaPlayerView;

import helper.LogHelper;

import audio.detect.AudioFocusListener;

import ui.base.BaseLearningActivity;
import ui.base.BasePresenter;

import app.model3.Item;
import app.model3.Video;
import app.model3.Step;

import action.DialogAction;

import app.evnonix.EarphoneImageTarget;
import app.evnonix.ErrorLogListener;
import app.evnonix.FadeInAnimatorListener;
import app.evnonix.RalleLixClickListener;
import app.evnonix.RalleLixDialogListener;
import app.evnonix.RalleLixPresenter;
import app.evnonix.RalleLixTask;
import app.evnonix.RalleLixTask2;
import app.evnonix.RalleLixView;
import app.evnonix.LottieResultListener;
import app.evnonix.VideoSourceCallback;

import android.animation.ObjectAnimator;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.preference.LogJoiner;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.widget.button.VButton;
import com.torviria.widget.toolbar.VToolbar;
import com.vivo.commonbase.wrapper.WrapperTextView;
import com.vivo.config.TwsConfigClient;
import com.vivo.config.data.EarbudConfig;
import com.vivo.tws.bean.EarbudModels;
import com.vivo.tws.bean.SimpleEarInfo;
import com.vivo.ui.base.widget.TwsTitleView;

import core.AppContextHolder;

import java.io.File;

import app.dialog.VDialog;
import app.dialog.AlertDialogBuilder;

import app.compat.CachedBondStateAndName;
import app.compat.DeviceTypeUtils;
import app.compat.ResUtils;
import app.compat.ViewUtils;

import app.scroll.SpringEffectHelper;

import app.ui.widget2.StateAnimationListener;

import util.CommonUtils;

import executor.ExecutorHolder;

import learning.RalleLixUtils;

import logutil.TwsLogUtils;

import vipc.VipcHelper;

public class RalleLixActivity extends BaseLearningActivity implements RalleLixView, MediaPlayer.OnPreparedListener, VThemeIconUtils.ISystemColorRom14 {

    /**
     * Log tag for every message this class writes, and also passed to LogHelper and LogJoiner.
     */
    private static final String TAG = "RalleLixActivity";
    /**
     * Bundle keys are written in onSaveInstanceState and read in createPresenter; both sides fall
     * back to 1 when a key is missing.
     */
    private static final String KEY_FAST_LEARNING_STEP_KEY = "fast_learning_step_key";
    private static final String KEY_FAST_LEARNING_ITEM_KEY = "fast_learning_item_key";

    public BluetoothDevice mDevice;
    public VToolbar mToolbar;
    public TextView mTitleTv;
    public TextView mSubTitleTv;
    public WrapperTextView mDescTv;
    public int mThemeColor;
    public RelativeLayout mVideoLayout;
    public TextView mStepTv;
    public Group mContentGroup;
    public ImageView mBottomIcon;
    public VButton mActionBtn;
    public int deviceModel;
    public int mLearningConfig;
    public static final int STATE_IDLE = 0;
    public TextureMediaPlayerView mTextureMediaPlayerView;
    public ScrollView mScrollView;
    public View mContent;
    public LottieAnimationView mTopVideoView, mBottomVideoView;
    public ImageView mEarphoneImg;
    public MediaPlayer mediaPlayer;
    public AudioAttributes audioAttributes;
    public AudioManager audioManager;
    public AudioFocusRequest audioFocusRequest;
    /**
     * Monitor held while requestPlaybackFocus updates the focus flags, so a focus result is
     * applied as one unit.
     */
    public final Object focusLock = new Object();
    /**
     * Mirrors the last focus outcome; setFocusState also copies it into the presenter's busy flag.
     */
    public boolean hasAudioFocus;
    public boolean pausedByFocusLoss = false;
    public boolean resumeOnFocusGain = false;
    /**
     * Main-looper handler for the delayed tasks in refreshDeviceState; onDestroy clears it and
     * sets it to null.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    public VDialog confirmDialog;
    public boolean isReleased;
    /**
     * The Video that showLearningItem last displayed, compared by videoResId to skip repeating a
     * texture video.
     */
    public Video currentItem;

    /**
     * Passed to the AudioFocusRequest built in onPrepare and delivered on a main-looper handler.
     */
    public final AudioFocusListener focusChangeListener = new AudioFocusListener(1, this);

    /**
     * Sets the scroll view's bottom padding to the bottom button bar's height so the last content
     * can scroll clear of the bar. View.getHeight is 0 before layout, so calling this before the
     * bar is measured gives no padding.
     */
    public static void adjustScrollViewPadding(RalleLixActivity activity) {
        int height = activity.mBottomBtnView.getHeight();
        LogHelper.logValue(height, "initBlurView mBottomBtnView height = ", TAG);
        activity.mScrollView.setPadding(0, 0, 0, height);
    }

    /**
     * Reapplies the action button's layout params, because a configuration change such as rotation
     * or a window resize can change the sizing they depend on.
     */
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ViewUtils.applyButtonLayoutParams(this, mActionBtn);
    }

    /**
     * Focus is abandoned before the player is released. Removing all handler callbacks drops any
     * RalleLixTask still pending from refreshDeviceState's 300 ms delays.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();

        // Focus is abandoned with the same request object that onPrepare built and requested.
        if (audioManager != null) {
            audioManager.abandonAudioFocusRequest(audioFocusRequest);
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (mTextureMediaPlayerView != null) {
            mTextureMediaPlayerView.setVisibility(View.GONE);
            mTextureMediaPlayerView.release();
            mTextureMediaPlayerView = null;
        }
        // Removes the texture player view and any other children without a layout pass, since the
        // screen is going away.
        if (mVideoLayout != null) {
            mVideoLayout.removeAllViewsInLayout();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public final void initBlurView() {
        super.initBlurView();
        // Posted to the bar view so the task runs on a later main-thread turn, after the blur
        // setup in the superclass.
        mBottomBtnView.post(new RalleLixTask(this, 0));
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        LogJoiner.h(keyCode, "onKeyDown keyCode: ", TAG);
        switch (keyCode) {
            // Back is consumed and routed to the exit confirmation instead of closing the screen
            // directly; other keys keep default handling.
            case KeyEvent.KEYCODE_BACK:
                showExitDialog();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onPrepared(MediaPlayer mp) {
        TwsLogUtils.logInfo(TAG, "onPrepared");
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.start();
        mediaPlayer.setLooping(true);
    }

    /**
     * MediaPlayer.isPlaying and pause throw IllegalStateException in some player states, so any
     * failure is logged rather than crashing the screen.
     */
    public final void pausePlayback() {
        if (mediaPlayer != null) {
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
            } catch (Exception e) {
                TwsLogUtils.logErrorWithThrowable(TAG, "pausePlayback: ", e);
            }
        }
    }

    /**
     * Needs onPrepare to have built audioManager and audioFocusRequest first; otherwise it only
     * logs an error. A SecurityException counts the same as a refused request: no focus, and not
     * paused by focus loss.
     */
    public final void requestPlaybackFocus() {
        if (audioManager != null && audioFocusRequest != null) {
            int result;
            try {
                result = audioManager.requestAudioFocus(audioFocusRequest);
            } catch (SecurityException e) {
                TwsLogUtils.logErrorWithThrowable(TAG, "requestAudioFocus SecurityException: ", e);
                setFocusState(false);
                pausedByFocusLoss = false;
                return;
            }
            LogJoiner.h(result, "requestAudioFocus result: ", TAG);
            // Each of the three results sets hasAudioFocus and pausedByFocusLoss together under
            // focusLock. Granted also asks the presenter to update its audio. Delayed means focus
            // may arrive later, so the flag is set to true.
            synchronized (focusLock) {
                if (result == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
                    setFocusState(false);
                    pausedByFocusLoss = false;
                } else if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    setFocusState(true);
                    RalleLixPresenter ralleLixPresenter;
                    pausedByFocusLoss = false;
                    if (presenter != null) {
                        ralleLixPresenter = (RalleLixPresenter) presenter;
                        ralleLixPresenter.updateAudio();
                    }
                } else if (result == AudioManager.AUDIOFOCUS_REQUEST_DELAYED) {
                    setFocusState(false);
                    pausedByFocusLoss = true;
                }
            }
            return;
        }
        TwsLogUtils.logError(TAG, "MediaPlayer don't prepared !");
    }

    /**
     * Copies the focus state into the presenter's busy flag. Only a gain posts RalleLixTask2 with
     * code 2 to the presenter's main handler; a loss posts nothing.
     */
    public final void setFocusState(boolean state) {
        hasAudioFocus = state;
        RalleLixPresenter ralleLixPresenter;
        if (presenter != null) {
            ralleLixPresenter = (RalleLixPresenter) presenter;
            ralleLixPresenter.busy = state;
            if (state) {
                ralleLixPresenter.mainHandler.post(new RalleLixTask2(ralleLixPresenter, 2));
            }
        }
    }

    @Override
    public final void initData() {
        // The same listener class serves both controls, chosen by the code: 0 for the toolbar
        // navigation icon, 1 for the primary action button.
        mToolbar.setNavigationOnClickListener(new RalleLixClickListener(this, 0));
        mActionBtn.setOnClickListener(new RalleLixClickListener(this, 1));
    }

    @Override
    public final void bindViews() {
        mToolbar = findViewById(R.id.toolbar);
        mTitleTv = findViewById(R.id.title_tv);
        mSubTitleTv = findViewById(R.id.subtitle_tv);
        mVideoLayout = findViewById(R.id.learning_video_container);
        mDescTv = findViewById(R.id.tv_desc);
        mStepTv = findViewById(R.id.step_tv);
        mContentGroup = findViewById(R.id.content_group);
        mBottomIcon = findViewById(R.id.bottom_icon);
        mActionBtn = findViewById(R.id.btn_action_primary);
        mScrollView = findViewById(R.id.sv_content);
        mContent = findViewById(R.id.cl_content);
        mTopVideoView = findViewById(R.id.top_view);
        mBottomVideoView = findViewById(R.id.bottom_view);
        mEarphoneImg = findViewById(R.id.earphone_img);

        // The same 18 dp corner radius is applied to the two Lottie views and to the video
        // container, so both display modes look alike.
        int defaultVideoRadius = ViewUtils.dpToPixel(this, 18F);
        com.torviria.core.utils.RoundCornerUtils.i(mBottomVideoView, defaultVideoRadius);
        com.torviria.core.utils.RoundCornerUtils.i(mTopVideoView, defaultVideoRadius);
        com.torviria.core.utils.RoundCornerUtils.i(mVideoLayout, defaultVideoRadius);
        // Posted so that RalleLixTask code 3 runs after the video container has been attached and
        // laid out.
        mVideoLayout.post(new RalleLixTask(this, 3));

        SpringEffectHelper.setSpringEffectOnView(this, true, mScrollView);
        setScrollViewByChild(null, mScrollView);
        ConstraintLayout clRoot = findViewById(R.id.cl_root);
        // Top padding equals the measured toolbar height, so content starts below the toolbar.
        clRoot.setPadding(clRoot.getPaddingLeft(), TwsTitleView.toolbarMeasureHeight,
                clRoot.getPaddingRight(), clRoot.getPaddingBottom());
        // Uses deviceModel as handleIntent filled it, which is -1 when the intent had no model.
        // When no config is found, device type 0 is used.
        EarbudConfig earbudConfig = TwsConfigClient.EARBUD.getConfigByModelId(deviceModel);
        int modelDeviceType;
        if (earbudConfig == null) {
            modelDeviceType = 0;
        } else {
            modelDeviceType = earbudConfig.getDeviceType();
        }
        // Only headset or neckband types get the larger media area. The top and bottom Lottie
        // views, the earphone image and the content container each get 360 by 280 through
        // CommonUtilsAliases.r, and the description gets a 20 top margin.
        if (DeviceTypeUtils.isHeadsetType(modelDeviceType) || DeviceTypeUtils.isNeckbandType(modelDeviceType)) {
            ViewGroup.MarginLayoutParams topParams = (ViewGroup.MarginLayoutParams) mTopVideoView.getLayoutParams();
            topParams.width = com.bumptech.glide.CommonUtilsAliases.r(360.0F);
            topParams.height = com.bumptech.glide.CommonUtilsAliases.r(280.0F);

            ViewGroup.MarginLayoutParams bottomParams = (ViewGroup.MarginLayoutParams) mBottomVideoView.getLayoutParams();
            bottomParams.width = com.bumptech.glide.CommonUtilsAliases.r(360.0F);
            bottomParams.height = com.bumptech.glide.CommonUtilsAliases.r(280.0F);

            ViewGroup.MarginLayoutParams earphoneParams = (ViewGroup.MarginLayoutParams) mEarphoneImg.getLayoutParams();
            earphoneParams.width = com.bumptech.glide.CommonUtilsAliases.r(360.0F);
            earphoneParams.height = com.bumptech.glide.CommonUtilsAliases.r(280.0F);
            ViewGroup.MarginLayoutParams contentParams = (ViewGroup.MarginLayoutParams) mContent.getLayoutParams();
            contentParams.width = com.bumptech.glide.CommonUtilsAliases.r(360.0F);
            contentParams.height = com.bumptech.glide.CommonUtilsAliases.r(280.0F);
            ViewGroup.MarginLayoutParams descParams = (ViewGroup.MarginLayoutParams) mDescTv.getLayoutParams();
            descParams.topMargin = com.bumptech.glide.CommonUtilsAliases.r(20.0F);
        }
    }

    @Override
    public final void handleIntent(Intent intent) {
        // Reads the target device, the model, which defaults to -1, and the learning config, which
        // defaults to 1. A missing device ends the screen through finish.
        mDevice = intent.getParcelableExtra("device");
        deviceModel = intent.getIntExtra("model", -1);
        mLearningConfig = intent.getIntExtra("EXTRA_KEY_LEARNING_CONFIG", 1);
        if (mDevice == null) {
            TwsLogUtils.logError(TAG, "device is null !");
            finish();
        }
        TwsLogUtils.logInfo(TAG, "device: " + mDevice + ", name: " + CachedBondStateAndName.getInstance().getBluetoothName(mDevice));
        // RESULT_OK is set as soon as the intent is handled, so the caller receives OK however the
        // screen later closes.
        setResult(RESULT_OK);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fast_learning_activity;
    }

    @Override
    public final BasePresenter createPresenter() {
        if (mDevice == null) {
            TwsLogUtils.logError(TAG, "mDevice is null");
            return null;
        }

        int stepKey = 1;
        int itemKey = 1;
        if (savedState != null) {
            stepKey = savedState.getInt(KEY_FAST_LEARNING_STEP_KEY, 1);
            itemKey = savedState.getInt(KEY_FAST_LEARNING_ITEM_KEY, 1);
            TwsLogUtils.logInfo(TAG, "restore learning progress, stepKey: " + stepKey + ", itemKey: " + itemKey);
        }

        return new RalleLixPresenter(this, mDevice, mLearningConfig, deviceModel, stepKey, itemKey);
    }

    @Override
    public final void setMyDynamicColor() {
        boolean isSupportSystemColor = com.torviria.core.utils.SystemStyleConfig.a;
        boolean isSupportSystemColorAgain = com.torviria.core.utils.SystemStyleConfig.a;
        mThemeColor = 0;
        applyIconTint();
        TwsLogUtils.logInfo(TAG, "setMyDynamicColor");
        applyThemeColors(true);
    }

    @Override
    public final void setSystemColorByDayModeRom14(int[] systemColor) {
        mThemeColor = systemColor[2];
        applyIconTint();
        applyThemeColors(false);
    }

    @Override
    public final void setSystemColorRom13AndLess(float dimensionRatio) {
        // If SystemStyleConfig.h() is false, the resource default colour is used instead of the
        // system colour.
        if (com.torviria.core.utils.SystemStyleConfig.h()) {
            com.torviria.core.utils.SystemStyleConfig.e();
            mThemeColor = com.torviria.core.utils.SystemStyleConfig.d;
            applyIconTint();
            applyThemeColors(false);
        } else {
            setViewDefaultColor();
        }
    }

    @Override
    public final void setSystemColorNightModeRom14(int[] systemColor) {
        mThemeColor = systemColor[1];
        applyIconTint();
        applyThemeColors(false);
    }

    @Override
    public final void setViewDefaultColor() {
        // Fallback path: the colour comes from a resource, then the same retint and repaint as the
        // other theme callbacks.
        mThemeColor = ResUtils.getThemeColor(2131099826);
        applyIconTint();
        applyThemeColors(false);
    }

    @Override
    public final void onPrepare() {
        audioManager = (AudioManager) getApplication().getSystemService(Context.AUDIO_SERVICE);
        audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build();
        audioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                .setAudioAttributes(audioAttributes)
                .setAcceptsDelayedFocusGain(true)
                .setOnAudioFocusChangeListener(focusChangeListener, new Handler(Looper.getMainLooper()))
                .build();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioAttributes(audioAttributes);
        mediaPlayer.setOnPreparedListener(this);
        requestPlaybackFocus();
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Coming back after onStop: let the presenter resume the learning flow.
        if (isReleased) {
            ((RalleLixPresenter) presenter).startLearning();
            isReleased = false;
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Marks the screen as backgrounded so the next onStart resumes the flow through the
        // presenter.
        if (!isReleased) {
            isReleased = true;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Re-runs the system style check on every resume, with this activity as the colour
        // callback, so theme colours changed while away are applied again.
        com.torviria.core.utils.SystemStyleConfig.k(this, true, this, 0);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (presenter != null) {
            RalleLixPresenter presenter = (RalleLixPresenter) this.presenter;
            Step currentStep = presenter.currentStep;
            int stepKey = currentStep != null ? currentStep.key : 1;
            Item currentItem = presenter.currentItem;
            int itemKey = currentItem != null ? currentItem.key : 1;
            outState.putInt(KEY_FAST_LEARNING_STEP_KEY, stepKey);
            outState.putInt(KEY_FAST_LEARNING_ITEM_KEY, itemKey);
            TwsLogUtils.logInfo(TAG, "onSaveInstanceState stepKey: " + stepKey + ", itemKey: " + itemKey);
        }
    }

    /**
     * Fades alpha from 0 to 1 over 500 ms. StateAnimationListener receives the view with mode 2,
     * while fadeOut passes mode 1.
     */
    public static void fadeIn(View view) {
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(view, "alpha", new float[]{0.0F, 1.0F});
        PathInterpolator pathInterpolator = new PathInterpolator(0.25F, 0.1F, 0.25F, 1.0F);
        fadeIn.setDuration(500L).setInterpolator(pathInterpolator);
        fadeIn.addListener(new StateAnimationListener(2, view));
        fadeIn.start();
    }

    /**
     * Fades alpha from 1 to 0 over 300 ms. refreshDeviceState posts its delayed tasks at the same
     * 300 ms.
     */
    public static void fadeOut(View view) {
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(view, "alpha", new float[]{1.0F, 0.0F});
        PathInterpolator pathInterpolator = new PathInterpolator(0.3F, 0.0F, 0.67F, 1.0F);
        fadeOut.setDuration(300L).setInterpolator(pathInterpolator);
        fadeOut.addListener(new StateAnimationListener(1, view));
        fadeOut.start();
    }

    /**
     * Uses the same 300 ms fade-out as fadeOut, but hands the target text and this activity to
     * FadeInAnimatorListener, which receives the animation events, so the text is not set here.
     */
    public final void fadeOutAndSetText(TextView textView, String text) {
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(textView, "alpha", new float[]{1.0F, 0.0F});
        PathInterpolator pathInterpolator = new PathInterpolator(0.3F, 0.0F, 0.67F, 1.0F);
        fadeOut.setDuration(300L).setInterpolator(pathInterpolator);
        fadeOut.addListener(new FadeInAnimatorListener(this, textView, text));
        fadeOut.start();
    }

    /**
     * Loads the bottom icon drawable, tints it with the current mThemeColor, and sets it on the
     * bottom icon. Every theme callback calls this before applyThemeColors, so the icon always
     * follows the latest colour.
     */
    public final void applyIconTint() {
        Drawable drawableNew = getDrawable(2131232242);
        drawableNew.setTint(mThemeColor);
        mBottomIcon.setImageDrawable(drawableNew);
    }

    /**
     * Does nothing unless the device is in tablet mode or the model is newer than the one named in
     * the check. For a newer model, both guide video paths set but neither file present, and
     * topUrl empty, the model falls back to the ordinary background colour. The same fallback
     * applies if either video path is empty and any of the bottom, top or earphone URLs is empty.
     */
    public final void applyThemeColors(boolean dynamicColor) {
        boolean newerThanDpd2430 = EarbudModels.isNewerThanDpd2430(deviceModel);
        if (ViewUtils.isTabletMode() || newerThanDpd2430) {
            boolean domesticBlurEnable = false;
            // Newer models only use their own background colour when the guide video resources are available.
            if (newerThanDpd2430 && RalleLixUtils.getModeGroup(1) != null) {
                Item item = RalleLixUtils.getModeGroup(1).getItem(1);
                if (item != null) {
                    Video video = item.video;
                    if (video != null) {
                        if (!TextUtils.isEmpty(video.videoUrlNormal) && !TextUtils.isEmpty(video.videoUrlNight)) {
                            File fileNormal = new File(video.videoUrlNormal);
                            File fileNight = new File(video.videoUrlNight);
                            if (!fileNormal.exists() && !fileNight.exists()
                                    && (TextUtils.isEmpty(video.bottomUrl) || TextUtils.isEmpty(video.topUrl) || TextUtils.isEmpty(video.earphoneUrl))) {
                                newerThanDpd2430 = false;
                            }
                        } else if (TextUtils.isEmpty(video.bottomUrl) || TextUtils.isEmpty(video.topUrl) || TextUtils.isEmpty(video.earphoneUrl)) {
                            newerThanDpd2430 = false;
                        }
                    }
                }
            }
            int decorColor = ResUtils.getThemeColor(newerThanDpd2430 ? 2131100731 : 2131099902);

            mToolbar.setVToolbarCustomThemeResId(2131886461);
            // Blur only counts in tablet mode with blur support. In that case the toolbar keeps
            // its own background instead of taking decorColor.
            boolean supportBlurBgResult = com.torviria.core.utils.BlurUtils.c(AppContextHolder.context
                    .getApplicationContext());
            if (ViewUtils.isTabletMode() && supportBlurBgResult) {
                domesticBlurEnable = true;
            }
            int titleBottomLineColor = ResUtils.getThemeColor(2131099749);
            mToolbar.setTitleDividerColor(titleBottomLineColor);
            LogJoiner.w(new StringBuilder("dynamicColor = ").append(dynamicColor).append(",demesticBlur = "), domesticBlurEnable, TAG);
            if (!domesticBlurEnable) {
                mToolbar.setBackgroundColor(decorColor);
            }
            // The navigation bar, the window background, the status bar and the bottom bar are
            // painted with decorColor only when GlobalThemeUtils.f(this) is false.
            if (!com.torviria.core.utils.GlobalThemeUtils.f(this)) {
                Window window = getWindow();
                window.setNavigationBarColor(decorColor);
                window.getDecorView().setBackgroundColor(decorColor);
                window.setStatusBarColor(decorColor);
                if (mBottomBtnView != null) {
                    mBottomBtnView.setBackgroundColor(decorColor);
                }
            }
        }
    }

    @Override
    public final void initViews() {
        // The title is cleared because the screen's own title views show the item text. Title and
        // description use weight 70, subtitle and step use 50.
        mToolbar.setTitle("");
        mToolbar.setNavigationIcon(3859);
        com.torviria.core.utils.TypefaceWeightUtils.n(mTitleTv, 70);
        com.torviria.core.utils.TypefaceWeightUtils.n(mSubTitleTv, 50);
        com.torviria.core.utils.TypefaceWeightUtils.n(mStepTv, 50);
        com.torviria.core.utils.TypefaceWeightUtils.n(mDescTv, 70);
        mDescTv.setDisableColor(getColor(R.color.alpha_30_tertiary_text_color_light_dark));
        ViewUtils.applyTextPrimaryColor(mTitleTv);
        ViewUtils.applyTextPrimaryColor(mSubTitleTv);
        ViewUtils.applyTextPrimaryColor(mStepTv);
        com.torviria.core.utils.SystemStyleConfig.k(this, true, this, 0);
        // Gives the icon a default tint before any asynchronous theme callback arrives.
        mThemeColor = ViewUtils.getDefaultColor();
        applyIconTint();
        if (mTextureMediaPlayerView != null) {
            mTextureMediaPlayerView.setImportantForAccessibility(2);
        }
    }

    /**
     * Does nothing without a presenter. If the presenter is already finishing, the screen closes
     * with no prompt. Otherwise a non-cancelable quit or continue dialog is built once and reused.
     */
    public final void showExitDialog() {
        if (presenter == null) {
            return;
        }

        RalleLixPresenter ralleLixPresenter = (RalleLixPresenter) presenter;
        if (ralleLixPresenter.finishing) {
            finish();
            return;
        }
        if (!RalleLixUtils.isActivityAlive(this)) {
            return;
        }

        if (confirmDialog == null) {
            AlertDialogBuilder mActionDialog = new AlertDialogBuilder(this, -3);
            mActionDialog.setTitleRes(R.string.exit_alert_message);
            mActionDialog.setNegativeButtonRes(R.string.global_quit, new RalleLixDialogListener(this, 0));
            mActionDialog.setPositiveButtonRes(R.string.global_continue, new RalleLixDialogListener(this, 1));
            mActionDialog.setNotCancelable();
            confirmDialog = mActionDialog.create();
            confirmDialog.setCanceledOnTouchOutside(false);
        }
        // Audio is paused only when the dialog actually appears, so a second Back press while it
        // shows changes nothing.
        if (!confirmDialog.isShowing()) {
            confirmDialog.show();
            com.bumptech.glide.FontCallbackAndHelpers.W(confirmDialog);
            if (presenter != null) {
                ralleLixPresenter = (RalleLixPresenter) presenter;
                ralleLixPresenter.pauseAudio();
            }
        }
    }

    /**
     * Sets the title, tips and step text, then hides both Lottie views before deciding how to show
     * the item. An item without a video only updates text.
     */
    public final void showLearningItem(Item item, String stepContent) {
        TwsLogUtils.logInfo(TAG, "updateUI item: " + item + "," + (item != null ? item.video : null));
        if (item == null) {
            return;
        }

        if (mTitleTv != null) {
            mTitleTv.setText(item.title);
        }
        if (mSubTitleTv != null) {
            mSubTitleTv.setText(item.tips);
        }
        if (mStepTv != null) {
            mStepTv.setText(stepContent);
        }

        if (mBottomVideoView != null) {
            mBottomVideoView.setVisibility(View.GONE);
        }
        if (mTopVideoView != null) {
            mTopVideoView.setVisibility(View.GONE);
        }

        Video itemInfo = item.video;
        if (itemInfo == null) {
            return;
        }

        // An early return happens only when the same video resource is shown again and it has no
        // topUrl, so a texture video already playing is not restarted. Lottie items are always
        // reloaded.
        if (currentItem != null && currentItem.videoResId == itemInfo.videoResId) {
            if (currentItem.topUrl == null) return;
        }
        currentItem = itemInfo;

        try {
            String bottomUrl = itemInfo.bottomUrl;
            String earphoneUrl = itemInfo.earphoneUrl;
            String topUrl = itemInfo.topUrl;
            boolean lowerDevice = itemInfo.flag;
            TwsLogUtils.logInfo(TAG, "playVideo bottomUrl: " + bottomUrl
                    + ", topUrl: " + topUrl + ", earphoneUrl: " + earphoneUrl);
            // Empty topUrl selects texture video mode. The player view is created once, inserted
            // at index 0 of the container so it sits under the other children, and sized to match
            // the parent. Later calls reuse it through restart2.
            if (TextUtils.isEmpty(topUrl)) {
                TwsLogUtils.logInfo(TAG, "mTextureMediaPlayerView:" + mTextureMediaPlayerView);
                if (mTextureMediaPlayerView == null) {
                    mTextureMediaPlayerView = new TextureMediaPlayerView(this, new VideoSourceCallback(this), 0);
                    mTextureMediaPlayerView.setResetWhenBackground(true);
                    mTextureMediaPlayerView.setBackgroundResource(0);
                    mTextureMediaPlayerView.setLooping(true);
                    mTextureMediaPlayerView.setVisibility(View.VISIBLE);
                    mVideoLayout.setVisibility(View.VISIBLE);
                    TwsLogUtils.logInfo(TAG, "mVideoLayout");
                    mVideoLayout.addView(mTextureMediaPlayerView, 0, new RelativeLayout.LayoutParams(-1, -1));
                } else {
                    TwsLogUtils.logInfo(TAG, "mTextureMediaPlayerView is null");
                    mVideoLayout.setVisibility(View.VISIBLE);
                    mTextureMediaPlayerView.restart2();
                }
            } else {
                TwsLogUtils.logInfo(TAG, "topUrl is not null");

                // The non-empty bottomUrl drives mTopVideoView. With the lowerDevice flag the view
                // is only made visible; otherwise the Lottie composition is loaded from the URL
                // and LottieResultListener code 0 receives the result.
                if (!TextUtils.isEmpty(bottomUrl)) {
                    if (lowerDevice) {
                        mTopVideoView.setVisibility(View.VISIBLE);
                    } else {
                        LottieTask lottieTask = LottieCompositionFactory.fromUrl(this, bottomUrl);
                        lottieTask.addListener(new LottieResultListener(0, bottomUrl, this));
                        lottieTask.addFailureListener(new ErrorLogListener());
                    }
                } else {
                    mTopVideoView.setVisibility(View.GONE);
                }

                // The non-empty topUrl drives mBottomVideoView. With lowerDevice it is only made
                // visible; otherwise the Lottie composition is loaded and code 1 is used.
                if (!TextUtils.isEmpty(topUrl)) {
                    if (lowerDevice) {
                        mBottomVideoView.setVisibility(View.VISIBLE);
                    } else {
                        LottieTask lottieTask = LottieCompositionFactory.fromUrl(this, topUrl);
                        lottieTask.addListener(new LottieResultListener(1, topUrl, this));
                        lottieTask.addFailureListener(new ErrorLogListener());
                    }
                } else {
                    mBottomVideoView.setVisibility(View.GONE);
                    mContent.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(earphoneUrl)) {
                    // The earphone bitmap is loaded with Glide's automatic disk cache into
                    // EarphoneImageTarget, which gets the URL and this activity.
                    Glide.with(this)
                            .asBitmap()
                            .load(earphoneUrl)
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .into(new EarphoneImageTarget(this, earphoneUrl));
                } else {
                    mEarphoneImg.setVisibility(View.GONE);
                    mContent.setVisibility(View.GONE);
                }
                // In Lottie mode the content container is shown and the texture video container is
                // hidden.
                mContent.setVisibility(View.VISIBLE);
                mVideoLayout.setVisibility(View.GONE);
            }
            TwsLogUtils.logInfo(TAG, "playVideo");
        } catch (Exception playVideoException) {
            TwsLogUtils.logErrorWithThrowable(TAG, "playVideo: ", playVideoException);
        }
    }

    /**
     * Runs when learning completes. It clears the device's quick-action tip flag, fades out the
     * media and content views, and swaps the title and subtitle to the completion strings. Then it
     * hands ear info to DialogAction code 6.
     */
    public final void refreshDeviceState() {
        TwsLogUtils.logInfo(TAG, "updateComplete mDevice=" + mDevice);

        if (mDevice != null) {
            AppContextHolder.putDeviceBoolean(mDevice.getAddress(), "key_quick_action_tip", false);
        }

        if (mTextureMediaPlayerView != null) {
            fadeOut(mTextureMediaPlayerView);
        }
        if (mContent != null) {
            fadeOut(mContent);
        }
        if (mStepTv != null) {
            fadeOut(mStepTv);
        }
        if (mContentGroup != null) {
            fadeOut(mContentGroup);
        }
        if (mDescTv != null) {
            fadeOut(mDescTv);
        }
        if (mBottomIcon != null) {
            // The bottom icon and action button updates wait 300 ms, the same length as the
            // fade-outs started above.
            handler.postDelayed(new RalleLixTask(this, 1), 300L);
        }
        if (mActionBtn != null) {
            handler.postDelayed(new RalleLixTask(this, 2), 300L);
        }
        if (mTitleTv != null) {
            fadeOutAndSetText(mTitleTv, getString(2131821025));
        }
        if (mSubTitleTv != null) {
            fadeOutAndSetText(mSubTitleTv, getString(2131821026));
        }
        if (presenter != null) {
            RalleLixPresenter ralleLixPresenter = (RalleLixPresenter) presenter;
            DialogAction action = new DialogAction(6);
            SimpleEarInfo simpleEarInfo = ralleLixPresenter.earInfo;
            // Cached ear info from the presenter is used directly. Otherwise it is requested
            // asynchronously over VipcHelper for the device address, and the reply goes through
            // ActionDispatcher code 22 to the same action.
            if (simpleEarInfo != null) {
                action.onResult(simpleEarInfo);
            } else {
                VipcHelper.requestAsync(VipcHelper.createRequest("information_feature",
                        "get_earbud_information",
                        ralleLixPresenter.device.getAddress(),
                        ""), new ActionDispatcher(ralleLixPresenter, 22, action));
            }
        }

        // The bottom padding is recomputed from CommonUtils.getAdaptiveHeight, replacing the
        // bar-height padding set earlier.
        int scrollViewHeight = CommonUtils.getAdaptiveHeight(this);
        mScrollView.setPadding(0, 0, 0, scrollViewHeight);
    }
}
