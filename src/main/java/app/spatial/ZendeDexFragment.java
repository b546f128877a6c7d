/*
 * Runs a screen with three tabs and five mutually exclusive checkboxes: the selected tab is kept
 * in mCurrentMode and the checked option in mSpatialMode. onCreate copies saved state into the
 * fragment arguments so that needsViewSetup, which reads them, sees the restored values. bindView
 * finds and styles the views, then calls refreshState before any checkbox listener is attached.
 * setupViews passes the state to ZendeDexPresenter and starts its audio and requests. A tab touch
 * goes through onTouch and handleButtonTouch, which animate colours and swap the description and
 * Lottie animation; onClick then informs the presenter, and onCheckedChanged forwards checkbox
 * choices.
 */
package app.spatial;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.LifecycleObserver;
import androidx.preference.LogJoiner;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieTask;
import com.google.android.flexbox.FlexboxLayout;
import com.torviria.widget.components.divider.VDivider;
import com.torviria.widget.scrollbar.VFastScrollView;
import com.torviria.widget.selection.VCheckBox;
import com.vivo.tws.zendedex.view.ZendeDexTabView;
import com.vivo.tws.theme.widget.RoundRectImageView;
import com.vivo.tws.ui.R;
import com.vivo.tws.ui.databinding.FragmentZendeDexBinding;
import com.vivo.ui.base.widget.SwitchClickListener;
import com.vivo.ui.base.widget.TwsBaseActivity;
import com.vivo.ui.base.widget.TwsTitleView;
import com.vivo.videoeditorsdk.superresolution.StringUtils2;
import com.vivo.vipc.databus.request.Request;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import android.animation.IntEvaluator;
import appcontext.AppContextHolder;
import callback.SpatialUiCallback;
import app.compat.ResUtils;
import app.compat.TypefaceUtils;
import app.compat.ViewUtils;
import quabetra.StateAnimatorListener;
import app.earbud3.EarUtils;
import app.dalvaria.ui.MultiRoleReceiver;
import editlayout.AnimationListener;
import logging.LogFormatter;
import logutil.TwsLogUtils;
import app.media.MediaPlayerManager;
import app.scroll.SpringEffectHelper;
import app.zendedex.ResponseSubscriber;
import app.zendedex.ZendeDexPresenter;
import toolbar.MessageBuilder;
import twsconfig.ConfigCallback;
import app.dialog.VDialog;
import vipc.helper.VipcHelper2;

/**
 * Screen with three mode tabs (mCurrentMode, 0 to 2) and five spatial-mode checkboxes
 * (mSpatialMode, 0 to 4). The fragment keeps both values, restores them from arguments or saved
 * state, and passes user choices to ZendeDexPresenter.
 */
public class ZendeDexFragment extends BaseSpatialFragment<ZendeDexPresenter> implements View.OnClickListener, View.OnTouchListener, CompoundButton.OnCheckedChangeListener, SpatialUiCallback {
    /**
     * Log tag for this fragment; ZendeDexPresenter and MediaPlayerManager log lines written from
     * here use their own tags.
     */
    private static final String TAG = "ZendeDexFragment";

    /**
     * Debounce window in milliseconds, shared by onTouch (touches that move to another tab) and
     * onClick (any two clicks). An interval of exactly 0 ms or of CLICK_INTERVAL or more passes
     * both checks.
     */
    private static final long CLICK_INTERVAL = 500;
    /**
     * Delay before loadAnimationRes runs its posted task. It equals the 200 ms fade-out that
     * fadeOutView starts, so the task fires about when the animation view has become transparent.
     */
    private static final int ANIM_DURATION = 200;

    /**
     * Set in bindView from getContext(); updateIconColors returns early while it is null.
     */
    public Context context;
    public View rootView;
    public VDialog mDialog;
    public TextView descTitleView;
    public LinearLayout descContainer;
    public FlexboxLayout flexboxContainer;
    public LinearLayout tabContainer;
    public ZendeDexTabView tabMode0, tabMode1, tabMode2;
    public RelativeLayout buttonMode0, buttonMode1, buttonMode2;
    public VDivider dividerPanel;
    public RelativeLayout layoutPanel;
    public TextView titleMode0, titleMode1, titleMode2;
    public ImageView iconMode0, iconMode1, iconMode2;
    public ImageView iconBgMode0, iconBgMode1, iconBgMode2;
    public LottieAnimationView animationView;
    public RelativeLayout layoutRow1, layoutRow2, layoutRow3, layoutRow4, layoutRow5;
    public RoundRectImageView ivModeClose, ivModeThreeD, ivModeHeadTracking, ivModeFixed, ivModeCustom;
    public VCheckBox checkModeClose, checkModeThreeD, checkHeadTracking, checkModeFixed, checkCustom;
    public LinearLayout scrollContentLayout;
    public View rootContentView;
    /**
     * Main-thread handler for the description and effect tasks. onDestroy clears it and sets it to
     * null, and updateEffectAndDesc checks for that null.
     */
    public Handler uiHandler = new Handler(Looper.getMainLooper());

    /**
     * Selected tab colour for the title and icon background. It starts as
     * ViewUtils.getDefaultColor() in onCreate and can be replaced by updateSelectedColor.
     */
    public int mColorSelected;
    /**
     * Colour for the selected tab's icon. It is resolved in onCreate by platform version and
     * tablet mode, and updateSelectedColor forces it to black when the selected colour is white.
     */
    public int mColorIconSelected;
    public int mColorUnselected;
    /**
     * Background of the tab container, set from theme colours in onCreate. It is applied in
     * bindView, so onCreate must have run first.
     */
    public int mBackgroundColor;
    public int mColorTextUnselected;

    public BluetoothDevice mBluetoothDevice;
    /**
     * Time of the last click accepted by onClick, used for the CLICK_INTERVAL debounce.
     */
    public long mLastClickTime;
    /**
     * Time of the last touch accepted when the finger moved to a different tab; a touch on the
     * same tab neither checks nor updates it.
     */
    public long mLastTouchTime;
    /**
     * mDisplayedMode is the tab whose colours are shown as selected, and -1 means none yet.
     * handleButtonTouch compares against it to decide which tab to fade back to unselected
     * colours.
     */
    public int mModelId, mLastTouchViewId, mDisplayedMode = -1;
    /**
     * Action of the previous MotionEvent. onTouch updates it after handleButtonTouch, so while
     * handleButtonTouch runs it still holds the prior action, which lets an UP that follows a
     * CANCEL be ignored.
     */
    public int mLastTouchAction;
    /**
     * Tab index 0 to 2. It is restored from the "mode" argument and written to saved state in
     * onSaveInstanceState.
     */
    public int mCurrentMode = 0;
    /**
     * Checkbox option: 0 close, 1 fixed, 2 head tracking, 3 three-D, 4 custom, matching the
     * mapping in onCheckedChanged, refreshState and updateSelectedStates.
     */
    public int mSpatialMode = 0;

    /**
     * Feature source. This default is overwritten by the "from" argument in needsViewSetup. Only
     * "spatial_audio_3d" hides the switch panel in bindView, and only "spatial_audio" picks the
     * first mode-1 title and click report code.
     */
    public String mFromSource = "spatial_audio_3d";
    /**
     * Path of the downloaded Lottie file last resolved by loadAnimation, or null when the check on
     * that path failed.
     */
    public String mAnimationPath;
    /**
     * Raw resource chosen by loadAnimationRes, kept in a field so the delayed task posted there
     * can use it.
     */
    public int mAnimationResId = 0;
    /**
     * Easing curve shared by fadeInLayout and fadeOutLayout for the tab press feedback.
     */
    public final PathInterpolator interpolator = new PathInterpolator(0.25f, 0.45f, 0.3f, 1.00f);

    /**
     * Runs only when both context and view are present; otherwise it just logs. The null checks on
     * the tabs further down allow for that case.
     */
    @Override
    public final void bindView(View view) {
        context = getContext();
        rootView = view;
        if (context != null && view != null) {
            // rootContentView is also resized in updateDescription and recoloured in tablet mode.
            rootContentView = view.findViewById(R.id.layout_preferences);
            scrollContentLayout = view.findViewById(R.id.preference_content_layout);
            VFastScrollView scrollView = view.findViewById(R.id.spatial_scroll_view);
            // Registers the scroll view with the host only when the activity is a TwsBaseActivity;
            // other hosts skip this.
            if (getActivity() instanceof TwsBaseActivity) {
                ((TwsBaseActivity) getActivity()).setScrollViewByChild(null, scrollView);
            }
            LinearLayout preferenceLayout = view.findViewById(R.id.preference_layout);
            // Top padding equals the measured toolbar height, so the content begins below the
            // title bar while the other paddings are kept.
            preferenceLayout.setPadding(preferenceLayout.getPaddingLeft(), TwsTitleView.toolbarMeasureHeight, preferenceLayout.getPaddingRight(), preferenceLayout.getPaddingBottom());
            SpringEffectHelper.setSpringEffectOnView(getActivity(), true, scrollView);
            scrollView.setScrollBarEnabled(false);
            animationView = view.findViewById(R.id.preference_animation);
            descTitleView = view.findViewById(R.id.spatial_desc_title);
            tabContainer = view.findViewById(R.id.spatial_tab_container);
            tabContainer.setBackgroundColor(mBackgroundColor);
            descContainer = view.findViewById(R.id.spatial_desc_container);
            flexboxContainer = view.findViewById(R.id.spatial_flexbox_container);
            tabMode0 = tabContainer.findViewById(R.id.spatial_mode_0);
            tabMode1 = tabContainer.findViewById(R.id.spatial_mode_1);
            tabMode2 = tabContainer.findViewById(R.id.spatial_mode_2);
            layoutPanel = tabContainer.findViewById(R.id.spatial_switch_container);
            dividerPanel = tabContainer.findViewById(R.id.spatial_bottom_divider);

            // Each tab view exposes its own button, title, icon and icon background.
            // handleButtonTouch fades the button, and the colour methods tint the title, icon and
            // background.
            buttonMode0 = tabMode0.getZendeDexButton();
            buttonMode1 = tabMode1.getZendeDexButton();
            buttonMode2 = tabMode2.getZendeDexButton();
            titleMode0 = tabMode0.getZendeDexTitle();
            titleMode1 = tabMode1.getZendeDexTitle();
            titleMode2 = tabMode2.getZendeDexTitle();
            ivModeClose = view.findViewById(R.id.iv_spatial_mode_close);
            ivModeThreeD = view.findViewById(R.id.iv_spatial_mode_threed);
            ivModeHeadTracking = view.findViewById(R.id.iv_spatial_mode_head_tracking);
            ivModeFixed = view.findViewById(R.id.iv_spatial_mode_fixed);
            ivModeCustom = view.findViewById(R.id.iv_spatial_mode_custom);
            checkModeClose = view.findViewById(R.id.check_spatial_mode_close);
            checkModeThreeD = view.findViewById(R.id.check_spatial_mode_threed);
            checkHeadTracking = view.findViewById(R.id.check_spatial_mode_head_tracking);
            checkModeFixed = view.findViewById(R.id.check_spatial_mode_fixed);
            checkCustom = view.findViewById(R.id.check_spatial_mode_custom);

            SwitchClickListener switchClickListener = new SwitchClickListener(12, this);
            ivModeClose.setOnClickListener(switchClickListener);
            ivModeThreeD.setOnClickListener(switchClickListener);
            ivModeHeadTracking.setOnClickListener(switchClickListener);
            ivModeFixed.setOnClickListener(switchClickListener);
            ivModeCustom.setOnClickListener(switchClickListener);

            layoutRow1 = view.findViewById(R.id.layout_row_1);
            layoutRow2 = view.findViewById(R.id.layout_row_2);
            layoutRow3 = view.findViewById(R.id.layout_row_3);
            layoutRow4 = view.findViewById(R.id.layout_row_4);
            layoutRow5 = view.findViewById(R.id.layout_row_5);

            TextView titleRow1 = view.findViewById(R.id.title_row_1);
            // The same typeface request with argument 60 is used for this row title and the five
            // option titles below.
            Typeface mediumTypeface = TypefaceUtils.getTypeface(60);
            titleRow1.setTypeface(mediumTypeface);

            TextView mTextView1 = view.findViewById(R.id.title_spatial_mode_close);
            TextView mTextView2 = view.findViewById(R.id.title_spatial_mode_threed);
            TextView mTextView3 = view.findViewById(R.id.title_spatial_mode_head_tracking);
            TextView mTextView4 = view.findViewById(R.id.title_spatial_mode_fixed);
            TextView mTextView5 = view.findViewById(R.id.title_spatial_mode_custom);

            mTextView1.setTypeface(TypefaceUtils.getTypeface(60));
            mTextView2.setTypeface(TypefaceUtils.getTypeface(60));
            mTextView3.setTypeface(TypefaceUtils.getTypeface(60));
            mTextView4.setTypeface(TypefaceUtils.getTypeface(60));
            mTextView5.setTypeface(TypefaceUtils.getTypeface(60));

            // The five option titles are gathered into one list and handed to the widget utility
            // together with the count argument 4.
            List<TextView> mTextViewList = new ArrayList<>();
            mTextViewList.add(mTextView1);
            mTextViewList.add(mTextView2);
            mTextViewList.add(mTextView3);
            mTextViewList.add(mTextView4);
            mTextViewList.add(mTextView5);
            com.torviria.core.utils.WidgetUtils.q0(context, mTextViewList, 4);

            titleMode0.setText(context.getString(R.string.spatial_mode_0_title));
            // Only the "spatial_audio" source gets the plain mode-1 title; every other source,
            // including the default "spatial_audio_3d", gets the three-D variant.
            if (TextUtils.equals(mFromSource, "spatial_audio")) {
                titleMode1.setText(context.getString(R.string.spatial_mode_1_title));
            } else {
                titleMode1.setText(context.getString(R.string.spatial_mode_1_title_three_d));
            }
            titleMode2.setText(context.getString(R.string.spatial_mode_2_title));
            // Any system language whose code does not contain "zh" gets smaller 12 dip tab titles.
            if (!EarUtils.getSystemLanguage().contains("zh")) {
                titleMode0.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                titleMode1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                titleMode2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            }
            iconMode0 = tabMode0.getZendeDexIcon();
            iconMode1 = tabMode1.getZendeDexIcon();
            iconMode2 = tabMode2.getZendeDexIcon();

            iconBgMode0 = tabMode0.getIconBg();
            iconBgMode1 = tabMode1.getIconBg();
            iconBgMode2 = tabMode2.getIconBg();
            // Icon backgrounds are hidden on phones and shown again in the tablet block below.
            iconBgMode0.setVisibility(View.GONE);
            iconBgMode1.setVisibility(View.GONE);
            iconBgMode2.setVisibility(View.GONE);

            LinearLayout.LayoutParams titleLayoutParams01 = (LinearLayout.LayoutParams) titleMode0.getLayoutParams();
            LinearLayout.LayoutParams titleLayoutParams11 = (LinearLayout.LayoutParams) titleMode1.getLayoutParams();
            LinearLayout.LayoutParams titleLayoutParams21 = (LinearLayout.LayoutParams) titleMode2.getLayoutParams();

            // One top margin is applied to all three tab titles so they line up.
            final int topMargin = getResources().getDimensionPixelSize(R.dimen.spatial_audio_icon_margin_top);
            titleLayoutParams11.topMargin = topMargin;
            titleLayoutParams01.topMargin = topMargin;
            titleLayoutParams21.topMargin = topMargin;

            RelativeLayout.LayoutParams iconLayoutParams00 = (RelativeLayout.LayoutParams) iconMode0.getLayoutParams();
            RelativeLayout.LayoutParams iconLayoutParams10 = (RelativeLayout.LayoutParams) iconMode1.getLayoutParams();
            RelativeLayout.LayoutParams iconLayoutParams20 = (RelativeLayout.LayoutParams) iconMode2.getLayoutParams();
            iconMode0.setImageResource(R.drawable.spatial_mode_0_icon);
            iconMode1.setImageResource(R.drawable.spatial_mode_1_icon);
            iconMode2.setImageResource(R.drawable.spatial_mode_2_icon);

            // Width and height both come from the same dimension, so the tab icons are square;
            // tablets use the pad variant.
            final int iconHeight = getResources().getDimensionPixelOffset(ViewUtils.isTabletMode() ? R.dimen.spatial_audio_icon_height_4_pad : R.dimen.spatial_audio_icon_height);
            final int iconWidth = getResources().getDimensionPixelOffset(ViewUtils.isTabletMode() ? R.dimen.spatial_audio_icon_height_4_pad : R.dimen.spatial_audio_icon_height);
            iconLayoutParams00.height = iconLayoutParams10.height = iconLayoutParams20.height = iconHeight;
            iconLayoutParams00.width = iconLayoutParams10.width = iconLayoutParams20.width = iconWidth;

            // The switch panel and its divider are hidden for "spatial_audio_3d" and shown for any
            // other source, including a null "from" argument.
            if (TextUtils.equals(mFromSource, "spatial_audio_3d")) {
                layoutPanel.setVisibility(View.GONE);
                dividerPanel.setVisibility(View.GONE);
            } else {
                layoutPanel.setVisibility(View.VISIBLE);
                dividerPanel.setVisibility(View.VISIBLE);
            }
            // refreshState checks a box here, before the checked-change listeners are attached at
            // the end of this method, so the initial selection does not reach the presenter. It
            // also sets the initial tab colours, description and animation.
            refreshState();
            updateLayoutSizes();

            // Tablet-only restyling. It runs after the source check, so the bottom divider stays
            // hidden in tablet mode for every source. It also overrides the tab container
            // background with the card stroke colour.
            if (ViewUtils.isTabletMode()) {
                dividerPanel.setVisibility(View.GONE);
                rootContentView.setBackgroundColor(ResUtils.getThemeColor(R.color.primary_bg_color));
                com.torviria.core.utils.RoundCornerUtils.i(rootContentView, com.bumptech.glide.CommonUtilsAliases.r(12.0F));
                flexboxContainer.setBackgroundColor(ResUtils.getThemeColor(R.color.primary_bg_color));
                com.torviria.core.utils.RoundCornerUtils.i(flexboxContainer, com.bumptech.glide.CommonUtilsAliases.r(12.0F));
                // In tablet mode the unselected option images use the card stroke colour.
                ivModeClose.setmUnSelectedColor(ResUtils.getThemeColor(R.color.card_stroke_color));
                ivModeThreeD.setmUnSelectedColor(ResUtils.getThemeColor(R.color.card_stroke_color));
                ivModeHeadTracking.setmUnSelectedColor(ResUtils.getThemeColor(R.color.card_stroke_color));
                ivModeFixed.setmUnSelectedColor(ResUtils.getThemeColor(R.color.card_stroke_color));
                ivModeCustom.setmUnSelectedColor(ResUtils.getThemeColor(R.color.card_stroke_color));
                flexboxContainer.setPadding(com.bumptech.glide.CommonUtilsAliases.r(8.0F), com.bumptech.glide.CommonUtilsAliases.r(8.0F), com.bumptech.glide.CommonUtilsAliases.r(8.0F), com.bumptech.glide.CommonUtilsAliases.r(8.0F));

                tabContainer.setBackgroundColor(ResUtils.getThemeColor(R.color.card_stroke_color));
                iconBgMode0.setVisibility(View.VISIBLE);
                iconBgMode1.setVisibility(View.VISIBLE);
                iconBgMode2.setVisibility(View.VISIBLE);

                // In tablet mode the row title gets a start margin, and the two divider lines and
                // the switch panel lose their side margins.
                LinearLayout.LayoutParams titleLayoutParams = (LinearLayout.LayoutParams) titleRow1.getLayoutParams();
                titleLayoutParams.setMarginStart(com.bumptech.glide.CommonUtilsAliases.r(10.0F));

                LinearLayout.LayoutParams LayoutParams2 = (LinearLayout.LayoutParams) view.findViewById(R.id.close_divider_line).getLayoutParams();
                LayoutParams2.setMarginStart(0);
                LayoutParams2.setMarginEnd(0);

                LinearLayout.LayoutParams LayoutParams3 = (LinearLayout.LayoutParams) view.findViewById(R.id.threed_divider_line).getLayoutParams();
                LayoutParams3.setMarginStart(0);
                LayoutParams3.setMarginEnd(0);

                LinearLayout.LayoutParams LayoutParams4 = (LinearLayout.LayoutParams) view.findViewById(R.id.spatial_switch_container).getLayoutParams();
                LayoutParams4.setMarginStart(0);
                LayoutParams4.setMarginEnd(0);
            }
        } else {
            TwsLogUtils.logDebug(TAG, "context or view is null");
        }
        // Tab listeners are attached only for tabs that were found. Each tab gets both a touch
        // listener (press feedback and colour changes) and a click listener (presenter update).
        if (tabMode0 != null) {
            tabMode0.setOnClickListener(this);
            tabMode0.setOnTouchListener(this);
        }
        if (tabMode1 != null) {
            tabMode1.setOnClickListener(this);
            tabMode1.setOnTouchListener(this);
        }
        if (tabMode2 != null) {
            tabMode2.setOnClickListener(this);
            tabMode2.setOnTouchListener(this);
        }
        // Checkbox listeners are attached last, after refreshState has set the initial check.
        checkModeClose.setOnCheckedChangeListener(this);
        checkModeThreeD.setOnCheckedChangeListener(this);
        checkHeadTracking.setOnCheckedChangeListener(this);
        checkModeFixed.setOnCheckedChangeListener(this);
        checkCustom.setOnCheckedChangeListener(this);
    }

    @Override
    public final View createContentView(LayoutInflater inflater, ViewGroup parent) {
        // Inflates through data binding and returns only the root; views are looked up later by id
        // in bindView.
        FragmentZendeDexBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_spatial_audio, parent, false);
        return binding.getRoot();
    }

    @Override
    public final boolean needsViewSetup() {
        // Returns true only when arguments exist; without them the fields keep their defaults. A
        // missing "mode" or "spatial_mode" reads as 0.
        if (getArguments() != null) {
            int mode = getArguments().getInt("mode");
            // mDisplayedMode is updated only when the mode changes. For example, with mode 0 and
            // mCurrentMode already 0, mDisplayedMode stays -1 until refreshState sets it.
            if (mCurrentMode != mode) {
                mCurrentMode = mode;
                mDisplayedMode = mCurrentMode;
            }
            int spatialMode = getArguments().getInt("spatial_mode", 0);
            if (mSpatialMode != spatialMode) {
                mSpatialMode = spatialMode;
            }
            // getString returns null when "from" is absent, which replaces the "spatial_audio_3d"
            // default.
            mFromSource = getArguments().getString("from");
            mBluetoothDevice = getArguments().getParcelable("device");
            mModelId = getArguments().getInt("model");
            return true;
        }
        return false;
    }

    @Override
    public final ZendeDexPresenter createPresenter() {
        // The presenter starts with mode -1, spatial mode 0 and both readiness flags false.
        // setupViews later copies the fragment's mode and spatial mode into it.
        ZendeDexPresenter zendeDexPresenter = new ZendeDexPresenter(this);
        zendeDexPresenter.mZendeDexMode = -1;
        zendeDexPresenter.mSpatialMode = 0;
        zendeDexPresenter.mIsSpatialModeEnable = false;
        zendeDexPresenter.mIsSpatialSettingReady = false;
        zendeDexPresenter.mHandler = new Handler(Looper.getMainLooper());
        zendeDexPresenter.mBleRoleReceiver = new MultiRoleReceiver(24, zendeDexPresenter);
        zendeDexPresenter.mHostActivity = getActivity();
        return zendeDexPresenter;
    }

    @Override
    public final void setupViews() {
        // Pushes the fragment state into the presenter first, so the media, settings and config
        // steps below act on the restored mode, source and device.
        ZendeDexPresenter zendeDexPresenter = (ZendeDexPresenter) presenter;
        zendeDexPresenter.mZendeDexMode = mCurrentMode;
        zendeDexPresenter.mSpatialMode = mSpatialMode;
        zendeDexPresenter.mFeatureKey = mFromSource;
        zendeDexPresenter.mBluetoothDevice = mBluetoothDevice;
        MediaPlayerManager mediaPlayerManager = new MediaPlayerManager();
        zendeDexPresenter.mPlayerManager = mediaPlayerManager;
        // The media player is set up only when the host activity gives an application context;
        // otherwise only a log line is written.
        Context applicationContext = zendeDexPresenter.mHostActivity.getApplicationContext();
        if (applicationContext == null) {
            TwsLogUtils.logDebug("MediaPlayerManager", "init ==> context is null");
        } else {
            mediaPlayerManager.context = applicationContext;
            mediaPlayerManager.position = mModelId;
            if (mediaPlayerManager.mediaPlayer == null) {
                mediaPlayerManager.mediaPlayer = new MediaPlayer();
            }
            if (mediaPlayerManager.audioManager == null) {
                mediaPlayerManager.audioManager = applicationContext.getSystemService(AudioManager.class);
            }
            boolean dataSourceReady = true;
            try {
                // Uses the downloaded test clip under resFolder/<model id>/spatial_audio/ when
                // that file exists, and otherwise the packaged android.resource URI. Any exception
                // from either setDataSource marks the source as not ready.
                String separator = File.separator;
                String path = android.support.v4.media.session.EarbudHelpers.resFolder + separator + mediaPlayerManager.position + separator + "spatial_audio" + separator
                        + "spatial_audio_test.ogg";
                if (new File(path).exists()) {
                    TwsLogUtils.logDebug("MediaPlayerManager", "MediaPlayer init, onlineResource exists");
                    mediaPlayerManager.useFilePath = true;
                    mediaPlayerManager.mediaPlayer.setDataSource(path);
                    mediaPlayerManager.filePath = path;
                }
                if (!mediaPlayerManager.useFilePath) {
                    TwsLogUtils.logDebug("MediaPlayerManager", "MediaPlayer init, onlineResource not exists");
                    Uri uri = Uri.parse("android.resource://" + applicationContext.getPackageName() + "/2131755177");
                    mediaPlayerManager.mediaPlayer.setDataSource(applicationContext, uri);
                }
            } catch (Exception e) {
                TwsLogUtils.logErrorWithThrowable("MediaPlayerManager", "setDataSource ==> ", e);
                dataSourceReady = false;
            }
            // Listeners are registered before prepareAsync so the prepared and error callbacks are
            // not missed. If no source was set, preparation is skipped entirely.
            if (dataSourceReady) {
                mediaPlayerManager.mediaPlayer.setOnPreparedListener(mediaPlayerManager);
                mediaPlayerManager.mediaPlayer.setOnErrorListener(mediaPlayerManager);
                mediaPlayerManager.mediaPlayer.prepareAsync();
                mediaPlayerManager.prepareNextPlayer();
            }
        }
        (zendeDexPresenter.mSettingsSubscriber = LogJoiner.b(2, "com.vivo.tws.third.app", "settings_feature", "")).onSubscribe(new ResponseSubscriber(zendeDexPresenter, 0));
        (zendeDexPresenter.mDeviceSubscriber = Request.obtain("com.vivo.tws.third.app", "information_feature").action(2).body("").asyncCall())
                .onSubscribe(new ResponseSubscriber(zendeDexPresenter, 1));
        BluetoothDevice device = zendeDexPresenter.mBluetoothDevice;
        // The config request needs the device address and name, so it is skipped when no device
        // was passed in the arguments.
        if (device == null) {
            TwsLogUtils.logDebug("ZendeDexPresenter", "getTwsConfigInfo ==> mBluetoothDevice is null");
        } else {
            VipcHelper2.sendRequest(VipcHelper2.buildRequest("config_feature", "get_config_by_name", device.getAddress(), zendeDexPresenter.mBluetoothDevice.getName()),
                    new ConfigCallback(11, zendeDexPresenter));
        }
    }

    /**
     * Uses the downloaded Lottie file resFolder/<model id>/spatial_audio/<name>.json when it
     * passes the checks, and otherwise the bundled raw resource from loadAnimationRes.
     */
    public final void loadAnimation(final int currentMode, final boolean animate) {
        // Prefer the downloaded animation file; fall back to the bundled one.
        String separator = File.separator;
        String path = android.support.v4.media.session.EarbudHelpers.resFolder + separator + mModelId + separator + "spatial_audio" + separator;
        // Mode 0 maps to the close file, 1 to fixed and 2 to head tracking. Any other mode leaves
        // the path as the directory.
        if (currentMode == 0) {
            path = StringUtils2.concat(path, "spatial_audio_close.json");
        } else if (currentMode == 1) {
            path = StringUtils2.concat(path, "spatial_audio_fixed.json");
        } else if (currentMode == 2) {
            path = StringUtils2.concat(path, "spatial_audio_head_tracking.json");
        }
        // When the check on the path fails, the path becomes null, so the empty test below sends
        // the call to the bundled resource.
        if (LogJoiner.r(path)) {
            LogJoiner.u("getOnlineResourceUrlByMode, onLineResource file exists, path = ", path, TAG);
        } else {
            LogJoiner.u("getOnlineResourceUrlByMode, onLineResource file not exists, path = ", path, TAG);
            path = null;
        }
        mAnimationPath = path;
        if (!TextUtils.isEmpty(mAnimationPath)) {
            File file = new File(mAnimationPath);
            // A second existence check on the path; a missing file also falls back to the bundled
            // resource.
            if (!file.exists()) {
                TwsLogUtils.logError(TAG, "loadOnlineAnimationFile file not exists");
                loadAnimationRes(currentMode, animate);
                return;
            }
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                // Parsing happens through a LottieTask. Success goes to AnimationLoadListener with
                // the animate flag; failure goes to AnimationLoadFailedListener, which also gets
                // the mode.
                LottieTask task = LottieCompositionFactory.fromJsonInputStream(fis, null);
                task.addListener(new AnimationLoadListener(this, animate));
                task.addFailureListener(new AnimationLoadFailedListener(this, currentMode, animate));
            } catch (IOException e) {
                TwsLogUtils.logErrorWithThrowable(TAG, "loadOnlineAnimationFile error", e);
                loadAnimationRes(currentMode, animate);
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        TwsLogUtils.logErrorWithThrowable(TAG, "loadOnlineAnimationFile fis close error", e);
                    }
                }
            }
            // Returns so the bundled fallback below runs only when no downloaded path is set.
            return;
        }
        loadAnimationRes(currentMode, animate);
    }

    /**
     * Sets width and height to the tablet or phone mode-icon size. Views whose layout params are
     * not RelativeLayout.LayoutParams, and null views, are left unchanged.
     */
    public static void applyIconSize(View object) {
        if (object == null) {
            return;
        }
        // Reads the dimension through the global application context, so it does not need a
        // fragment or view context.
        final int iconSize = ViewUtils.getDimenPixelSize(AppContextHolder.context.getApplicationContext(), ViewUtils.isTabletMode() ? R.dimen.spatial_audio_mode_icon_mode_size_for_pad : R.dimen.spatial_audio_mode_icon_mode_size);
        ViewGroup.LayoutParams mLayoutParams = object.getLayoutParams();
        if (mLayoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLayoutParams;
            layoutParams.width = iconSize;
            layoutParams.height = iconSize;
            object.setLayoutParams(layoutParams);
        }
    }

    /**
     * Counts from start to end over 200 ms and reports each value to the listener.
     * handleButtonTouch uses it to move tab colours between their selected and unselected values.
     */
    public static void animateInt(int start, int end, ValueAnimator.AnimatorUpdateListener animatorUpdateListener) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end).setDuration(200L);
        animator.setEvaluator(new IntEvaluator());
        animator.addUpdateListener(animatorUpdateListener);
        animator.start();
    }

    public static void fadeInView(View view, SimpleAnimatorListener listener) {
        // Fades the view from fully transparent to opaque over 300 ms on an ease-in-out curve.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", new float[]{0.0F, 1.0F});
        PathInterpolator interpolatorFadeIn = new PathInterpolator(0.3F, 0.00F, 0.67F, 1.00F);
        animator.setDuration(300L).setInterpolator(interpolatorFadeIn);
        animator.start();
    }

    /**
     * Fades the view to fully transparent over 200 ms. The listener is optional; loadAnimationRes
     * passes null and updateDescription passes a listener that receives the new text.
     */
    public static void fadeOutView(View view, Animator.AnimatorListener animatorListener) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", new float[]{1.0F, 0.0F});
        PathInterpolator interpolatorFadeOut = new PathInterpolator(0.3F, 0.00F, 0.67F, 1.00F);
        animator.setDuration(200L).setInterpolator(interpolatorFadeOut);
        if (animatorListener != null) {
            animator.addListener(animatorListener);
        }
        animator.start();
    }

    public final void updateDescTitle(final String description) {
        // The content height is read before the new text is set, and that earlier height is handed
        // to the posted task. Posting delays the task until after this call returns.
        int startHeight = scrollContentLayout.getHeight();
        LogFormatter.logValue(startHeight, "updateDescTitle ==> startHeight :", TAG);
        descTitleView.setText(description);
        uiHandler.post(new DelayedRunnable(this, startHeight, 0));
    }

    /**
     * Only modes 0 to 2 have a description; any other mode leaves the text empty, and nothing is
     * changed.
     */
    public final void updateDescription(final int currentMode, final boolean animate) {
        if (descTitleView != null) {
            String description = "";
            switch (currentMode) {
                case 0:
                    description = getString(R.string.spatial_mode_0_desc);
                    break;
                case 1:
                    description = getString(R.string.spatial_mode_1_desc);
                    break;
                case 2:
                    description = getString(R.string.spatial_mode_2_desc);
                    break;
            }
            if (!TextUtils.isEmpty(description)) {
                // Without animation, the text is set at once and the root content height is pinned
                // to the scroll content's current height.
                if (!animate) {
                    descTitleView.setText(description);
                    if (rootContentView != null && scrollContentLayout != null) {
                        rootContentView.getLayoutParams().height = scrollContentLayout.getHeight();
                    }
                    return;
                }
                final String finalDescription = description;
                // With animation, the old text fades out and the new text goes to
                // AnimationListener, which receives it when the fade ends.
                fadeOutView(descTitleView, new AnimationListener(this, 2, finalDescription));
            }
        }
    }

    /**
     * Press feedback for the three tabs. DOWN dims the button to 0.3 alpha, and CANCEL restores
     * it. On UP the touched tab animates to selected colours, the previously displayed tab
     * animates back to unselected, and mCurrentMode and mDisplayedMode move to the touched tab.
     */
    public final void handleButtonTouch(int action, View view) {
        if (view == null) {
            TwsLogUtils.logDebug(TAG, "updateButtonView ==> view is null");
            return;
        }
        if (view.getId() == R.id.spatial_mode_0) {
            if (action == MotionEvent.ACTION_DOWN) {
                fadeOutLayout(buttonMode0);
            } else if (action == MotionEvent.ACTION_UP) {
                // Ignores an UP whose previous event was a CANCEL, leaving both the selection and
                // the button alpha as they are.
                if (mLastTouchAction == MotionEvent.ACTION_CANCEL) {
                    TwsLogUtils.logInfo(TAG, "mLastTouchAction == MotionEvent.ACTION_CANCEL");
                    return;
                }
                fadeInLayout(buttonMode0);
                // Runs only if this tab is not already shown as selected. Three animations cover
                // title, icon and background. updateEffectAndDesc runs before mCurrentMode changes
                // below, so its equality check still sees the old mode.
                if (0 != mDisplayedMode) {
                    animateInt(mColorTextUnselected, mColorSelected, new AnimatorColorListener(this, 10));
                    animateInt(mColorTextUnselected, mColorIconSelected, new AnimatorColorListener(this, 2));
                    animateInt(mColorUnselected, mColorSelected, new AnimatorColorListener(this, 11));
                    updateEffectAndDesc(0);
                }
                // Fades whichever other tab was displayed back to unselected colours. When
                // mDisplayedMode is -1, nothing fades out.
                if (1 == mDisplayedMode) {
                    animateInt(mColorSelected, mColorTextUnselected, new AnimatorColorListener(this, 15));
                    animateInt(mColorIconSelected, mColorTextUnselected, new AnimatorColorListener(this, 16));
                    animateInt(mColorSelected, mColorUnselected, new AnimatorColorListener(this, 17));
                } else if (2 == mDisplayedMode) {
                    animateInt(mColorSelected, mColorTextUnselected, new AnimatorColorListener(this, 12));
                    animateInt(mColorIconSelected, mColorTextUnselected, new AnimatorColorListener(this, 13));
                    animateInt(mColorSelected, mColorUnselected, new AnimatorColorListener(this, 14));
                }
                // mDisplayedMode follows mCurrentMode only when the mode actually changes.
                if (mCurrentMode != 0) {
                    mCurrentMode = 0;
                    mDisplayedMode = mCurrentMode;
                }
            } else if (action == MotionEvent.ACTION_CANCEL) {
                fadeInLayout(buttonMode0);
            }
        } else if (view.getId() == R.id.spatial_mode_1) {
            if (action == MotionEvent.ACTION_DOWN) {
                fadeOutLayout(buttonMode1);
            } else if (action == MotionEvent.ACTION_UP) {
                if (mLastTouchAction == MotionEvent.ACTION_CANCEL) {
                    TwsLogUtils.logInfo(TAG, "mLastTouchAction == MotionEvent.ACTION_CANCEL");
                    return;
                }
                fadeInLayout(buttonMode1);
                // Same flow as tab 0: animate tab 1 to selected, then fade out whichever of tabs 0
                // or 2 was displayed.
                if (1 != mDisplayedMode) {
                    animateInt(mColorTextUnselected, mColorSelected, new AnimatorColorListener(this, 18));
                    animateInt(mColorTextUnselected, mColorIconSelected, new AnimatorColorListener(this, 19));
                    animateInt(mColorUnselected, mColorSelected, new AnimatorColorListener(this, 20));
                    updateEffectAndDesc(1);
                }
                if (0 == mDisplayedMode) {
                    animateInt(mColorSelected, mColorTextUnselected, new AnimatorColorListener(this, 24));
                    animateInt(mColorIconSelected, mColorTextUnselected, new AnimatorColorListener(this, 25));
                    animateInt(mColorSelected, mColorUnselected, new AnimatorColorListener(this, 26));
                } else if (2 == mDisplayedMode) {
                    animateInt(mColorSelected, mColorTextUnselected, new AnimatorColorListener(this, 21));
                    animateInt(mColorIconSelected, mColorTextUnselected, new AnimatorColorListener(this, 22));
                    animateInt(mColorSelected, mColorUnselected, new AnimatorColorListener(this, 23));
                }
                if (mCurrentMode != 1) {
                    mCurrentMode = 1;
                    mDisplayedMode = mCurrentMode;
                }
            } else if (action == MotionEvent.ACTION_CANCEL) {
                fadeInLayout(buttonMode1);
            }
        } else if (view.getId() == R.id.spatial_mode_2) {
            if (action == MotionEvent.ACTION_DOWN) {
                fadeOutLayout(buttonMode2);
            } else if (action == MotionEvent.ACTION_UP) {
                if (mLastTouchAction == MotionEvent.ACTION_CANCEL) {
                    TwsLogUtils.logInfo(TAG, "mLastTouchAction == MotionEvent.ACTION_CANCEL");
                    return;
                }
                fadeInLayout(buttonMode2);
                // Same flow as the other tabs: animate tab 2 to selected, then fade out whichever
                // of tabs 0 or 1 was displayed.
                if (2 != mDisplayedMode) {
                    animateInt(mColorTextUnselected, mColorSelected, new AnimatorColorListener(this, 0));
                    animateInt(mColorTextUnselected, mColorIconSelected, new AnimatorColorListener(this, 1));
                    animateInt(mColorUnselected, mColorSelected, new AnimatorColorListener(this, 3));
                    updateEffectAndDesc(2);
                }
                if (0 == mDisplayedMode) {
                    animateInt(mColorSelected, mColorTextUnselected, new AnimatorColorListener(this, 4));
                    animateInt(mColorIconSelected, mColorTextUnselected, new AnimatorColorListener(this, 5));
                    animateInt(mColorSelected, mColorUnselected, new AnimatorColorListener(this, 6));
                } else if (1 == mDisplayedMode) {
                    animateInt(mColorSelected, mColorTextUnselected, new AnimatorColorListener(this, 7));
                    animateInt(mColorIconSelected, mColorTextUnselected, new AnimatorColorListener(this, 8));
                    animateInt(mColorSelected, mColorUnselected, new AnimatorColorListener(this, 9));
                }
                if (mCurrentMode != 2) {
                    mCurrentMode = 2;
                    mDisplayedMode = mCurrentMode;
                }
            } else if (action == MotionEvent.ACTION_CANCEL) {
                fadeInLayout(buttonMode2);
            }
        }
    }

    /**
     * Restores a pressed tab button from 0.3 to full alpha over 250 ms with the shared
     * interpolator, and attaches a StateAnimatorListener.
     */
    public final void fadeInLayout(RelativeLayout relativeLayout) {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(relativeLayout, "alpha", new float[]{0.3F, 1.0F});
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(250L);
        animatorSet.setInterpolator(interpolator);
        animatorSet.playTogether(scaleX);
        animatorSet.addListener(new StateAnimatorListener(1));
        animatorSet.start();
    }

    /**
     * Dims a pressed tab button from full alpha to 0.3 over 200 ms. fadeInLayout is its
     * counterpart on release or cancel.
     */
    public final void fadeOutLayout(RelativeLayout relativeLayout) {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(relativeLayout, "alpha", new float[]{1.0F, 0.3F});
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(200L);
        animatorSet.setInterpolator(interpolator);
        animatorSet.playTogether(scaleX);
        animatorSet.start();
    }

    /**
     * Posts the effect and description change for the given mode to the UI handler. It returns if
     * the mode equals mCurrentMode, or if onDestroy has already cleared the handler.
     */
    public final void updateEffectAndDesc(int mode) {
        LogJoiner.n(MessageBuilder.build(mode, "updateEffectAndDesc, currentMode: ", " , mCurrentMode: "), mCurrentMode, TAG);
        if (mode == mCurrentMode) {
            return;
        }
        if (uiHandler == null) {
            TwsLogUtils.logDebug(TAG, "updateEffectAndDesc ==> mUiHandler is null");
            return;
        }
        uiHandler.post(new DelayedRunnable(this, mode, 1));
    }

    /**
     * Resizes the five option rows and the head-tracking line to the mode-icon size. It needs
     * rootView set by bindView, and it runs again from onResume and on configuration changes.
     */
    public final void updateLayoutSizes() {
        applyIconSize(layoutRow1);
        applyIconSize(layoutRow2);
        applyIconSize(layoutRow3);
        applyIconSize(layoutRow4);
        applyIconSize(layoutRow5);
        applyIconSize(rootView.findViewById(R.id.check_spatial_mode_head_tracking_line));
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (ViewUtils.isTabletMode()) {
            if (descTitleView != null) {
                updateDescTitle((String) descTitleView.getText());
            }
            updateLayoutSizes();
        }
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Keeps a single box checked by clearing all five first. Clearing another box can call
        // back here with isChecked false, and that path only clears boxes, so only the box turned
        // on reaches the presenter.
        checkModeClose.setChecked(false);
        checkModeThreeD.setChecked(false);
        checkHeadTracking.setChecked(false);
        checkModeFixed.setChecked(false);
        checkCustom.setChecked(false);
        if (isChecked) {
            buttonView.setChecked(true);
            ZendeDexPresenter zendeDexPresenter = (ZendeDexPresenter) presenter;
            LogJoiner.q(new StringBuilder("onSpatialModeChanged, isPrepared: "), zendeDexPresenter.mIsSpatialSettingReady, "ZendeDexPresenter");
            int spatialMode = 0;
            // The presenter is updated only after it reports the setting ready. Each box maps to a
            // report code and a spatial mode (close 0, three-D 3, head tracking 2, fixed 1, custom
            // 4), and then the mode and playback are sent.
            if (zendeDexPresenter.mIsSpatialSettingReady) {
                if (buttonView.getId() == R.id.check_spatial_mode_close) {
                    zendeDexPresenter.reportButtonClick("5");
                    zendeDexPresenter.mSpatialMode = 0;
                }
                if (buttonView.getId() == R.id.check_spatial_mode_threed) {
                    zendeDexPresenter.reportButtonClick("6");
                    zendeDexPresenter.mSpatialMode = 3;
                }
                if (buttonView.getId() == R.id.check_spatial_mode_head_tracking) {
                    zendeDexPresenter.reportButtonClick("7");
                    zendeDexPresenter.mSpatialMode = 2;
                }
                if (buttonView.getId() == R.id.check_spatial_mode_fixed) {
                    zendeDexPresenter.reportButtonClick("8");
                    zendeDexPresenter.mSpatialMode = 1;
                }
                if (buttonView.getId() == R.id.check_spatial_mode_custom) {
                    zendeDexPresenter.reportButtonClick("9");
                    zendeDexPresenter.mSpatialMode = 4;
                }
                zendeDexPresenter.setZendeDexMode(zendeDexPresenter.mZendeDexMode, zendeDexPresenter.mSpatialMode);
                zendeDexPresenter.updatePlayback(zendeDexPresenter.mZendeDexMode);
                spatialMode = zendeDexPresenter.mSpatialMode;
            }
            // If the presenter was not ready, spatialMode is still 0. The fragment then records 0,
            // and updateSelectedStates highlights the close image even though a different box is
            // checked.
            if (mSpatialMode != spatialMode) {
                mSpatialMode = spatialMode;
            }
            updateSelectedStates();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Copies the saved mode and spatial mode into the arguments, so needsViewSetup restores
        // them the same way as values from the caller. This happens only when both the saved state
        // and the arguments exist.
        if (savedInstanceState != null && getArguments() != null) {
            getArguments().putInt("mode", savedInstanceState.getInt("mode"));
            getArguments().putInt("spatial_mode", savedInstanceState.getInt("spatial_mode"));
        }
        // The presenter is cast to LifecycleObserver and added to this fragment's lifecycle.
        getLifecycle().addObserver((LifecycleObserver) presenter);
        mColorSelected = ViewUtils.getDefaultColor();
        // The selected icon colour depends on platform version and tablet mode. Tablets use the
        // same pad colour on both branches.
        if (ViewUtils.isVersion15OrAbove()) {
            mColorIconSelected = ResUtils.getThemeColor(ViewUtils.isTabletMode() ? R.color.spatial_audio_icon_selected_color_v15_pad : R.color.spatial_audio_icon_selected_color_v15);
        } else {
            mColorIconSelected = ResUtils.getThemeColor(ViewUtils.isTabletMode() ? R.color.spatial_audio_icon_selected_color_v15_pad : R.color.spatial_audio_icon_selected_color_v14);
        }
        mColorUnselected = ResUtils.getThemeColor(R.color.spatial_audio_icon_unselected_color);
        if (ViewUtils.isTabletMode()) {
            mBackgroundColor = ResUtils.getThemeColor(R.color.card_stroke_color);
        } else {
            mBackgroundColor = ResUtils.getThemeColor(R.color.card_bg_color);
        }
        mColorTextUnselected = ResUtils.getThemeColor(R.color.spatial_audio_text_color);
    }

    @Override
    public final void onDestroy() {
        // Stops the Lottie animation, removes every pending task from the UI handler and sets it
        // to null, so later posts through updateEffectAndDesc are skipped.
        super.onDestroy();
        if (animationView != null) {
            animationView.cancelAnimation();
        }
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Pauses the Lottie animation while the fragment is not in the foreground; onResume
        // resumes it.
        if (animationView != null) {
            animationView.pauseAnimation();
        }
        TwsLogUtils.logDebug(TAG, "onPause");
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Re-applies row sizes and checkbox image highlights, since the state may have changed
        // while paused.
        updateLayoutSizes();
        if (animationView != null) {
            animationView.resumeAnimation();
        }
        updateSelectedStates();
        TwsLogUtils.logDebug(TAG, "onResume");
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Writes both indices under the same keys that onCreate reads back and copies into the
        // arguments.
        outState.putInt("mode", mCurrentMode);
        outState.putInt("spatial_mode", mSpatialMode);
    }

    /**
     * Repaints the tab container only when the colour actually changes.
     */
    public final void updateBackgroundColor(final int targetColor) {
        if (mBackgroundColor != targetColor) {
            mBackgroundColor = targetColor;
            tabContainer.setBackgroundColor(mBackgroundColor);
        }
    }

    /**
     * Runs only when the selected colour changes. A white selected colour gets a black icon; any
     * other colour gets the theme icon colour for the device type.
     */
    public final void updateSelectedColor(int iconSelectedColor) {
        if (mColorSelected != iconSelectedColor) {
            mColorSelected = iconSelectedColor;
            if (!ViewUtils.isTabletMode()) {
                mColorIconSelected = mColorSelected;
            }
            if (ViewUtils.isWhiteColor(mColorSelected)) {
                mColorIconSelected = Color.parseColor("#000000");
            } else {
                mColorIconSelected = ResUtils.getThemeColor(ViewUtils.isTabletMode() ? R.color.spatial_audio_icon_selected_color_v15_pad : R.color.spatial_audio_icon_selected_color_v14);
            }
            // Recolours only the current tab. The default branch covers mode 0 and any
            // out-of-range value.
            switch (mCurrentMode) {
                default:
                    if (titleMode0 != null && iconMode0 != null && iconBgMode0 != null) {
                        titleMode0.setTextColor(mColorSelected);
                        iconMode0.setColorFilter(mColorIconSelected);
                        iconBgMode0.setColorFilter(mColorSelected);
                    }
                    break;
                case 1:
                    if (tabMode1 != null && iconMode1 != null && iconBgMode1 != null) {
                        titleMode1.setTextColor(mColorSelected);
                        iconMode1.setColorFilter(mColorIconSelected);
                        iconBgMode1.setColorFilter(mColorSelected);
                    }
                    break;
                case 2:
                    if (titleMode2 != null && iconMode2 != null && iconBgMode2 != null) {
                        titleMode2.setTextColor(mColorSelected);
                        iconMode2.setColorFilter(mColorIconSelected);
                        iconBgMode2.setColorFilter(mColorSelected);
                    }
                    break;
            }
        }
    }

    /**
     * Paints each tab as selected or unselected: title and icon use mColorTextUnselected when
     * unselected, and the background uses mColorUnselected. It returns while context is null.
     */
    public final void updateIconColors(boolean item0Selected, boolean item1Selected, boolean item2Selected) {
        if (context == null) {
            return;
        }
        titleMode0.setTextColor(item0Selected ? mColorSelected : mColorTextUnselected);
        iconMode0.setColorFilter(item0Selected ? mColorIconSelected : mColorTextUnselected);
        iconBgMode0.setColorFilter(item0Selected ? mColorSelected : mColorUnselected);
        titleMode1.setTextColor(item1Selected ? mColorSelected : mColorTextUnselected);
        iconMode1.setColorFilter(item1Selected ? mColorIconSelected : mColorTextUnselected);
        iconBgMode1.setColorFilter(item1Selected ? mColorSelected : mColorUnselected);
        titleMode2.setTextColor(item2Selected ? mColorSelected : mColorTextUnselected);
        iconMode2.setColorFilter(item2Selected ? mColorIconSelected : mColorTextUnselected);
        iconBgMode2.setColorFilter(item2Selected ? mColorSelected : mColorUnselected);
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Debounces only touches that move to a different tab. For example, a touch on tab 0 at
        // 1000 ms and then tab 1 at 1300 ms gives 300, which is under 500, so the event is
        // consumed and the stored time and view id stay unchanged.
        if (view.getId() != mLastTouchViewId) {
            final long touchTime = System.currentTimeMillis();
            long timeDifference = touchTime - mLastTouchTime;
            if (0 < timeDifference && timeDifference < CLICK_INTERVAL) {
                return true;
            }
            mLastTouchTime = touchTime;
            mLastTouchViewId = view.getId();
        }
        // Press feedback runs before performClick, so handleButtonTouch has already updated
        // mCurrentMode when onClick sends the new mode to the presenter.
        handleButtonTouch(motionEvent.getAction(), view);
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            view.performClick();
        }
        mLastTouchAction = motionEvent.getAction();
        // Every event is consumed, so clicks on the tabs come only from the performClick call
        // above.
        return true;
    }

    @Override
    public void onClick(View view) {
        // Any click within CLICK_INTERVAL of the last accepted one is dropped and only logged. For
        // example, clicks at 2000 ms and 2300 ms give 300, so the second click is dropped.
        long currentTime = System.currentTimeMillis();
        long timeDifference = currentTime - mLastClickTime;
        if (0 < timeDifference && timeDifference < CLICK_INTERVAL) {
            TwsLogUtils.logError(TAG, "onClick too fast");
        } else {
            mLastClickTime = currentTime;
            if (presenter == null) {
                TwsLogUtils.logError(TAG, "mPresenter is null.");
                return;
            }
            ZendeDexPresenter zendeDexPresenter = (ZendeDexPresenter) presenter;
            int id = view.getId();
            // Each tab reports a click code. The presenter's mode is changed and sent only when it
            // differs; playback is updated afterwards in every case.
            if (id == R.id.spatial_mode_0) {
                zendeDexPresenter.reportButtonClick("1");
                if (zendeDexPresenter.mZendeDexMode != 0) {
                    zendeDexPresenter.mZendeDexMode = 0;
                    zendeDexPresenter.setZendeDexMode(0, zendeDexPresenter.mSpatialMode);
                }
            } else if (id == R.id.spatial_mode_1) {
                // Tab 1 reports a different click code depending on whether the feature source is
                // "spatial_audio".
                if (TextUtils.equals(zendeDexPresenter.mFeatureKey, "spatial_audio")) {
                    zendeDexPresenter.reportButtonClick("2");
                } else {
                    zendeDexPresenter.reportButtonClick("4");
                }
                if (zendeDexPresenter.mZendeDexMode != 1) {
                    zendeDexPresenter.mZendeDexMode = 1;
                    zendeDexPresenter.setZendeDexMode(1, zendeDexPresenter.mSpatialMode);
                }
            } else if (id == R.id.spatial_mode_2) {
                zendeDexPresenter.reportButtonClick("3");
                if (zendeDexPresenter.mZendeDexMode != 2) {
                    zendeDexPresenter.mZendeDexMode = 2;
                    zendeDexPresenter.setZendeDexMode(2, zendeDexPresenter.mSpatialMode);
                }
            }
            zendeDexPresenter.updatePlayback(zendeDexPresenter.mZendeDexMode);
        }
    }

    /**
     * Applies mCurrentMode and mSpatialMode to the tabs, checkboxes, description and animation
     * without animating. An out-of-range tab index leaves the tab colours unchanged, while any
     * spatial mode other than 1 to 4 checks the close box.
     */
    public final void refreshState() {
        switch (mCurrentMode) {
            case 0:
                updateIconColors(true, false, false);
                break;
            case 1:
                updateIconColors(false, true, false);
                break;
            case 2:
                updateIconColors(false, false, true);
                break;
        }
        switch (mSpatialMode) {
            case 1:
                checkModeFixed.setChecked(true);
                break;
            case 2:
                checkHeadTracking.setChecked(true);
                break;
            case 3:
                checkModeThreeD.setChecked(true);
                break;
            case 4:
                checkCustom.setChecked(true);
                break;
            default:
                checkModeClose.setChecked(true);
                break;
        }
        updateDescription(mCurrentMode, false);
        loadAnimation(mCurrentMode, false);
        // Marks the current tab as displayed, so the next handleButtonTouch fades out the right
        // tab.
        mDisplayedMode = mCurrentMode;
    }

    public final void loadAnimationRes(int id, boolean animate) {
        // Head tracking is 2, fixed is 1 and close is 0, matching loadAnimation. Any other mode
        // uses the fixed animation.
        switch (id) {
            case 2:
                mAnimationResId = R.raw.spatial_audio_head_tracking;
                break;
            case 1:
                mAnimationResId = R.raw.spatial_audio_fixed;
                break;
            case 0:
                mAnimationResId = R.raw.spatial_audio_close;
                break;
            default:
                mAnimationResId = R.raw.spatial_audio_fixed;
                break;
        }
        // Without animation, the resource is set and played at once.
        if (!animate) {
            animationView.setAnimation(mAnimationResId);
            animationView.playAnimation();
            return;
        }
        // With animation, playback is paused and the view fades out. ActionRunnable is posted
        // after ANIM_DURATION and can use mAnimationResId.
        animationView.pauseAnimation();
        fadeOutView(animationView, null);
        new Handler(Looper.getMainLooper()).postDelayed(new ActionRunnable(this, 0), ANIM_DURATION);
    }

    public final void updateSelectedStates() {
        // Highlights the image that matches mSpatialMode, using the same mapping as
        // onCheckedChanged. If mSpatialMode is outside 0 to 4, no image is selected.
        ivModeClose.setSelected(mSpatialMode == 0);
        ivModeThreeD.setSelected(mSpatialMode == 3);
        ivModeHeadTracking.setSelected(mSpatialMode == 2);
        ivModeFixed.setSelected(mSpatialMode == 1);
        ivModeCustom.setSelected(mSpatialMode == 4);
    }

    /**
     * Hides the description container at once.
     */
    public final void hideContainer(boolean animate) {
        descContainer.setVisibility(View.GONE);
    }
}
