/*
 * Shows one of two privacy-terms documents as styled text and, when the screen is opened with its
 * button enabled, lets the user withdraw or toggle consent. onCreate binds the views, reads the
 * type and privacy-only flag from the intent extras, then hands loadTermsContent to a background
 * executor. That method reads the HTML into mTermsStr and posts updateView back to the UI thread,
 * which moves the first h1/h2 text into the title views, strips wrapper tags and renders the rest.
 * For the main type the button opens a confirm dialog whose OK withdraws agreement and closes the
 * task; for the other type it flips a multi-process stored flag and reports the new value.
 */
package com.vivo.tws.privacy.view;

import app.grid.ResponsiveState;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.UserHandle;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;

import androidx.media3.exoplayer.SwitchingListener;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.torviria.widget.button.VButton;
import com.torviria.widget.toolbar.VToolbar;
import com.vivo.ai.skillkit.client.ClientUtils;
import com.vivo.tws.settings.home.bean.CloseServiceEvent;
import com.vivo.ui.base.widget.TwsBaseActivity;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.util3.CommonUtils;

import app.dialog.VDialog;
import app.dialog.AlertDialogBuilder;

import vivo.restrictedusage.RestrictedUsageLogUtils;

import app.concurrent.TaskExecutor;

import app.compat.ViewUtils;
import app.compat.MMKVUtil;

import app.theme2.ViewDisplayUtils;
import app.scroll.SpringEffectHelper;
import org.greenrobot.eventbus.EventBus;
import app.text2.BoldTagHandler;
import logutil.TwsLogUtils;
import app.privacy.PrivacyManager;

public class PrivacyTermsActivity extends TwsBaseActivity implements View.OnClickListener {

    private static final String TAG = "PrivacyTermsActivity";

    /**
     * Intent extra keys and their values; any PRIVACY_TYPE other than TWS_PRIVACY (0) is treated
     * as the find-earphone terms by both loadTermsContent and onClick.
     */
    public static final String PRIVACY_TYPE = "PrivacyType";
    public static final int TWS_PRIVACY = 0;
    public static final int FIND_PRIVACY = 1;
    public static final String PRIVACY_ONLY = "PrivacyOnly";

    private TextView mTvPrivacyDetail;
    private VButton mTvPrivacyButton;
    private TextView mTvTitle;
    private TextView mTvSubtitle;
    /**
     * Raw HTML written by loadTermsContent on a worker thread; it stays null until loading
     * finishes, which is why updateView checks it before rendering.
     */
    private String mTermsStr;
    private VDialog mConfirmDialog;
    private int mPrivacyType;
    private PrivacyManager mPrivacyManager;

    public void setActivity(Activity activity) {
    }

    @Override
    public Context getResponsiveContext() {
        return null;
    }

    @Override
    public void onBindResponsive(ResponsiveState responsiveState) {
    }

    @Override
    public void onResponsiveLayout(Configuration configuration, ResponsiveState responsiveState,
            boolean z) {
    }

    /**
     * Stays true when the extras lack the key, which hides the button and makes updateView skip
     * the button label.
     */
    private boolean mPrivacyOnly = true;

    @Override
    public void onClick(View id) {
        int viewId = id.getId();
        // Only the privacy button is handled; other views passed here are ignored.
        if(viewId == R.id.privacy_button) {
            if (mPrivacyType == TWS_PRIVACY) {
                showConfirmDialog();
                return;
            }
            // Toggle the stored find-earphone consent
            boolean agree = !MMKVUtil.getMultiProcessBoolean("sp_overseas_privacy_find_earphone", "tws_find_privacy", false);
            MMKVUtil.putMultiProcessBoolean("sp_overseas_privacy_find_earphone", "tws_find_privacy", agree);
            // Reports 1 when consent is now given and 0 when withdrawn, using the same code as the
            // agree path of the dialog activity, then re-labels the button.
            ClientUtils.reportAgreement(mPrivacyManager.context, agree ? 1 : 0, 19504);
            updateView();
        }
    }

    /**
     * Returns the trimmed text of the given group in the first match, or null when an input is
     * null, the group is below 1, nothing matches, the group did not take part in the match, or
     * compiling or reading the group throws (for example a group index above the pattern's count),
     * in which case the error is logged.
     */
    private String extractByRegex(String content, String regex, int group) {
        if (content == null || regex == null || group < 1) {
            return null;
        }
        try {
            Pattern pattern = Pattern.compile(regex, Pattern.DOTALL);
            Matcher matcher = pattern.matcher(content);
            if (matcher.find()) {
                String result = matcher.group(group);
                return result == null ? null : result.trim();
            }
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable(TAG, "extractByRegex", e);
        }
        return null;
    }

    /**
     * Blank or null terms return "" without touching the title views. Only the first h1 and h2 are
     * copied to the title and subtitle, but the replaceAll chain removes every h1 and h2 block.
     * Example: "<h1>Terms</h1><p> </p><p>A  b</p>" sets the title to "Terms" and returns "<p>A
     * b</p>".
     */
    private String getTermsStrAndUpdateTitle() {
        if (mTermsStr == null || mTermsStr.trim().isEmpty()) {
            return "";
        }
        boolean hasTitle = mTvTitle != null;
        boolean hasSubtitle = mTvSubtitle != null;
        String title = extractByRegex(mTermsStr, "<h1[^>]*?>([\\s\\S]*?)</h1>", 1);
        if (hasTitle) {
            mTvTitle.setText(title == null ? "" : title.trim());
        }
        String subhead = extractByRegex(mTermsStr, "<h2[^>]*?>([\\s\\S]*?)</h2>", 1);
        if (hasSubtitle) {
            mTvSubtitle.setText(subhead == null ? "" : subhead.trim());
        }
        // Headings are removed only after being extracted above. <strong> is renamed to <bold> so
        // Html.fromHtml passes it to BoldTagHandler, and only spaces and tabs are collapsed, so
        // line breaks survive.
        String result = mTermsStr
                .replaceAll("<h1[^>]*?>[\\s\\S]*?</h1>", "")
                .replaceAll("<h2[^>]*?>[\\s\\S]*?</h2>", "")
                .replaceAll("<p>\\s*</p>", "")
                .replaceAll("<P>\\s*</P>", "")
                .replaceAll("<strong([^>]*)?>", "<bold>")
                .replaceAll("</strong>", "</bold>")
                .replaceAll("<style[^>]*?>[\\s\\S]*?</style>", "")
                .replaceAll("<meta[^>]*?>", "")
                .replaceAll("<html>", "")
                .replaceAll("</html>", "")
                .replaceAll("<body>", "")
                .replaceAll("</body>", "")
                .replaceAll("[ \\t]+", " ")
                .trim();
        return result.isEmpty() ? "" : result;
    }

    /**
     * Must run on the UI thread since it sets view text; if HTML parsing throws, the cleaned
     * markup is shown as plain text instead of leaving the view stale.
     */
    private void updatePrivacyContent() {
        String content = getTermsStrAndUpdateTitle();
        if (content.isEmpty()) {
            TwsLogUtils.logDebug(TAG, "updatePrivacyContent: content is empty");
            mTvPrivacyDetail.setText("");
            return;
        }
        try {
            mTvPrivacyDetail.setText(
                    Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY, null, new BoldTagHandler()));
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable(TAG, "updatePrivacyContent", e);
            mTvPrivacyDetail.setText(content);
        }
    }

    /**
     * Links become clickable only after device or user setup has finished. The button reads
     * "confirm" only for the find-earphone type while its stored flag is false, and "disagree"
     * otherwise. Example: find type with the flag false shows confirm, and after one click sets
     * the flag to true it shows disagree.
     */
    private void updateView() {
        if (mTvPrivacyDetail != null && mTermsStr != null) {
            updatePrivacyContent();
            if (userSetupCompleted()) {
                ClientUtils.setClickableLinks(this, mTvPrivacyDetail.getText(), mTvPrivacyDetail,
                        new SwitchingListener(14, this));
            }
        }
        if (!mPrivacyOnly) {
            if (!MMKVUtil.getMultiProcessBoolean("sp_overseas_privacy_find_earphone", "tws_find_privacy", false)
                    && mPrivacyType != TWS_PRIVACY) {
                mTvPrivacyButton.setText(getString(R.string.privacy_confirm));
                return;
            }
            mTvPrivacyButton.setText(getString(R.string.privacy_disagree));
        }
    }

    /**
     * Runs on the executor thread so asset and file reads stay off the main thread; view work is
     * deferred to the UI thread at the end.
     */
    private void loadTermsContent() {
        if (mPrivacyType == TWS_PRIVACY) {
            mTermsStr = com.vivo.weldezo.utils.PrivacyFileHelper.parsePrivacyTerms(this);
        } else {
            String assetPath;
            if (TextUtils.isEmpty("[Find Earphone] Additional Privacy Terms for Find Earphones - 20240810")) {
                TwsLogUtils.logError("PrivacyParseUtils", "Privacy key is empty!!!");
                assetPath = "";
            } else {
                // A resource locale name containing "_" overrides the default locale, for example
                // "en_US" gives language "ven" and country "rUS"; otherwise the default locale's
                // codes get the same prefixes.
                String localeName = getString(2131821270);
                Locale locale = Locale.getDefault();
                String language = "v" + locale.getLanguage();
                String country = "r" + locale.getCountry();
                if (localeName.contains("_")) {
                    String[] parts = localeName.split("_");
                    language = "v" + parts[0];
                    country = "r" + parts[1];
                    TwsLogUtils.logDebug("PrivacyParseUtils", "language:" + language + "; country" + country);
                }
                // The asset directory depends on the device brand
                String brand = Build.BRAND;
                TwsLogUtils.logInfo("PrivacyParseUtils", "getPrivacyDirectoryString: " + brand);
                String directory;
                if (TextUtils.equals("iQOO", brand)) {
                    directory = "privacy_terms_iqoo";
                } else if (TextUtils.equals("JOVI", brand)) {
                    directory = "privacy_terms_jovi";
                } else {
                    directory = "privacy_terms";
                }
                RestrictedUsageLogUtils.logRestrictedUsage(1);
                // The resulting asset path is always prefixed with the chosen directory, which is
                // passed to the name lookup too.
                assetPath = directory + "/" + CommonUtils.getPrivacyFileName(this, language, country,
                        "[Find Earphone] Additional Privacy Terms for Find Earphones - 20240810", directory, "_EN.html");
                TwsLogUtils.logVerbose("PrivacyParseUtils", "assetPath: " + assetPath);
            }
            mTermsStr = CommonUtils.readAssetText(this, assetPath);
        }
        // updateView touches views, so it is posted to the UI thread rather than called from this
        // worker thread.
        runOnUiThread(() -> updateView());
    }

    /**
     * The system user is checked through Settings.Global DEVICE_PROVISIONED, any other user
     * through Settings.Secure USER_SETUP_COMPLETE; a missing setting makes getInt throw, which is
     * logged, and the result stays false.
     */
    private boolean userSetupCompleted() {
        boolean completed = false;
        if (UserHandle.myUserId() == UserHandle.USER_SYSTEM) {
            try {
                int deviceProvisioned = Settings.Global.getInt(getContentResolver(),
                        Settings.Global.DEVICE_PROVISIONED);
                completed = deviceProvisioned == 1;
                TwsLogUtils.logInfo(TAG,
                        "userSetupCompleted: deviceProvisioned=" + deviceProvisioned);
            } catch (Exception e) {
                TwsLogUtils.logErrorWithThrowable(TAG, "USER_SYSTEM userSetupCompleted", e);
            }
        } else {
            try {
                int userSetupComplete = Settings.Secure.getInt(getContentResolver(),
                        Settings.Secure.USER_SETUP_COMPLETE);
                completed = userSetupComplete == 1;
                TwsLogUtils.logInfo(TAG,
                        "userSetupCompleted:  userSetupComplete=" + userSetupComplete);
            } catch (Exception e) {
                TwsLogUtils.logErrorWithThrowable(TAG, "userSetupCompleted", e);
            }
        }
        return completed;
    }

    private void showConfirmDialog() {
        // The dialog is built once and reused on later taps; the isShowing check keeps repeated
        // taps from showing it twice.
        if (mConfirmDialog == null) {
            // 创建对话框样式构造器
            AlertDialogBuilder builder = new AlertDialogBuilder(this, -1);
            // 设置提示字符串资源
            builder.setSubTitleRes(R.string.settings_toast_privacy);
            // 设置按钮及监听事件
            builder.setNegativeButtonRes(R.string.cancel, null);
            builder.setPositiveButtonRes(R.string.ok, (dialogInterface, i) -> onConfirmClick(dialogInterface, i));
            // 创建对话框
            mConfirmDialog = builder.create();
        }
        if (!mConfirmDialog.isShowing()) {
            mConfirmDialog.show();
        }
    }

    private void initToolBar() {
        VToolbar toolbar = findViewById(R.id.toolbar);
        ViewUtils.setToolbarTitleStyle(toolbar);
        toolbar.setNavigationIcon(3859);
        toolbar.setNavigationOnClickListener(v -> onNavigationClick(v));
        toolbar.setVToolbarFitSystemBarHeight(true);
    }

    /**
     * Static bridge that lets code holding a reference to this activity reach the private
     * onLinkClick, which opens the span's URL.
     */
    public static void invokeOpenLink(PrivacyTermsActivity activity, View view, URLSpan span) {
        activity.onLinkClick(view, span);
    }

    private void onLinkClick(View view, URLSpan span) {
        ClientUtils.openWebsite(this, span.getURL());
    }

    private void onNavigationClick(View view) {
        finish();
    }

    /**
     * Agreement is withdrawn first, then the task is closed, and only then is CloseServiceEvent
     * posted so subscribers react after consent is already cleared.
     */
    private void onConfirmClick(DialogInterface dialogInterface, int i) {
        mPrivacyManager.updateAgreement(false);
        finishAndRemoveTask();
        EventBus.getDefault().post(new CloseServiceEvent());
    }

    private void initPrivacyBean() {
        TaskExecutor.getInstance().execute(() -> loadTermsContent());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TwsLogUtils.logDebug(TAG, "onCreate");
        setContentView(R.layout.activity_privacy_terms);
        mTvPrivacyDetail = findViewById(R.id.privacy_detail);
        mTvPrivacyButton = (VButton)findViewById(R.id.privacy_button);
        mTvTitle = findViewById(R.id.privacy_title);
        mTvSubtitle = findViewById(R.id.privacy_sub_title);
        NestedScrollView scrollView = findViewById(R.id.privacy_scroll_view);
        scrollView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        SpringEffectHelper.setSpringEffectOnView(this, true, scrollView);
        ViewGroup.LayoutParams textViewLayoutParams = mTvPrivacyDetail.getLayoutParams();
        ViewGroup.LayoutParams privacyButtonlayoutParams = mTvPrivacyButton.getLayoutParams();
        // Margins are only adjusted when the parent layouts supply the expected LayoutParams
        // types; otherwise the XML values are kept.
        if (textViewLayoutParams instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) textViewLayoutParams).topMargin = ViewUtils.getDimenPixelSize(this, R.dimen.dp_16);
            ((FrameLayout.LayoutParams) textViewLayoutParams).setMarginStart(ViewUtils.getDimenPixelSize(this, R.dimen.dp_8));
            ((FrameLayout.LayoutParams) textViewLayoutParams).setMarginEnd(ViewUtils.getDimenPixelSize(this, R.dimen.dp_8));
        }
        if (privacyButtonlayoutParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) privacyButtonlayoutParams).width =ViewGroup.LayoutParams.MATCH_PARENT;
            ((RelativeLayout.LayoutParams) privacyButtonlayoutParams).setMarginStart(ViewUtils.getDimenPixelSize(this, R.dimen.dp_8));
            ((RelativeLayout.LayoutParams) privacyButtonlayoutParams).setMarginEnd(ViewUtils.getDimenPixelSize(this, R.dimen.dp_8));
            ((RelativeLayout.LayoutParams) privacyButtonlayoutParams).bottomMargin = ViewDisplayUtils.getStrokeOffset(this, mTvPrivacyButton);
        }
        findViewById(R.id.privacy_scroll_view).setOverScrollMode(View.OVER_SCROLL_ALWAYS);

        mTvPrivacyButton.setOnClickListener(this);

        Intent intent = getIntent();
        // Without an intent, the toolbar, privacy manager and content loading are all skipped.
        if (intent == null) {
            TwsLogUtils.logDebug(TAG, "intent == null");
            return;
        }
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // getInt without a default yields 0, which selects TWS_PRIVACY when the type key is
            // absent.
            mPrivacyType = extras.getInt(PRIVACY_TYPE);
            mPrivacyOnly = extras.getBoolean(PRIVACY_ONLY, true);
        }
        // Set before any click can arrive, since onClick and onConfirmClick both dereference it.
        mPrivacyManager = PrivacyManager.getInstance(getApplication());
        if(mPrivacyOnly) {
            mTvPrivacyButton.setVisibility(View.GONE);
        }
        initToolBar();
        // Loading starts last, after every view it later touches has been bound.
        initPrivacyBean();
    }
}
