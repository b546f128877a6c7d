/*
 * Shows one earbud sound effect and lets the user preview it by playing a bundled MP3 while the
 * same effect is sent to the earbud. onCreate builds the effect bean from the launch intent,
 * either one of three preset gain tables or a serialized bean, styles the two charts and hands a
 * curve to LineSetUpdateRunnable. A preview needs granted audio focus: startPlayback sends the
 * bean, counts the request and posts handler messages 16 and 32. stopIfPlaying, onPause and a wear
 * change undo this by clearing currentPlaying, removing message 32, and stopping the player and
 * the earbud preview. Three tabs route the sound to the left channel, both channels or the right
 * channel, and in the test flow leaving the screen saves the bean under a numbered name.
 */
package com.vivo.tws.settings.dalvaria.view;

import app.delegate.ActionDispatcher;
import app.delegate.ClickDispatcher;

import app.rename.RenameDialog;
import app.rename.RenameDialogConfig;

import effect.EarEffectSender;

import app.dalvaria.ui.AudioFocusChangeListener;
import app.dalvaria.ui.EarStateRunnable;
import app.dalvaria.ui.HumanBaseActivity;
import app.dalvaria.ui.LineSetUpdateRunnable;
import app.dalvaria.ui.MessageHandlerCallback;
import app.dalvaria.ui.NameValidationCallback;
import app.dalvaria.ui.PlaybackCompletionListener;
import app.dalvaria.ui.PreviewResultSubscriber;

import app.playback.PlaybackState;

import app.tabs.anim.Tab;
import app.tabs.anim.TabEventListener;

import app.tabindicator.TabItemView;

import app.color.theme.VivoListViewSelectorDrawable;

import app.chart.LabelPosition;

import chartview.ChartStyle;

import ui.curve.PointCurve;

import ear.human.RenviLiaConstants;
import ear.human.RenviLiaRepository;

import earbud.EarbudRegistry;

import logutil.TwsLogUtils;

import vipc.VipcHelper;

import app.scroll.SpringEffectHelper;

import app.concurrent.TaskExecutor;

import app.compat.AnimationUtils2;
import app.compat.ResUtils;
import app.compat.TypefaceUtils;
import app.compat.ViewUtils;

import screen.ScreenUtils;

import appcontext.AppContextHolder;

import com.bumptech.glide.CommonUtilsAliases;
import com.torviria.widget.button.VButton;
import com.torviria.widget.components.divider.VDivider;
import com.torviria.widget.tabs.VTabLayout;
import com.torviria.widget.toolbar.VToolbar;
import com.vivo.tws.bean.RenviLiaBean;
import com.vivo.tws.command.CommandType;
import com.vivo.tws.command.TwsVipcPacket;
import com.vivo.tws.settings.dalvaria.widget.RenviLiaChartView;
import com.vivo.tws.ui.databinding.ActivityRenviLiaDetailBinding;
import com.vivo.ui.base.widget.TwsTitleView;
import com.vivo.vipc.databus.interfaces.AsyncCall;
import com.vivo.vipc.databus.request.ParcelBody;
import com.vivo.vipc.databus.request.Request;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.library.baseAdapters.BR;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class RenviLiaDetailActivity extends HumanBaseActivity
        implements View.OnClickListener, TabEventListener {

    public static final int DEFAULT_VALUE = 0;
    /**
     * Monitor held only while startPlayback writes hasAudioFocus.
     */
    public final Object lock = new Object();
    /**
     * Sent by startPlayback(false); startPlayback(true) sends currentBean instead.
     */
    public final RenviLiaBean customBean = new RenviLiaBean();
    /**
     * Incremented once for each preview that startPlayback sends after focus is granted.
     */
    public final AtomicInteger pendingRequests = new AtomicInteger(0);
    /**
     * Registered on focusRequest in onCreate, so it gets the focus changes for every preview
     * started here.
     */
    public final AudioFocusChangeListener focusChangeListener = new AudioFocusChangeListener(0, this);
    /**
     * MessageHandlerCallback handles messages 16 and 32, which startPlayback posts with delays of
     * 1 s and 5 s; each stop path here removes 32.
     */
    public final Handler handler = new Handler(new MessageHandlerCallback(1, this));
    public AudioManager audioManager;
    public AudioFocusRequest focusRequest;
    public GradientDrawable gradientBackground;
    public RenviLiaChartView leftCurveChart;
    public RenviLiaChartView rightCurveChart;
    public LinearLayout contentLayout;
    public VDivider divider;
    public VTabLayout tabLayout;
    public ViewDataBinding binding;
    /**
     * currentTab 0, 1 and 2 match the left, both and right channel volumes; currentPlaying 0 means
     * idle, and stopIfPlaying compares it with 1 or 2.
     */
    public PlaybackState viewModel;
    public MediaPlayer player;
    public AssetManager assets;
    /**
     * Read from key_type with -1 as the default; 1 to 3 pick preset index 0 to 2, and any other
     * value loads key_bean from the intent.
     */
    public int type;
    public boolean fromTest;
    public boolean hasAudioFocus;
    public boolean hasScanner;
    public EarEffectSender previewHelper;
    public RenviLiaBean currentBean;
    /**
     * Subscription for report_preview_effect made in onCreate and released in onDestroy.
     */
    public AsyncCall pendingCall;

    /**
     * Static and takes the activity, so the caller supplies the player and assets it uses. On
     * IOException it only logs, and the player is not started.
     */
    public static void playPreviewMusic(final RenviLiaDetailActivity activity) {
        TwsLogUtils.logVerbose("RenviLiaDetailActivity", "playPreviewMusic");
        try {
            final AssetFileDescriptor fd = activity.assets.openFd("effect_example.mp3");
            // MediaPlayer accepts setDataSource only in the idle state, so reset comes first; the
            // player can then be reused for each preview.
            activity.player.reset();
            try {
                activity.player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            } finally {
                // Closing in finally releases the asset descriptor whether or not setDataSource
                // throws.
                fd.close();
            }
            activity.player.setLooping(false);
            // PlaybackCompletionListener is notified when the single, non-looping pass ends.
            activity.player.setOnCompletionListener(new PlaybackCompletionListener(0, activity));
            activity.player.prepare();
            activity.player.start();
        } catch (final IOException e) {
            TwsLogUtils.logError("RenviLiaDetailActivity", "error when play music", e);
        }
    }

    public final void startPlayback(final boolean useCurrentBean) {
        // AudioManager returns AUDIOFOCUS_REQUEST_FAILED (0), GRANTED (1) or DELAYED (2);
        // focusRequest accepts delayed gain, so all three can occur.
        final int result = audioManager.requestAudioFocus(focusRequest);
        synchronized (lock) {
            if (result == 0) {
                hasAudioFocus = false;
            } else if (result == 1) {
                hasAudioFocus = false;
            } else if (result == 2) {
                hasAudioFocus = true;
            }
        }
        // Only an immediate grant sends the preview; a failed or delayed result sends nothing and
        // posts no messages.
        if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == result) {
            if (useCurrentBean) {
                previewHelper.sendPreview(currentBean);
            } else {
                previewHelper.sendPreview(customBean);
            }
            pendingRequests.getAndIncrement();
            // schedule the follow-up message and the playback timeout
            handler.removeMessages(16);
            // Removing before posting keeps at most one pending message of each kind, so a
            // repeated start restarts the 1 s and 5 s delays instead of stacking them.
            handler.sendEmptyMessageDelayed(16, 1000L);
            handler.removeMessages(32);
            handler.sendEmptyMessageDelayed(32, 5000L);
        }
    }

    public final void stopPreviewMusic() {
        // Stops both the local music and the earbud preview. It is called from onPause,
        // onDisconnected and a wear change.
        TwsLogUtils.logVerbose("RenviLiaDetailActivity", "stopPreviewMusic");
        player.stop();
        previewHelper.stopPreview();
    }

    /**
     * The status reply found neither earbud in the ear: the wear toast is shown, as when the
     * earbuds are taken out.
     */
    public final void onEarbudsNotInEar() {
        showToastMessage();
    }

    // queries the earbud status and hands the result and the runnable to the callback
    public final void fetchEarbudStatus(final Runnable runnable) {
        // Without a device nothing is sent, and the runnable is never run.
        if (device != null) {
            SparseArray states = EarbudRegistry.states;
            AppContextHolder.ensureInitialized();
            // The request uses the information_feature and get_earbud_status names with the device
            // address and an empty body; ActionDispatcher, with selector 6, gets the reply and the
            // runnable.
            VipcHelper.sendAsync(VipcHelper.buildRequest("information_feature", "get_earbud_status", device.getAddress(), ""),
                    new ActionDispatcher(this, 6, runnable));
        }
    }

    @Override
    public final void onTabUnselected(final Tab tab) {
    }

    @Override
    public final void onTabSelected(final Tab tab) {
        if (tab != null && (tab.text != null || tab.customView != null)) {
            final CharSequence charSequence;
            if (!TextUtils.isEmpty(tab.text)) {
                charSequence = tab.text;
            } else if (tab.customView instanceof TextView) {
                charSequence = ((TextView) tab.customView).getText();
            } else if (tab.customView instanceof TabItemView && ((TabItemView) tab.customView).getTextView() != null) {
                charSequence = ((TabItemView) tab.customView).getTextView().getText();
            } else {
                charSequence = null;
            }
            if (TextUtils.equals(charSequence, getString(2131821945))) {
                this.viewModel.setCurrentTab(0);
                // A right volume of zero leaves only the left channel playing; the right tab
                // mirrors this.
                this.player.setVolume(1.0f, 0.0f);
            } else if (TextUtils.equals(charSequence, getString(2131821929))) {
                this.viewModel.setCurrentTab(1);
                this.player.setVolume(1.0f, 1.0f);
            } else if (TextUtils.equals(charSequence, getString(2131821954))) {
                this.viewModel.setCurrentTab(2);
                this.player.setVolume(0.0f, 1.0f);
            }
        }
    }

    @Override
    public final void onBackPressed() {
        // Routed through saveAndFinish so that, in the test flow, the effect is stored before the
        // screen closes.
        this.saveAndFinish();
    }

    @Override
    public void onClick(final View view) {
        final int id = view.getId();
        if (id == 2131362857) {
            if (!stopIfPlaying(1)) {
                this.requestEarbudStatus(3, 4);
                this.fetchEarbudStatus(new EarStateRunnable(this, 0));
            }
        } else if (id == 2131362147) {
            if (!stopIfPlaying(2)) {
                this.requestEarbudStatus(3, 3);
                this.fetchEarbudStatus(new EarStateRunnable(this, 1));
            }
        } else if (id == 2131362446) {
            this.requestEarbudStatus(4, 6);
            // In the test flow this button opens a rename dialog instead of checking the earbud
            // state.
            if (this.fromTest) {
                if (this.device != null) {
                    final RenviLiaRepository repository = new RenviLiaRepository(this, this.device.getAddress(), this.hasScanner);
                    final String string = this.getString(2131821949);
                    // The default name is the prefix plus a two-digit count of stored effects plus
                    // one. For example, 4 stored effects give prefix+"05" and 12 give prefix+"13";
                    // uniqueName then adjusts it against existing names.
                    final int n = ((ArrayList) repository.effects).size() + 1;
                    String s;
                    if (n < 10) {
                        s = string + "0" + n;
                    } else {
                        s = string + n;
                    }
                    final String uniqueName = repository.uniqueName(s);
                    // Shared by both NameValidationCallback instances so the validation step and
                    // the dialog callback see the same completion flag.
                    final AtomicBoolean done = new AtomicBoolean(false);

                    RenameDialogConfig config = new RenameDialogConfig();
                    // Names are limited to 59 bytes, and the config carries separate warnings for
                    // over-long and duplicate names.
                    config.maxBytes = 59;
                    config.overLimitWarning = 2131820779;
                    config.duplicateWarning = 2131821972;
                    config.attribValues = new NameValidationCallback(done, this, repository);

                    RenameDialog dialog = new RenameDialog(this, config);
                    dialog.prefillName(uniqueName);
                    dialog.callback = new NameValidationCallback(this, done, repository);
                    dialog.show();
                }
            } else {
                this.fetchEarbudStatus(new EarStateRunnable(this, 2));
            }
        } else if (id == 2131362146) {
            this.requestEarbudStatus(3, 5);
            // Outside the test flow the status check decides what to do next; in the test flow no
            // status is fetched.
            if (!this.fromTest) {
                this.fetchEarbudStatus(new EarStateRunnable(this, 3));
            } else {
                if (this.fromTest) {
                    final Intent intent = new Intent(this, RenviLiaTestActivity.class);
                    intent.putExtra("key_device", this.device);
                    intent.putExtra("key_for_scanner_index", this.currentBean.getScannerIndex());
                    this.startActivity(intent);
                }
                // In the test flow the screen closes after handing the device and scanner index to
                // RenviLiaTestActivity.
                this.finish();
            }
        } else if (id == 2131362583) {
            this.viewModel.setCurrentTab(0);
            this.player.setVolume(1.0f, 0.0f);
        } else if (id == 2131362047) {
            this.viewModel.setCurrentTab(1);
            this.player.setVolume(1.0f, 1.0f);
        } else if (id == 2131363074) {
            this.viewModel.setCurrentTab(2);
            this.player.setVolume(0.0f, 1.0f);
        }
    }

    @Override
    public final void onConfigurationChanged(final Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // The button layout is applied again after a configuration change, such as a rotation or a
        // window resize.
        ViewUtils.applyButtonLayoutParams(this, this.contentLayout);
    }

    @Override
    public final void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // The inherited device is needed for every earbud request, so without one the screen
        // closes before any view is built.
        if (this.device == null) {
            this.finish();
        } else {
            this.binding = DataBindingUtil.setContentView(this, 2131558451);
            this.viewModel = new PlaybackState();
            // Defaults to the middle tab, both channels, which matches a new MediaPlayer's full
            // volume on each side.
            this.viewModel.currentTab = 1;
            this.viewModel.currentPlaying = 0;
            this.viewModel.playlist = null;
            if (this.binding instanceof ActivityRenviLiaDetailBinding) {
                ((ActivityRenviLiaDetailBinding) this.binding).setViewModel(this.viewModel);
            }
            // If reading an extra throws, the remaining fields keep their Java defaults (false and
            // 0) rather than the -1 default, so type 0 later takes the key_bean path.
            try {
                this.fromTest = this.getIntent().getBooleanExtra("key_from_test", false);
                this.type = this.getIntent().getIntExtra("key_type", -1);
                this.hasScanner = this.getIntent().getBooleanExtra("key_has_scanner", false);
            } catch (final Exception ex) {
                TwsLogUtils.logError("RenviLiaDetailActivity", "getIntent failed. ", ex);
            }
            final VToolbar vToolbar = (VToolbar) this.findViewById(2131363415);
            vToolbar.setTitle(this.getString(2131821925));
            ViewUtils.setToolbarTitleStyle(vToolbar);
            vToolbar.setNavigationIcon(3859);
            vToolbar.setNavigationOnClickListener(new ClickDispatcher(4, this));
            if (this.binding instanceof ActivityRenviLiaDetailBinding) {
                final ActivityRenviLiaDetailBinding binding = (ActivityRenviLiaDetailBinding) this.binding;
                binding.leftTab.setOnClickListener(this);
                binding.centerTab.setOnClickListener(this);
                binding.rightTab.setOnClickListener(this);
                binding.originSoundText.setOnClickListener(this);
                binding.initSoundPlay.setOnClickListener(this);
                binding.customSoundText.setOnClickListener(this);
                binding.customSoundPlay.setOnClickListener(this);
                binding.tvCustomSoundText.setTypeface(TypefaceUtils.getTypeface(50));
                binding.tvOriginSoundText.setTypeface(TypefaceUtils.getTypeface(50));
                binding.customSoundPlay.getButtonTextView();
                binding.initSoundPlay.getButtonTextView();
                final int[] array = {10, 12, 14, 16};
                // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the button text shrinks through 16, 14,
                // 12 and 10 sp to fit.
                binding.customSoundPlay.getButtonTextView().setAutoSizeTextTypeUniformWithPresetSizes(array, 2);
                binding.initSoundPlay.getButtonTextView().setAutoSizeTextTypeUniformWithPresetSizes(array, 2);
            }
            if (this.binding instanceof ActivityRenviLiaDetailBinding) {
                final VButton initSoundPlay = ((ActivityRenviLiaDetailBinding) this.binding).initSoundPlay;
                if (this.fromTest) {
                    initSoundPlay.setText(this.getString(2131821955));
                    ((ActivityRenviLiaDetailBinding) this.binding).customSoundPlay.setText(this.getString(2131821965));
                    final View scrollView = ((ActivityRenviLiaDetailBinding) this.binding).scrollView;
                    // In the test flow the buttons get other labels, and the scroll view gets an
                    // adaptive bottom padding.
                    scrollView.setPadding(scrollView.getPaddingStart(), scrollView.getPaddingTop(), scrollView.getPaddingEnd(), ScreenUtils.getAdaptiveHeight(this));
                }
            }
            final RelativeLayout relativeLayout = (RelativeLayout) this.findViewById(2131363091);
            relativeLayout.setAlpha(0.0f);
            // 4 is INVISIBLE, so the layout keeps its space but stays hidden until
            // onWindowFocusChanged pads it and fades it in.
            relativeLayout.setVisibility(4);
            (this.tabLayout = (VTabLayout) this.findViewById(2131363312)).setMoveType(1);
            // These tabs are added in the order that onTabSelected maps to indices 0, 1 and 2.
            this.tabLayout.addTab(this.getString(2131821945));
            this.tabLayout.addTab(this.getString(2131821929));
            this.tabLayout.addTab(this.getString(2131821954));
            this.tabLayout.addOnTabSelectedListener(this);
            this.divider = (VDivider) this.findViewById(2131363723);
            this.leftCurveChart = (RenviLiaChartView) this.findViewById(2131362574);
            this.rightCurveChart = (RenviLiaChartView) this.findViewById(2131363063);
            this.contentLayout = (LinearLayout) this.findViewById(2131363371);
            final View viewById = this.findViewById(2131362573);
            final View viewById2 = this.findViewById(2131363062);
            // The charts' own corner dimension rounds their card backgrounds too.
            final int cornerRadius = ViewUtils.getDimenPixelSize(this, 2131167410);
            // One drawable instance backs both cards, so a later change to it shows on both.
            // Gradient type 0 is LINEAR_GRADIENT.
            this.gradientBackground = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{Color.parseColor("#F3EBFF"), Color.parseColor("#EBEDFF")});
            this.gradientBackground.setGradientType(0);
            this.gradientBackground.setCornerRadius(cornerRadius);
            this.leftCurveChart.setCornerRadius(cornerRadius);
            this.rightCurveChart.setCornerRadius(cornerRadius);
            viewById.setBackground(this.gradientBackground);
            viewById2.setBackground(this.gradientBackground);
            final View viewById3 = this.findViewById(2131363160);
            SpringEffectHelper.setSpringEffectOnView(this, true, viewById3);
            if (viewById3 instanceof ViewGroup) {
                this.setScrollViewByChild(null, (ViewGroup) viewById3);
            }
            if (ViewUtils.isTabletMode()) {
                this.tabLayout.Y(ResUtils.getThemeColor(2131100169), ResUtils.getThemeColor(2131099890), ResUtils.getThemeColor(2131101007), ResUtils.getThemeColor(2131099826));
                // On a tablet, the tab layout gets a solid background only when that check returns
                // false for the application context.
                if (!com.torviria.core.utils.BlurUtils.c(AppContextHolder.context.getApplicationContext())) {
                    this.tabLayout.setBackgroundColor(ResUtils.getThemeColor(2131100731));
                }
            }
            if (this.binding instanceof ActivityRenviLiaDetailBinding) {
                final ActivityRenviLiaDetailBinding binding2 = (ActivityRenviLiaDetailBinding) this.binding;
                final View soundTextContainer = binding2.soundTextContainer;
                int n;
                if (ViewUtils.isTabletMode()) {
                    n = 2131099841;
                } else {
                    n = 2131099837;
                }
                soundTextContainer.setBackgroundColor(ResUtils.getThemeColor(n));
                com.torviria.core.utils.RoundCornerUtils.i(soundTextContainer, CommonUtilsAliases.r(12.0f));
                binding2.customSoundText.setBackground(new VivoListViewSelectorDrawable(this));
                binding2.originSoundText.setBackground(new VivoListViewSelectorDrawable(this));
            }
            if (this.binding instanceof ActivityRenviLiaDetailBinding) {
                // Axes and labels are hidden on both charts. The shared axis paint has color 0,
                // fully transparent, so any axis line drawn is invisible.
                final ChartStyle style = ((ActivityRenviLiaDetailBinding) this.binding).leftCurveLayout.style;
                style.showXAxis = false;
                style.showYAxis = false;
                final Paint paint = new Paint();
                paint.setColor(0);
                paint.setStrokeWidth(1.1f);
                (((ActivityRenviLiaDetailBinding) this.binding).leftCurveLayout.style).yLabelPosition = LabelPosition.NONE;
                (((ActivityRenviLiaDetailBinding) this.binding).leftCurveLayout.style).xLabelPosition = LabelPosition.NONE;
                ((ActivityRenviLiaDetailBinding) this.binding).leftCurveLayout.setAxisPaint(paint);
                ((ActivityRenviLiaDetailBinding) this.binding).leftCurveLayout.invalidateChart();
                final ChartStyle style2 = ((ActivityRenviLiaDetailBinding) this.binding).rightCurveLayout.style;
                style2.showXAxis = false;
                style2.showYAxis = false;
                (((ActivityRenviLiaDetailBinding) this.binding).rightCurveLayout.style).yLabelPosition = LabelPosition.NONE;
                (((ActivityRenviLiaDetailBinding) this.binding).rightCurveLayout.style).xLabelPosition = LabelPosition.NONE;
                ((ActivityRenviLiaDetailBinding) this.binding).rightCurveLayout.setAxisPaint(paint);
                ((ActivityRenviLiaDetailBinding) this.binding).rightCurveLayout.invalidateChart();
            }
            // enabled copies fromTest, and notifying BR.fromTest refreshes the views bound to it.
            this.viewModel.enabled = this.fromTest;
            this.viewModel.notifyPropertyChanged(BR.fromTest);
            if (this.type == -1) {
                // finish() only asks the activity to close; the rest of onCreate still runs.
                TwsLogUtils.logDebug("RenviLiaDetailActivity", "no type, exit RenviLiaDetailActivity");
                this.finish();
            }
            (this.currentBean = new RenviLiaBean()).setSeq(RenviLiaConstants.bandFrequencies);
            final int type = this.type;
            final int[][] effectGains = RenviLiaConstants.effectGains;
            final int[] effectNameResIds = RenviLiaConstants.effectNameResIds;
            if (type == 1) {
                this.currentBean.setName(this.getString(effectNameResIds[0]));
                this.currentBean.setGain(effectGains[0]);
            } else if (type == 2) {
                this.currentBean.setName(this.getString(effectNameResIds[1]));
                this.currentBean.setGain(effectGains[1]);
            } else if (type == 3) {
                this.currentBean.setName(this.getString(effectNameResIds[2]));
                this.currentBean.setGain(effectGains[2]);
            } else {
                this.currentBean = (RenviLiaBean) this.getIntent().getSerializableExtra("key_bean");
            }
            // The curve, with visible points of radius 3, is filled by LineSetUpdateRunnable on
            // the TaskExecutor rather than in onCreate.
            if (this.currentBean != null) {
                final PointCurve curve = new PointCurve();
                curve.visible = true;
                curve.radius = 3.0f;
                TaskExecutor.getInstance().execute(new LineSetUpdateRunnable(this, curve, 1));
            }
            this.assets = this.getAssets();
            this.audioManager = (AudioManager) this.getSystemService("audio");
            // Stream 3 is STREAM_MUSIC, usage 1 is USAGE_MEDIA and content type 2 is
            // CONTENT_TYPE_MUSIC. AudioFocusRequest.Builder(1) asks for AUDIOFOCUS_GAIN.
            this.setVolumeControlStream(3);
            final AudioAttributes audioAttributes = new AudioAttributes.Builder().setUsage(1).setContentType(2).build();
            this.focusRequest = new AudioFocusRequest.Builder(1).setAudioAttributes(audioAttributes).setAcceptsDelayedFocusGain(true).setWillPauseWhenDucked(true).setOnAudioFocusChangeListener(this.focusChangeListener).build();
            (this.player = new MediaPlayer()).setAudioAttributes(audioAttributes);
            if (this.tabLayout != null && this.viewModel != null) {
                // Selecting tab 1 at startup keeps the tab strip in step with the default
                // both-channel volume.
                this.tabLayout.setSelectTab(this.viewModel.currentTab);
            }
            if (this.device != null) {
                // Subscribes to report_preview_effect for this device; PreviewResultSubscriber
                // gets the reports until onDestroy unsubscribes.
                this.pendingCall = Request.obtain("com.vivo.tws.third.app", "settings_feature").action(2).body(ParcelBody.create(new TwsVipcPacket(CommandType.TYPE_REQUEST.getValue(), "report_preview_effect", this.device.getAddress(), null))).asyncCall();
                this.pendingCall.onSubscribe(new PreviewResultSubscriber(this));
            }
            if (this.device != null) {
                this.previewHelper = new EarEffectSender(this.device.getAddress(), this.hasScanner);
            }
            this.requestEarbudInformation(4);
        }
    }

    @Override
    public final void onDestroy() {
        // Each release is null-checked because the early finish in onCreate leaves these fields
        // unset.
        if (this.tabLayout != null) {
            this.tabLayout.removeOnTabSelectedListener(this);
        }
        if (this.pendingCall != null) {
            this.pendingCall.unSubscribe();
        }
        if (this.player != null) {
            this.player.release();
        }
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        // Gives up focus, stops the music and the earbud preview, resets currentPlaying and drops
        // the 5 s message, so nothing plays while the screen is in the background.
        if (this.audioManager != null) {
            this.audioManager.abandonAudioFocusRequest(this.focusRequest);
        }
        this.stopPreviewMusic();
        this.viewModel.setCurrentPlaying(0);
        this.handler.removeMessages(32);
        this.previewHelper.stopPreview();
        super.onPause();
    }

    @Override
    public final void onWindowFocusChanged(final boolean b) {
        super.onWindowFocusChanged(b);
        if (this.tabLayout != null && this.divider != null) {
            // The top padding is the toolbar height plus the tab and divider heights, so the
            // content starts below the bars; for example, 56 + 48 + 1 gives 105 px.
            final int measuredHeight = this.tabLayout.getMeasuredHeight();
            final int measuredHeight2 = this.divider.getMeasuredHeight();
            final RelativeLayout relativeLayout = (RelativeLayout) this.findViewById(2131363091);
            relativeLayout.setPadding(relativeLayout.getPaddingLeft(), TwsTitleView.toolbarMeasureHeight + measuredHeight + measuredHeight2, relativeLayout.getPaddingRight(), 0);
            // 0 is VISIBLE, so the fade-in runs once; later focus changes only update the padding.
            if (relativeLayout.getVisibility() != 0) {
                relativeLayout.setAlpha(0.0f);
                relativeLayout.setVisibility(0);
                AnimationUtils2.fadeIn(relativeLayout, null);
            }
            // Keeps the tab strip drawn above the padded content.
            this.tabLayout.bringToFront();
        }
    }

    @Override
    public final void onDisconnected() {
        super.onDisconnected();
        // With the link gone, both the music and the earbud preview are stopped.
        this.stopPreviewMusic();
    }

    @Override
    public final void onWearStateChanged(final int n, final boolean b, final boolean b2) {
        super.onWearStateChanged(n, b, b2);
        // Only when both boolean arguments are false and a preview is playing does this run the
        // onPause teardown and then show the wear toast.
        if (!b) {
            if (!b2) {
                if (this.viewModel.currentPlaying != 0) {
                    if (this.audioManager != null) {
                        this.audioManager.abandonAudioFocusRequest(this.focusRequest);
                    }
                    this.stopPreviewMusic();
                    this.viewModel.setCurrentPlaying(0);
                    this.handler.removeMessages(32);
                    this.previewHelper.stopPreview();
                    this.showToastMessage();
                }
            }
        }
    }

    public final void saveAndFinish() {
        // Saves only in the test flow with a bean and a device; in every case the screen then
        // finishes.
        if (this.fromTest && this.currentBean != null && this.device != null) {
            final RenviLiaRepository repository = new RenviLiaRepository(this, this.device.getAddress(), this.hasScanner);
            final String string = this.getString(2131821949);
            // Uses the same naming as the rename path in onClick; for example, 9 stored effects
            // give prefix+"10".
            final int n = ((ArrayList) repository.effects).size() + 1;
            String s;
            if (n < 10) {
                s = string + "0" + n;
            } else {
                s = string + n;
            }
            final String uniqueName = repository.uniqueName(s);
            this.currentBean.setName(uniqueName);
            repository.addEffect(this.currentBean);
            ((SharedPreferences) repository.prefs).edit().putBoolean("tws_new_effect", true).apply();
            Toast.makeText(this.getApplicationContext(), 2131821926, 0).show();
        }
        this.finish();
    }

    public final boolean stopIfPlaying(final int n) {
        // Stops and returns true only when the playing value equals n. For example, with
        // currentPlaying 1, a call with 2 returns false and stops nothing, and onClick then starts
        // the other preview flow.
        final boolean b = this.viewModel.currentPlaying == n;
        if (b) {
            this.viewModel.setCurrentPlaying(0);
            this.handler.removeMessages(32);
            this.previewHelper.stopPreview();
            this.player.stop();
        }
        return b;
    }
}
