/*
 * Runs an interactive hearing test over the connected earbuds: each case of a QuickTestList is
 * played as a sine tone on a SinePlaybackThread, while a NoiseRecordThread measures ambient noise
 * in the background. Button presses go out first as an asynchronous earbud-status request; answers
 * are recorded in onQuickCaseCheck, which advances the list, the progress bar and text, and the
 * charts, then restarts the tone for the next case. resumeTest and pauseTest start and stop the
 * tone, audio focus, noise recording, timer messages and effect sender together, and they flip the
 * shared testState between 301 (running) and 302. Lifecycle and wear callbacks call these two
 * methods, while connection changes only stop or restart the tone and timers. When the last case
 * is answered the test stops and a rank from 0 to 99 is derived; then either the detail page opens
 * or a result dialog appears, with a warning when the final noise level is above -40.
 */
package com.vivo.tws.settings.dalvaria.view;


import app.media.ui.TwsDispatchTask;
import app.media.ui.ViewAnimatorUpdater;

import effect.EarEffectSender;

import app.dalvaria.ui.AnimatorCallbackListener;
import app.dalvaria.ui.HumanBaseActivity;
import app.dalvaria.ui.RenviLiaTestClickListener;
import app.dalvaria.ui.MessageHandlerCallback;

import sine.SineParams;

import ui.curve.ChartPoint;
import ui.curve.PointCurve;

import app.equalizer.QuickTestList;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.bumptech.glide.FontCallbackAndHelpers;
import com.torviria.widget.button.VButton;
import com.torviria.widget.toolbar.VToolbar;
import com.vivo.audiofx.earadaptor.utils.EAParamsSet;
import com.vivo.audiofx.earadaptor.utils.RMSUtil;
import com.vivo.tws.R;
import com.vivo.tws.bean.RenviLiaBean;
import com.vivo.tws.settings.dalvaria.widget.RenviLiaChartView;
import com.vivo.ui.base.widget.TwsTitleView;
import com.vivo.videoeditorsdk.superresolution.StringUtils2;

import app.model2.BinauralParam;

import chartview.ChartStyle;
import chart.ChartView;

import app.chart.LabelPosition;

import app.concurrent.TaskExecutor;

import app.delegate.ActionDispatcher;
import app.delegate.ClickDispatcher;

import app.dialog.AlertDialogBuilder;
import app.dialog.VDialog;

import app.compat.ViewUtils;

import app.scroll.SpringEffectHelper;

import audio.detect.NoiseDetectState;
import audio.detect.NoiseRecordThread;
import audio.detect.SinePlaybackThread;

import interpolator.CubicBezierInterpolator;

import ear.human.RenviLiaConstants;
import ear.human.RenviLiaRepository;

import appcontext.AppContextHolder;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

import learning.RalleLixUtils;

import logutil.TwsLogUtils;

import vipc.helper.VipcHelper2;

public class RenviLiaTestActivity extends HumanBaseActivity implements View.OnClickListener {

    public static final int DEFAULT_INDEX = 0;

    // 发射的正弦波
    public SineParams sineParams;

    /**
     * 301 while a test is running (set by resumeTest) and 302 otherwise; pauseTest, the end of the
     * test and onDestroy all reset it to 302, and onConnectedChanged and onWearStateChanged branch
     * on it.
     */
    public int testState = 302; // 实时状态

    public int messageDelay = 200;

    public PointCurve leftCurve;
    public PointCurve rightCurve;
    public RenviLiaChartView leftChart;
    public RenviLiaChartView rightChart;
    public ProgressBar progressBar;

    public final float[] leftBuffer = new float[64]; // 长度 64
    public final float[] rightBuffer = new float[64];

    /**
     * Values behind the two 64-point gain curves built in onCreate; the arrays are freshly
     * allocated, so every point starts at 0.
     */
    public final float[] leftGains = new float[64];
    public final float[] rightGains = new float[64];
    /**
     * Configured in onCreate around one 450 ms animator that runs from 0 to 1, with listeners
     * bound to this activity; nothing in this class starts it.
     */
    public final AnimatorSet animatorSet = new AnimatorSet();
    public GradientDrawable gradientBackground;
    public QuickTestList quickTestList;

    public RenviLiaRepository earRepository;
    /**
     * Set just before the detail page or result dialog is shown, so a repeated end-of-test call
     * shows neither one again.
     */
    public boolean resultShown = false; // 结果是否显示
    /**
     * Built lazily by showExitDialog and reused on every later back press.
     */
    public VDialog mExitTestDialog;

    public EarEffectSender earEffectSender;

    public BinauralParam binauralParam;
    /**
     * Stays 50 until the test ends; onQuickCaseCheck then replaces it with the computed rank,
     * clamped to at most 99.
     */
    public int testRank = 50;

    public TextView progressText;
    public VButton primaryButton;
    public LinearLayout bottomLayout;

    public VButton secondaryButton;
    /**
     * Only its scanner index is set here; resumeTest hands it to earEffectSender.start.
     */
    public final RenviLiaBean renviLiaBean = new RenviLiaBean();
    public NoiseDetectState noiseDetectState;

    /**
     * Read from the launching intent, 0 when absent; any nonzero value is passed on as a
     * has-scanner flag to EarEffectSender and the detail page.
     */
    public int scannerIndex = 0;
    public EAParamsSet paramsSet;

    /**
     * Messages used here: 100 is queued 100 ms after each answered case, 101 is queued 5 s after
     * start, resume or reconnect, 104 is queued 5 s after resume, and 102 is only ever cancelled
     * in this class; MessageHandlerCallback handles them.
     */
    public final Handler uiHandler = new Handler(new MessageHandlerCallback(2, this));

    /**
     * Shows index/total as a whole percent, e.g. 7 of 20 gives 0.35, formatted as "35%". A total
     * of 0 yields NaN or Infinity, which the format prints with its own symbols.
     */
    public final void updateProgressText(int index, int total) {
        float progress = (float) index / total;
        DecimalFormat df;
        try {
            NumberFormat percentFormat = NumberFormat.getInstance(Locale.getDefault());
            df = (DecimalFormat) percentFormat;
            // The localized pattern uses the default locale's percent and digit symbols; if that
            // NumberFormat is not a DecimalFormat (ClassCastException) or the pattern is rejected,
            // the catch below falls back to a plain DecimalFormat with the same pattern.
            df.applyLocalizedPattern("0%");
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("RenviLiaTestActivity", "setProgressTest: ", e);
            df = new DecimalFormat("0%");
        }
        String format = df.format(progress);
        progressText.setText(format);
    }

    /**
     * Records the answer for the current case and advances the list. While cases remain, it
     * reschedules message 100, refreshes the charts and restarts the tone. Once getIndex reaches
     * getTotalCount it ends the test: the tone, timers, audio focus and noise recording stop, the
     * rank is computed, and the outcome depends on checkCheat.
     */
    public final void onQuickCaseCheck(boolean z) {
        TwsLogUtils.logVerbose("RenviLiaTestActivity", "setQuickCaseCheck: " + z);
        quickTestList.setCurrentCheck(z);
        quickTestList.nextCase();
        // nextCase has already moved the index, so the progress bar and the text show the count
        // after this answer.
        progressBar.setProgress(quickTestList.getIndex());
        updateProgressText(quickTestList.getIndex(), quickTestList.getTotalCount());
        if (quickTestList.getIndex() != quickTestList.getTotalCount()) {
            uiHandler.removeMessages(100);
            uiHandler.sendEmptyMessageDelayed(100, 100L);
            updateChartUI();
            // Stop comes before start so the old tone never overlaps the new one;
            // startSinePlayback reads the frequency, gain and channel of the case that nextCase
            // just selected.
            stopSinePlayback();
            startSinePlayback();
            return;
        }

        TwsLogUtils.logVerbose("RenviLiaTestActivity", "endTest");
        stopSinePlayback();
        testState = 302;
        uiHandler.removeMessages(102);
        uiHandler.removeMessages(101);
        RenviLiaRepository earReceiver = earRepository;
        ((AudioManager)earReceiver.effects).abandonAudioFocusRequest((android.media.AudioFocusRequest)earReceiver.gson);
        earReceiver.pauseVolume();
        NoiseDetectState noiseDetectRunnable = noiseDetectState;
        noiseDetectRunnable.running = false;
        // The final noise score is read from RMSUtil when recording stops; below, it decides
        // whether the noise warning is added to the dialog.
        noiseDetectRunnable.noiseLevel = RMSUtil.getScoreDouble();
        TwsLogUtils.logVerbose("EnviNoiseDetect", "stop: " + noiseDetectRunnable.noiseLevel);
        synchronized (noiseDetectRunnable.lock) {
            NoiseRecordThread noiseRecordThread = noiseDetectRunnable.recordThread;
            if (noiseRecordThread != null) {
                noiseRecordThread.close();
                noiseDetectRunnable.recordThread = null;
            }
        }
        double currentLevel = noiseDetectRunnable.noiseLevel;
        // The result is rebuilt from its own left indices, gains and right indices; openDetailPage
        // later reads gains from this field, so it must be set before that call.
        binauralParam = new BinauralParam(quickTestList);
        boolean checkCheat = quickTestList.checkCheat();
        BinauralParam binauralResult = binauralParam;
        binauralParam = new BinauralParam((int[])binauralResult.leftIndices, (int[])binauralResult.gains, (int[])binauralResult.rightIndices);
        int length = binauralParam.size;
        // Both totals start at 1, so neither is ever zero.
        float totalLeft = 1.0f;

        float totalRight = 1.0f;
        for (int i = 0; i < length; i++) {
            totalLeft += Math.abs(((int[])binauralParam.leftValues)[i]);
        }
        TwsLogUtils.logVerbose("BinauralParam", "getTestRank: total_l " + totalLeft);

        for (int i = 0; i < length; i++) {
            totalRight += Math.abs(((int[])binauralParam.rightValues)[i]);
        }

        TwsLogUtils.logVerbose("BinauralParam", "getTestRank: total_r " + totalRight);

        // The rank is the mean of the two totals, each divided by 16 per value. For example, with
        // length 10, a left abs sum of 40 and a right abs sum of 30, the totals are 41 and 31 and
        // the denominator is 160; (0.19375 + 0.25625) / 2 * 100 = 22.5, truncated to 22. With
        // length 0 the division gives Infinity, the int cast gives Integer.MAX_VALUE, and the
        // clamp below yields 99.
        float denominator = length * 16.0f;
        int avgRank = (int)(((totalRight / denominator) + (totalLeft / denominator)) / 2.0f * 100.0f);
        TwsLogUtils.logVerbose("BinauralParam", "getTestRank: rank " + avgRank);
        testRank = avgRank > 99 ? 99 : avgRank;

        // When checkCheat returns true, the result dialog is skipped and the detail page opens
        // directly, which also finishes this activity.
        if (checkCheat) {
            if (!resultShown) {
                resultShown = true;
                openDetailPage();
                return;
            }
            return;
        } else {
            TwsLogUtils.logDebug("RenviLiaTestActivity", "show result dialog, noise: " + currentLevel);
            // above -40 the surroundings count as too noisy
            boolean noisy = currentLevel > -40.0;
            if (!resultShown) {
                resultShown = true;
                // The result dialog is marked not cancelable and ignores outside touches; its one
                // button carries RenviLiaTestClickListener with code 1, and the rank fills the
                // test_result_rank format in the default locale.
                AlertDialogBuilder easDialogBuilder = new AlertDialogBuilder(this, -2);
                easDialogBuilder.setTitle2(getString(R.string.test_result_title));
                easDialogBuilder.setPositiveButton2(getString(R.string.test_result_done), new RenviLiaTestClickListener(this, 1));
                AlertDialogBuilder dialogBuilder = easDialogBuilder.setSubMessage(String.format(Locale.getDefault(),
                     getString(R.string.test_result_rank),
                     testRank)
                    );
                dialogBuilder.setNotCancelable();
                if (noisy) {
                    dialogBuilder.setMessage(getString(R.string.test_result_noise_high));
                }
                VDialog vDialog = dialogBuilder.create();
                vDialog.setCanceledOnTouchOutside(false);
                vDialog.show();
                FontCallbackAndHelpers.W(vDialog);
                return;
            }
            return;
        }
    }


    /**
     * The dialog is built once and reused; show is skipped while it is already on screen, so
     * repeated back presses do not stack it. The positive button carries RenviLiaTestClickListener
     * with code 0, and the negative one has no listener.
     */
    public final void showExitDialog() {
        if (mExitTestDialog == null) {
            AlertDialogBuilder mEarTestDialog = new AlertDialogBuilder(this, -3);
            mEarTestDialog.setTitleRes(R.string.test_exit_title);
            mEarTestDialog.setSubTitleRes(R.string.test_exit_message);
            mEarTestDialog.setPositiveButtonRes(R.string.test_exit_button_positive, new RenviLiaTestClickListener(this, 0)
            );
            mEarTestDialog.setNegativeButton2(getString(R.string.test_exit_button_negative), null);
            mExitTestDialog = mEarTestDialog.create();
            mExitTestDialog.setCanceledOnTouchOutside(false);
        }

        if (!mExitTestDialog.isShowing()) {
            VDialog mExitTestDialog2 = mExitTestDialog;
            mExitTestDialog2.show();
            FontCallbackAndHelpers.W(mExitTestDialog2);
        }
    }



    /**
     * Plays the current case's tone on a new SinePlaybackThread. It does nothing before onCreate
     * has created sineParams, which includes the case where onCreate finished early because there
     * was no device. Both channel frequencies come from computeFrequency with the same frequency
     * and gain, so they are always equal.
     */
    public final void startSinePlayback() {
        SineParams sinePlayer = sineParams;
        if (sinePlayer == null) {
            return;
        } else {
            int frequency = quickTestList.getCurrentFreq();
            int leftGain = quickTestList.getCurrentGain();
            int rightGain = quickTestList.getCurrentGain();
            int channel = quickTestList.getCurrentChannel();

            sinePlayer.leftFrequency = SineParams.computeFrequency(frequency, leftGain);
            sinePlayer.rightFrequency = SineParams.computeFrequency(frequency, rightGain);
            StringBuilder sb = new StringBuilder();
            sb.append("play: ");
            sb.append(frequency);
            sb.append(", ");
            TwsLogUtils.logVerbose("SinePlayer", sb.append(sinePlayer.leftFrequency)
                .append(", ")
                .append(sinePlayer.rightFrequency)
                .append(", ")
                .append(channel).toString()
            );

            // Any running thread is stopped and cleared first so two tones never play at once.
            if ((SinePlaybackThread)sinePlayer.playbackThread != null) {
                TwsLogUtils.logVerbose("SinePlayer", "already have a play, close it");
                ((SinePlaybackThread)sinePlayer.playbackThread).stopPlayback();
                sinePlayer.playbackThread = null;
            }

            if ((SinePlaybackThread)sinePlayer.playbackThread == null) {
                Thread playThread = new SinePlaybackThread(sinePlayer, frequency, channel);
                sinePlayer.playbackThread = playThread;
                playThread.start();
            }
            return;
        }
    }

    /**
     * Stops and clears the playback thread; calling it again, or with no thread running, only
     * logs.
     */
    public final void stopSinePlayback() {
        SineParams sinePlayer = sineParams;
        if (sinePlayer == null) {
            return;
        } else {
            sinePlayer.getClass();
            TwsLogUtils.logVerbose("SinePlayer", "stop");

            SinePlaybackThread playThread = (SinePlaybackThread)sinePlayer.playbackThread;
            if (playThread != null) {
                playThread.stopPlayback();
                sinePlayer.playbackThread = null;
            }
            return;
        }
    }

    /**
     * Takes a snapshot of the list's current results, copies it into a new BinauralParam, and
     * hands that copy to TaskExecutor as a TwsDispatchTask with code 12; the charts are not
     * touched directly here.
     */
    public final void updateChartUI() {
        TwsLogUtils.logVerbose("RenviLiaTestActivity", "updateChartUI");
        BinauralParam binauralResult = new BinauralParam(quickTestList);
        BinauralParam binauralResultCopy = new BinauralParam((int[])binauralResult.leftIndices, (int[])binauralResult.gains, (int[])binauralResult.rightIndices);
        TaskExecutor.getInstance().execute(new TwsDispatchTask(this, 12, binauralResultCopy));
    }

    /**
     * The status reply found neither earbud in the ear: the wear toast is shown, as when the
     * earbuds are taken out.
     */
    public final void onEarbudsNotInEar() {
        showToastMessage();
    }

    // 点击按钮之后
    @Override
    public void onClick(View view) {

        SparseArray modeGroups = RalleLixUtils.modeGroups;
        AppContextHolder.getAppContext();
        // The press is not recorded here: it sends an asynchronous get_earbud_status request for
        // this device, and the reply goes to ActionDispatcher with code 7 and the pressed view.
        VipcHelper2.requestAsync(
            VipcHelper2.createDefaultRequest("information_feature", "get_earbud_status", device.getAddress(), ""),
            new ActionDispatcher(this, 7, view));
    }

    @Override
    public final void onBackPressed() {

        // Back does not leave directly; it asks first through the exit dialog.
        showExitDialog();

    }
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the bottom buttons' layout for the new configuration.
        ViewUtils.applyButtonLayoutParams(this, bottomLayout);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataBindingUtil.setContentView(this, 2131558450);
        progressBar = findViewById(R.id.progress_bar);
        if (progressBar != null) {
            progressBar.bringToFront();
        }

        // Without a device the activity finishes before anything else is created. Finishing inside
        // onCreate skips onResume and onPause, and onDestroy's stopSinePlayback returns early
        // because sineParams is still null.
        if (device == null) {
            TwsLogUtils.logWarning("RenviLiaTestActivity", "mDevice==null, finish activity");
            finish();
            return;
        }

        messageDelay = 200;

        VToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.test_title));
        ViewUtils.setToolbarTitleStyle(toolbar);
        toolbar.setNavigationIcon(3859);
        toolbar.setNavigationOnClickListener(new ClickDispatcher(5, this));

        SineParams sinePlayer = new SineParams();
        sinePlayer.leftFrequency = 0;
        sinePlayer.rightFrequency = 0;
        // Minimum AudioTrack buffer for 44.1 kHz stereo (12 is CHANNEL_OUT_STEREO) and 16-bit PCM
        // (2 is ENCODING_PCM_16BIT); half of it is stored alongside.
        int bufferSize = AudioTrack.getMinBufferSize(44100, 12, 2);
        sinePlayer.bufferSize = bufferSize;
        sinePlayer.halfBufferSize = bufferSize / 2;

        TwsLogUtils.logVerbose("SinePlayer", "SinePlayer: playBufSize = " + bufferSize);
        sineParams = sinePlayer;
        earRepository = new RenviLiaRepository(this);
        // Noise recording starts at creation. The thread is created under the lock only if none
        // exists, and the first onResume's resumeTest finds running already true, so no second
        // thread is started.
        NoiseDetectState earReceiver = new NoiseDetectState(this);
        noiseDetectState = earReceiver;
        TwsLogUtils.logVerbose("EnviNoiseDetect", "start");
        earReceiver.running = true;
        synchronized (earReceiver.lock) {
            if (earReceiver.recordThread == null) {
                NoiseRecordThread noiseRecordThread = new NoiseRecordThread(earReceiver);
                earReceiver.recordThread = noiseRecordThread;
                noiseRecordThread.start(); // 开启子线程，分析噪声
            }
        }

        paramsSet = new EAParamsSet();
        quickTestList = new QuickTestList();
        // Progress saved by onSaveInstanceState is restored here; a missing key or a value of
        // another type leaves the fresh list, so the test starts over.
        if (savedInstanceState != null) {
            Serializable progress = savedInstanceState.getSerializable("key_for_restore_list");
            if (progress instanceof QuickTestList) {
                TwsLogUtils.logDebug("RenviLiaTestActivity", "restore progress: " + progress);
                quickTestList = (QuickTestList) progress;
            }
        }

        leftChart = findViewById(R.id.chart_line_left);
        rightChart = findViewById(R.id.chart_line_right);
        // Both charts get hidden axes, no labels, and the same transparent 1.1 px axis paint.
        ChartStyle chartStyle = leftChart.style;
        chartStyle.showXAxis = false;
        chartStyle.showYAxis = false;

        Paint linePaint = new Paint();
        linePaint.setColor(Color.TRANSPARENT);
        linePaint.setStrokeWidth(1.1f);
        ChartView viewLeft = leftChart;
        LabelPosition labelPosition = LabelPosition.NONE;

        ChartStyle chartStyle3 = viewLeft.style;
        chartStyle3.yLabelPosition = labelPosition;
        chartStyle3.xLabelPosition = labelPosition;
        viewLeft.setAxisPaint(linePaint);
        leftChart.invalidateChart();
        ChartView rightChartView = rightChart;
        ChartStyle chartStyle4 = rightChartView.style;
        chartStyle4.showXAxis = false;
        chartStyle4.showYAxis = false;
        chartStyle4.yLabelPosition = labelPosition;
        chartStyle4.xLabelPosition = labelPosition;
        rightChartView.setAxisPaint(linePaint);
        rightChart.invalidateChart();

        progressBar = findViewById(R.id.progress_bar);
        primaryButton = findViewById(R.id.cross_layout_primary);
        secondaryButton = findViewById(R.id.cross_layout_secondary);
        progressText = findViewById(R.id.test_progress);
        primaryButton.setVisibility(View.VISIBLE);
        secondaryButton.setVisibility(View.VISIBLE);
        progressBar.setClickable(false);

        updateProgressText(quickTestList.getIndex(), quickTestList.getTotalCount());
        View chartLeftCard = findViewById(R.id.line_left_layout);
        View chartRightCard = findViewById(R.id.line_right_layout);

        // The charts' own corner dimension rounds their card backgrounds too.
        final int themeColor = ViewUtils.getDimenPixelSize(this, 2131167410);
        gradientBackground = new GradientDrawable(
            GradientDrawable.Orientation.LEFT_RIGHT,
            new int[]{ 
                Color.parseColor("#F3EBFF"), 
                Color.parseColor("#EBEDFF") 
            }
        );
        gradientBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gradientBackground.setCornerRadius(themeColor);

        leftChart.setCornerRadius(themeColor);
        rightChart.setCornerRadius(themeColor);
        chartLeftCard.setBackground(gradientBackground);
        chartRightCard.setBackground(gradientBackground);
        View scrollView = findViewById(R.id.scroll_view);
        bottomLayout = findViewById(R.id.bottom_action_layout);
        SpringEffectHelper.setSpringEffectOnView(this, true, scrollView);
        if (scrollView instanceof ViewGroup) {
            setScrollViewByChild(null, (ViewGroup) scrollView);
        }

        float[] rightChannelData = rightGains;
        float[] leftChannelData = leftGains;
        leftCurve = new PointCurve();
        rightCurve = new PointCurve();
        leftCurve.color = getColor(R.color.firework_color_for_youth);
        leftCurve.visible= true;
        leftCurve.radius= 3.0f;
        rightCurve.visible = true;
        rightCurve.radius = 3.0f;

        // One point per gain value is added in index order, 64 per curve; short counters suffice
        // for arrays of 64 entries.
        for (short i = 0; i < leftChannelData.length; i++) {
            PointCurve leftCurve = this.leftCurve;
            String sb = StringUtils2.concat(i, "");
            float f = leftChannelData[i];
            leftCurve.getClass();

            ChartPoint usage = new ChartPoint(sb, f);
            leftCurve.points.add(usage);
        }

        for (short i = 0; i < rightChannelData.length; i++) {
            PointCurve rightCurve = this.rightCurve;

            String sb2 = StringUtils2.concat(i, "");
            float f2 = rightChannelData[i];
            rightCurve.getClass();
            ChartPoint usage2 = new ChartPoint(sb2, f2);
            rightCurve.points.add(usage2);
        }

        leftChart.setCurve(leftCurve);
        leftChart.invalidateChart();
        rightChart.setCurve(rightCurve);
        rightChart.invalidateChart();
        primaryButton.setOnClickListener(this);
        secondaryButton.setOnClickListener(this);

        // The animator's updates go to ViewAnimatorUpdater with code 5 and ease through a cubic
        // Bezier curve; the set's end events go to AnimatorCallbackListener with code 0.
        animatorSet.addListener(new AnimatorCallbackListener(0, this));
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        AnimatorSet animatorSet = this.animatorSet;
        animatorSet.setDuration(450L);
        animator.addUpdateListener(new ViewAnimatorUpdater(this, 5));
        animator.setInterpolator(CubicBezierInterpolator.create(0.29f, 0.0f, 0.43f, 1.0f));
        animatorSet.play(animator);

        // The first chart refresh and the progress bar use the possibly restored list; message 101
        // is queued 5 s out, as resumeTest and a reconnect also do.
        updateChartUI();
        progressBar.setMax(quickTestList.getTotalCount());
        progressBar.setProgress(quickTestList.getIndex());
        uiHandler.removeMessages(101);
        uiHandler.sendEmptyMessageDelayed(101, 5000L);

        try {
            Intent intent = getIntent();
            // A missing extra yields 0, meaning no scanner; an exception is logged and leaves the
            // default 0.
            scannerIndex = intent.getIntExtra("key_for_scanner_index", 0);
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("RenviLiaTestActivity", "getIntent failed. KEY_SCANNER_INDEX: key_for_scanner_index", e);
        }

        // This must come after scannerIndex is read, since the sender receives the nonzero check
        // as its flag.
        earEffectSender = new EarEffectSender(device.getAddress(), scannerIndex != 0);
        renviLiaBean.setScannerIndex(scannerIndex);
        requestEarbudInformation(3);
        View scrollView2 = findViewById(R.id.scroll_view);
        // Top padding equals the toolbar's measured height so the content starts below the
        // toolbar.
        scrollView2.setPadding(
            scrollView2.getPaddingLeft(),
            TwsTitleView.toolbarMeasureHeight,
            scrollView2.getPaddingRight(),
            scrollView2.getPaddingBottom());
    }

    @Override
    public final void onDestroy() {
        TwsLogUtils.logDebug("RenviLiaTestActivity", "RenviLiaTestActivity onDestroy");
        // Marks the test stopped and ends any tone still playing.
        testState = 302;
        stopSinePlayback();
        super.onDestroy();
    }

    @Override
    public final boolean onKeyDown(int i, KeyEvent event) {
        // Volume, headset-hook and play keys are consumed by returning true, so they cannot change
        // level or playback mid-test; other keys go to the default handling.
        if (i == KeyEvent.KEYCODE_VOLUME_UP) {
            TwsLogUtils.logVerbose("RenviLiaTestActivity", "KeyEvent VOLUME_UP invalid");
            return true;
        } else if (i == KeyEvent.KEYCODE_VOLUME_DOWN) {
            TwsLogUtils.logVerbose("RenviLiaTestActivity", "KeyEvent VOLUME_DOWN invalid");
            return true;
        } else if (i == KeyEvent.KEYCODE_HEADSETHOOK) {
            TwsLogUtils.logVerbose("RenviLiaTestActivity", "KeyEvent HEADSETHOOK invalid");
            return true;
        } else if (i == KeyEvent.KEYCODE_MEDIA_PLAY) {
            TwsLogUtils.logVerbose("RenviLiaTestActivity", "KeyEvent MEDIA_PLAY invalid");
            return true;
        } else if (i == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
            TwsLogUtils.logVerbose("RenviLiaTestActivity", "KeyEvent MEDIA_PLAY_PAUSE invalid");
            return true;
        } else {
            return super.onKeyDown(i, event);
        }
    }

    @Override
    public final void onPause() {
        // Leaving the foreground stops the tone, audio focus, noise recording, timers and effect
        // sender.
        pauseTest();
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // A finished test, whose index equals its total, is not resumed.
        if (quickTestList.getIndex() != quickTestList.getTotalCount()) {
            resumeTest();
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Saves the list with its answers and index so a recreated activity continues from the
        // same case.
        outState.putSerializable("key_for_restore_list", quickTestList);
        super.onSaveInstanceState(outState);
    }

    // connect 的变化
    @Override
    public final void onConnectedChanged(boolean connected) {
        super.onConnectedChanged(connected);
        // On disconnect, the tone and messages 101 and 102 stop but testState is kept. A reconnect
        // while it is still 301 restarts the tone and the 5 s message 101; a reconnect in any
        // other state only makes sure no tone plays.
        if (!connected) {
            stopSinePlayback();
            uiHandler.removeMessages(102);
            uiHandler.removeMessages(101);
            return;
        }
        if (testState == 301) {
            startSinePlayback();
            uiHandler.removeMessages(102);
            uiHandler.removeMessages(101);
            uiHandler.sendEmptyMessageDelayed(101, 5000L);
            return;
        }
        stopSinePlayback();
    }

    // 检测到耳机变化
    @Override
    public final void onWearStateChanged(int addressType, boolean left, boolean right) {
        super.onWearStateChanged(addressType, left, right);
        // Wear changes are ignored once the test is complete.
        if (quickTestList.getIndex() != quickTestList.getTotalCount()) {
            // If neither earbud is worn or the activity is not resumed, a running test is paused
            // and the wear toast shows. With at least one earbud in and the activity resumed, a
            // stopped test (302) resumes; e.g. left true and right false resumes it.
            if (!left && !right || !isResume) {
                if (testState == 301) {
                    pauseTest();
                }
                showToastMessage();
                return;
            } else if (testState == 302) {
                resumeTest();
                return;
            } else {
                return;
            }
        }
    }

    public final void openDetailPage() {
        // Passes the result to the detail screen and finishes this one. The bean is a new local
        // one with an empty name, the fixed band frequencies as its sequence, and the gains from
        // binauralParam. binauralParam must therefore already hold the final result, which
        // onQuickCaseCheck sets just before calling this method.
        Intent intent = new Intent(this, RenviLiaDetailActivity.class);
        intent.putExtra("key_type", 4);
        intent.putExtra("key_from_test", true);
        intent.putExtra("key_device", device);
        intent.putExtra("key_has_scanner", scannerIndex != 0);
        RenviLiaBean renviLiaBean = new RenviLiaBean();
        renviLiaBean.setName("");
        renviLiaBean.setSeq(RenviLiaConstants.bandFrequencies);
        BinauralParam binauralParam = this.binauralParam;
        renviLiaBean.setGain((int[]) binauralParam.gains);
        renviLiaBean.setScannerIndex(scannerIndex);
        intent.putExtra("key_bean", renviLiaBean);

        TwsLogUtils.logDebug("RenviLiaTestActivity", "the result: " + renviLiaBean);
        startActivity(intent);
        // Finishing means back from the detail page does not return to the completed test.
        finish();
    }

    /**
     * Stops everything resumeTest starts: the tone, audio focus, the repository's pauseVolume,
     * noise recording, messages 101, 102 and 104, and the effect sender, then marks the state 302.
     * The running flag guards the noise stop, so a second pause skips that step.
     */
    public final void pauseTest() {
        stopSinePlayback();
        RenviLiaRepository earReceiver = earRepository;
        ((AudioManager)earReceiver.effects).abandonAudioFocusRequest((android.media.AudioFocusRequest)earReceiver.gson);
        earReceiver.pauseVolume();
        NoiseDetectState noiseDetectRunnable = noiseDetectState;
        if (noiseDetectRunnable.running) {
            TwsLogUtils.logVerbose("EnviNoiseDetect", "pause");
            noiseDetectRunnable.running = false;
            synchronized (noiseDetectRunnable.lock) {
                NoiseRecordThread noiseRecordThread = noiseDetectRunnable.recordThread;
                if (noiseRecordThread != null) {
                    noiseRecordThread.close();
                    noiseDetectRunnable.recordThread = null;
                }
            }
        }
        uiHandler.removeMessages(102);
        uiHandler.removeMessages(101);
        uiHandler.removeMessages(104);
        earEffectSender.stop();
        testState = 302;
    }

    /**
     * Starts a test step: it requests audio focus, restarts noise recording if it is stopped,
     * queues messages 101 and 104 for 5 s, starts the effect sender with renviLiaBean, plays the
     * current case's tone, and marks the state 301.
     */
    public final void resumeTest() {
        RenviLiaRepository earReceiver = earRepository;
        // 1 is AUDIOFOCUS_REQUEST_GRANTED, and only then does the repository's handler get message
        // 101 after 100 ms; when focus is not granted the rest of the resume still runs.
        if (1 == 
            ((AudioManager)earReceiver.effects).requestAudioFocus((android.media.AudioFocusRequest)earReceiver.gson)
            ) {
            TwsLogUtils.logVerbose("VolumeGuard", "request AUDIOFOCUS_REQUEST_GRANTED");
            ((Handler) earReceiver.context).sendEmptyMessageDelayed(101, 100L);
        }
        NoiseDetectState noiseDetectRunnable = noiseDetectState;
        if (!noiseDetectRunnable.running) {
            TwsLogUtils.logVerbose("EnviNoiseDetect", "resume");
            noiseDetectRunnable.running = true;
            synchronized (noiseDetectRunnable.lock) {
                if (noiseDetectRunnable.recordThread == null) {
                    NoiseRecordThread noiseRecordThread = new NoiseRecordThread(noiseDetectRunnable);
                    noiseDetectRunnable.recordThread = noiseRecordThread;
                    noiseRecordThread.start();
                }
            }
        }
        // Removing 101 and 102 first leaves a single pending 101 when resume runs more than once.
        uiHandler.removeMessages(102);
        uiHandler.removeMessages(101);
        uiHandler.sendEmptyMessageDelayed(101, 5000L);
        uiHandler.sendEmptyMessageDelayed(104, 5000L);
        earEffectSender.start(renviLiaBean);
        // The tone starts last, after audio focus, noise recording, the timers and the effect
        // sender are in place.
        startSinePlayback();
        testState = 301;
    }
}
