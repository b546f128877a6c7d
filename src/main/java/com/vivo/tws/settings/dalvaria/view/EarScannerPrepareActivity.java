/*
 * Prepares the user for the ear scan. It builds the toolbar and text, tints the two step icons
 * with a shared theme color, and requests earbud information. It also takes audio focus and, only
 * if focus is granted, starts an AudioTrack. The track and the focus request are released in
 * onDestroy. The color callbacks update themeColor3 and then re-tint both icons through
 * applyIconTint.
 */
package com.vivo.tws.settings.dalvaria.view;

import app.dalvaria.ui.AudioFocusListener;
import app.dalvaria.ui.EarScannerPrepareClickListener;
import app.dalvaria.ui.HumanBaseActivity;

import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.preference.LogJoiner;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.TypefaceWeightUtils;
import com.torviria.core.utils.SystemStyleConfig;
import com.vivo.tws.ui.databinding.ActivityEarScannerPrepareBinding;
import com.vivo.ui.base.widget.TwsTitleView;

import logutil.TwsLogUtils;

import app.scroll.SpringEffectHelper;

import toolbar.MessageBuilder;

import app.compat.ViewUtils;
import app.compat.ResUtils;

import appcontext.AppContextHolder;

import app.delegate.ClickDispatcher;

public class EarScannerPrepareActivity extends HumanBaseActivity implements VThemeIconUtils.ISystemColorRom14 {

    /**
     * Passed to the audio focus request built in requestFocusAndPlay.
     */
    public final AudioFocusListener focusListener = new AudioFocusListener(0);
    public ActivityEarScannerPrepareBinding binding;
    /**
     * Kept so onDestroy can abandon the same focus request it obtained.
     */
    public AudioFocusRequest focusRequest;
    public AudioTrack audioTrack;
    public AudioManager audioManager;
    public Drawable scannerIcon;
    public Drawable testingIcon;
    /**
     * A single tint shared by scannerIcon and testingIcon.
     */
    public int themeColor3;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_ear_scanner_prepare);
        SpringEffectHelper.setSpringEffectOnView(this, true, binding.scrollView);
        TwsTitleView view = binding.toolbar.findViewById(R.id.root_toolbar);
        view.setTitle(this.getString(R.string.ear_scanner_title));
        ViewUtils.setToolbarTitleStyle(view);
        view.setNavigationIcon(3859);
        view.setNavigationOnClickListener(new ClickDispatcher(3, this));

        // Quantity 1 selects the plural form and also fills the format argument.
        binding.tvDesc.setText(getResources().getQuantityString(R.plurals.scanner_prepare_desc, 1, 1));

        setScrollViewByChild(null, binding.scrollView);

        binding.buttonContinue.setOnClickListener(new EarScannerPrepareClickListener(this));
        // Audio failures are logged and do not stop the screen from opening.
        try {
            this.requestFocusAndPlay();
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("EarScannerPrepareActivity", "requestFocusError.", e);
        }

        // The icons must be loaded before applyIconTint runs, because it tints and assigns both
        // drawables directly.
        themeColor3 = ViewUtils.getDefaultColor();
        scannerIcon = this.getDrawable(R.drawable.ear_scanner_icon);
        testingIcon = this.getDrawable(R.drawable.icon_testing);
        applyIconTint();
        this.requestEarbudInformation(1);
        ViewGroup.LayoutParams layoutParams = binding.tvTestingContent.getLayoutParams();
        // Both margins are set from the same dimension, and only when the layout params support
        // margins.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            marginLayoutParams.setMarginStart(ViewUtils.getDimenPixelSize(AppContextHolder.context.getApplicationContext(), R.dimen.scanner_step_anim_padding_r13_5));
            marginLayoutParams.setMarginEnd(ViewUtils.getDimenPixelSize(AppContextHolder.context.getApplicationContext(), R.dimen.scanner_step_anim_padding_r13_5));
        }
        TypefaceWeightUtils.n(binding.tvTitle, 70);
        TypefaceWeightUtils.n(binding.tvDesc, 50);
        TypefaceWeightUtils.n(binding.tvTestingContent, 50);
        TypefaceWeightUtils.m(50, 16, binding.viewScanner.getTitleView());
        TypefaceWeightUtils.m(50, 16, binding.viewTesting.getTitleView());
        TypefaceWeightUtils.m(40, 11, binding.viewScanner.getSubtitleView());
        TypefaceWeightUtils.m(40, 11, binding.viewTesting.getSubtitleView());

        binding.viewTesting.setDividerState(false, false);
        binding.viewScanner.setDividerState(false, false);

        binding.tvTitle.setPadding(binding.tvTitle.getPaddingLeft(),
                TwsTitleView.toolbarMeasureHeight , binding.tvTitle.getPaddingRight(),
                binding.tvTitle.getPaddingBottom());
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Separate try blocks mean a failure while stopping or releasing the track still lets
        // audio focus be abandoned.
        try {
            if (audioTrack != null) {
                audioTrack.stop();
                audioTrack.release();
            }
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("EarScannerPrepareActivity", "StopError.", e);
        }
        try {
            if (audioManager != null && focusRequest != null) {
                audioManager.abandonAudioFocusRequest(focusRequest);
            }
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("EarScannerPrepareActivity", "abandonError", e);
        }
    }

    public final void requestFocusAndPlay() {
        // When the AudioManager service is unavailable, nothing is requested or played, and
        // onDestroy's null checks skip cleanup.
        audioManager = getSystemService(AudioManager.class);
        if (audioManager != null) {
            AudioAttributes playbackAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();

            // Requests full, non-transient focus for media and music playback. Focus changes are
            // reported to focusListener.
            focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setAudioAttributes(playbackAttributes)
                    .setOnAudioFocusChangeListener(focusListener)
                    .build();

            int result = audioManager.requestAudioFocus(focusRequest);
            LogJoiner.w(MessageBuilder.format(result, "requestFocus: ", "::: "), result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED, "EarScannerPrepareActivity");
            // The track is created only when focus is granted, so onDestroy finds audioTrack null
            // in every other case.
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                int sampleRateInHz = 44100;
                int channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
                int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
                // The buffer uses the minimum size the platform reports for 44100 Hz, stereo,
                // 16-bit PCM in streaming mode.
                int bufferSizeInBytes = AudioTrack.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
                audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRateInHz,
                        channelConfig, audioFormat, bufferSizeInBytes, AudioTrack.MODE_STREAM);
                // play audio
                audioTrack.play();
            }
        }
    }


    @Override
    public final void setSystemColorByDayModeRom14(int[] systemColor) {
        this.themeColor3 = systemColor[2];
        applyIconTint();
    }

    @Override
    public final void setSystemColorNightModeRom14(int[] systemColor) {
        this.themeColor3 = systemColor[1];
        applyIconTint();
    }

    @Override
    public final void setSystemColorRom13AndLess(float lightness) {
        // In the fallback branch, setViewDefaultColor already re-tints, so applyIconTint below
        // runs a second time with the same color.
        if (SystemStyleConfig.h()) {
            SystemStyleConfig.e();
            int color = SystemStyleConfig.d;
            this.themeColor3 = color;
        } else {
            setViewDefaultColor();
        }
        applyIconTint();
    }

    @Override
    public final void setViewDefaultColor() {
        // Picks between two theme colors according to the system version check.
        if (ViewUtils.isVersion15OrAbove()) {
            themeColor3 = ResUtils.getThemeColor(R.color.torviria_all_title_text_start_color_rom13_5);
        } else {
            themeColor3 = ResUtils.getThemeColor(R.color.torviria_all_title_text_start_color_rom13_2_roa1);
        }
        applyIconTint();
    }

    /**
     * Must not run before onCreate loads both drawables. It re-tints the same drawable objects and
     * assigns them to both step views.
     */
    public final void applyIconTint() {
        scannerIcon.setTint(themeColor3);
        testingIcon.setTint(themeColor3);
        binding.viewScanner.setIcon(scannerIcon);
        binding.viewTesting.setIcon(testingIcon);
    }
}
