/*
 * Loads privacy terms text on a background thread, then turns its first two HTML paragraphs into
 * the title and subtitle and shows the rest as HTML with bold support. mTermsStr is written by
 * that background task and read on the UI thread only after runOnUiThread posts updateView. The
 * bottom button shows only when the quick-pair secure setting is 1. Clicking it opens one of two
 * dialogs. With no usable device address, or when the device's OTA state is not 5, it opens a
 * confirmation whose positive action clears the stored agreement, finishes the task and posts a
 * CloseServiceEvent. When the state is 5 and the device is bonded, it opens an upgrade notice
 * instead.
 */
package com.vivo.tws.privacy.view;

import app.grid.ResponsiveState;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.UserHandle;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.media3.exoplayer.SwitchingListener;
import androidx.preference.LogJoiner;

import com.google.gson.Gson;
import com.torviria.widget.button.VButton;
import com.torviria.widget.toolbar.VToolbar;
import com.vivo.tws.bean.OtaState;
import com.vivo.tws.settings.home.bean.CloseServiceEvent;
import com.vivo.ui.base.thirdapp.util.AppWidgetUtils;
import com.vivo.ui.base.widget.TwsBaseActivity;
import com.vivo.ai.skillkit.client.ClientUtils;

import app.privacy.PrivacyManager;
import app.theme2.ViewDisplayUtils;
import app.scroll.SpringEffectHelper;
import app.text2.BoldTagHandler;
import app.concurrent.TaskExecutor;
import app.compat.ViewUtils;
import app.dialog.AlertDialogBuilder;
import app.dialog.VDialog;
import vipc.helper.ResponseCallback2;
import vipc.helper.VipcHelper2;
import logutil.TwsLogUtils;
import org.greenrobot.eventbus.EventBus;
import device.DeviceIdProvider;
import app.util3.CommonUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PrivacyContentActivity extends TwsBaseActivity implements View.OnClickListener {

    private static final String TAG = "PrivacyContentActivity";

    private TextView mTvPrivacyDetail;
    private VButton mTvPrivacyButton;
    private VDialog mConfirmDialog;
    public static final String PRIVACY_TYPE = "PrivacyType";
    public static final String KEY_DEVICE_ADDRESS = "key_device_address";
    private PrivacyManager mPrivacyManager;
    private TextView mTvTitle;
    private TextView mTvSubtitle;
    /**
     * Null until the background task in initPrivacyBean assigns it, so code on the UI thread must
     * read it only after that task has posted updateView.
     */
    private String mTermsStr;

    public void setActivity(Activity activity) {

    }

    /**
     * The first two paragraphs become title and subtitle, the rest is cleaned up for display.
     */
    private String getTermsStrAndUpdateTitle() {
        // Null or blank terms return "" right away, and the title and subtitle views keep whatever
        // text they already had.
        if (mTermsStr == null || mTermsStr.trim().isEmpty()) {
            return "";
        }

        boolean hasTitle = mTvTitle != null;
        boolean hasSubtitle = mTvSubtitle != null;
        // Empty paragraphs are dropped first so that they cannot be chosen as title or subtitle;
        // only the all-lowercase and all-uppercase tag forms are removed here, while the paragraph
        // pattern below ignores case.
        String html = mTermsStr.replaceAll("<p>\\s*</p>", "").replaceAll("<P>\\s*</P>", "");
        String tvTitle = null;
        String tvSubtitle = null;
        int firstStart = -1;
        int firstEnd = -1;
        int secondStart = -1;
        int secondEnd = -1;
        // The lazy group captures each paragraph's inner markup, and DOTALL lets it span lines.
        // Example: "<p>A</p><p class=x>B</p><p>C</p>" gives title "A" and subtitle "B".
        Pattern pPattern = Pattern.compile("<p[^>]*?>([\\s\\S]*?)</p>", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
        Matcher pMatcher = pPattern.matcher(html);
        if (pMatcher.find()) {
            tvTitle = pMatcher.group(1);
            firstStart = pMatcher.start();
            firstEnd = pMatcher.end();
        }
        // The second find resumes after the first match, so the subtitle is always the paragraph
        // that follows the title.
        if (pMatcher.find()) {
            tvSubtitle = pMatcher.group(1);
            secondStart = pMatcher.start();
            secondEnd = pMatcher.end();
        }

        if (hasTitle) {
            String title = tvTitle != null ? tvTitle.trim() : "";
            // Inline tags are stripped so that the views get plain text; for example,
            // "<b>Terms</b>" becomes "Terms".
            title = title.replaceAll("<[^>]+>", "");
            mTvTitle.setText(title);
        }
        if (hasSubtitle) {
            String subtitle = tvSubtitle != null ? tvSubtitle.trim() : "";
            subtitle = subtitle.replaceAll("<[^>]+>", "");
            mTvSubtitle.setText(subtitle);
        }

        // Both chosen paragraphs are cut out, along with anything before the first one. In the
        // example, firstEnd=8, secondStart=8 and secondEnd=24, which leaves "<p>C</p>". With one
        // paragraph, only the text after it remains; with none, html is left unchanged.
        if (secondEnd > 0) {
            html = html.substring(firstEnd, secondStart) + html.substring(secondEnd);
        } else if (firstEnd > 0) {
            html = html.substring(firstEnd);
        }

        // strong tags become bold so that BoldTagHandler can render them, and style, meta and
        // heading blocks are removed. Runs of spaces and tabs collapse to one space, but newlines
        // are kept.
        String content = html
                .replaceAll("<strong([^>]*)?>", "<bold>")
                .replaceAll("</strong>", "</bold>")
                .replaceAll("<style[^>]*?>[\\s\\S]*?</style>", "")
                .replaceAll("<meta[^>]*?>", "")
                .replaceAll("(?i)<h[1-6][^>]*?>[\\s\\S]*?</h[1-6]>", "")
                .replaceAll("<html>", "")
                .replaceAll("</html>", "")
                .replaceAll("<body>", "")
                .replaceAll("</body>", "")
                .replaceAll("[ \\t]+", " ")
                .trim();

        return content.isEmpty() ? "" : content;
    }

    /**
     * Returns the trimmed group of the first match. It returns null for null inputs, a group below
     * 1, no match, or a thrown exception; a bad pattern or a group number above the pattern's
     * count throws, and that exception is logged.
     */
    private String extractByRegex(String html, String regex, int group) {
        if (html == null || regex == null || group < 1) return null;
        try {
            Pattern p = Pattern.compile(regex, Pattern.DOTALL);
            Matcher m = p.matcher(html);
            if (m.find()) {
                String result = m.group(group);
                return result != null ? result.trim() : null;
            }
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable(TAG, "extractByRegex", e);
        }
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TwsLogUtils.logDebug(TAG, "onCreate");
        setContentView(R.layout.activity_content_privacy);
        mTvPrivacyDetail = findViewById(R.id.tv_privacy_detail);
        mTvPrivacyButton = findViewById(R.id.tv_privacy_btn);
        mTvTitle = findViewById(R.id.main_title);
        mTvSubtitle = findViewById(R.id.sub_title);

        NestedScrollView nestedScrollView = findViewById(R.id.scrollView);
        nestedScrollView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        // The toolbar divider shows only while the content is scrolled away from the top.
        nestedScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY,
                                       int oldScrollX, int oldScrollY) {
                mVToolbar.setTitleDividerVisibility(scrollY > 0);
            }
        });
        SpringEffectHelper.setSpringEffectOnView(this, true, nestedScrollView);
        setScrollViewByChild(null, nestedScrollView);

        ViewGroup.LayoutParams params = mTvPrivacyDetail.getLayoutParams();
        ViewGroup.LayoutParams paramsButton = mTvPrivacyButton.getLayoutParams();
        // Margins are set only when the parent layout params have the expected type; otherwise the
        // layout's own values stay in place.
        if (params instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) params;
            frameLayoutParams.topMargin = ViewUtils.getDimenPixelSize(this, R.dimen.privacy_text_top_margin);
            frameLayoutParams.setMarginStart(ViewUtils.getDimenPixelSize(this, R.dimen.privacy_padding_side_rom15));
            frameLayoutParams.setMarginEnd(ViewUtils.getDimenPixelSize(this, R.dimen.privacy_padding_side_rom15));
        }

        if (paramsButton instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams buttonLayoutParams = (RelativeLayout.LayoutParams) paramsButton;
            // -1 is MATCH_PARENT, so the button spans the width between its side margins.
            buttonLayoutParams.width = -1;
            buttonLayoutParams.setMarginStart(ViewUtils.getDimenPixelSize(this, R.dimen.privacy_padding_side_rom15));
            buttonLayoutParams.setMarginEnd(ViewUtils.getDimenPixelSize(this, R.dimen.privacy_padding_side_rom15));
            buttonLayoutParams.bottomMargin
                    = ViewDisplayUtils.getStrokeOffset(this, mTvPrivacyButton);
        }

        findViewById(R.id.scrollView).setOverScrollMode(View.OVER_SCROLL_ALWAYS);

        mTvPrivacyButton.setOnClickListener(this);

        Intent intent = getIntent();
        // Returning here skips the toolbar setup, terms loading and button visibility logic, so
        // the detail text stays empty.
        if (intent == null) {
            TwsLogUtils.logDebug(TAG, "intent == null");
            return;
        }
        mPrivacyManager = PrivacyManager.getInstance(getApplication());
        initToolBar();
        initPrivacyBean();
        // The initial true is overwritten in both branches, so a missing resolver, a missing
        // setting or a read error all count as off.
        boolean pairSwitchState = true;
        ContentResolver resolver = getContentResolver();
        if (resolver == null) {
            pairSwitchState = false;
        } else {
            pairSwitchState = false;
            try {
                int switchSate = Settings.Secure.getInt(resolver, "tws_quick_pair_key", 0);
                pairSwitchState = switchSate == 1;
                TwsLogUtils.logDebug("TwsPermissionUtils", "tws model ->get the permision value :" + switchSate);
            } catch (Exception e) {
                TwsLogUtils.logError("TwsPermissionUtils", "getPermissionFromSecure error");
            }
        }

        if (pairSwitchState) {
            // When the switch is on, the button is made visible only if this package is absent;
            // otherwise its visibility stays as the layout set it.
            if (!DeviceIdProvider.hasPackage("com.vivo.connbase")) {
                mTvPrivacyButton.setVisibility(View.VISIBLE);
            }
        } else {
            mTvPrivacyButton.setVisibility(View.GONE);
        }
    }

    private void initToolBar() {
        VToolbar toolbar = findViewById(R.id.vToolbar);
        ViewUtils.setToolbarTitleStyle(toolbar);
        toolbar.setNavigationIcon(3859);
        toolbar.setNavigationOnClickListener(view -> finish());
        toolbar.setVToolbarFitSystemBarHeight(true);
    }

    private void initPrivacyBean() {
        // Parsing runs off the UI thread, and updateView is posted back because views may only be
        // touched on the UI thread.
        TaskExecutor.getInstance().execute(() -> {
            mTermsStr = com.vivo.weldezo.utils.PrivacyFileHelper.parsePrivacyTerms(this);
            runOnUiThread(this::updateView);
        });
    }

    @Override
    public Context getResponsiveContext() {
        return null;
    }

    @Override
    public void onBindResponsive(ResponsiveState state) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResponsiveLayout(Configuration configuration, ResponsiveState responsiveState, boolean landscape) {

    }

    private void updatePrivacyContent() {
        // The null check below is a guard only, since getTermsStrAndUpdateTitle returns "" rather
        // than null.
        String termsStr = getTermsStrAndUpdateTitle();
        if (termsStr == null) {
            termsStr = "";
        }

        if (termsStr.isEmpty()) {
            TwsLogUtils.logDebug(TAG, "updatePrivacyContent: content is empty");
            mTvPrivacyDetail.setText("");
            return;
        }

        // If HTML parsing throws, the raw markup string is shown as plain text instead.
        try {
            mTvPrivacyDetail.setText(
                    Html.fromHtml(termsStr, Html.FROM_HTML_MODE_LEGACY, null, new BoldTagHandler()));
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable(TAG, "updatePrivacyContent", e);
            mTvPrivacyDetail.setText(termsStr);
        }
    }

    private void updateView() {
        // The detail text is set only once terms have loaded, but the button label below is set on
        // every call.
        if ((mTvPrivacyDetail != null) && (mTermsStr != null)) {
            updatePrivacyContent();
            // Clickable links are wired only when setup is reported complete; otherwise this call
            // adds no link handling.
            if (userSetupCompleted()) {
                ClientUtils.setClickableLinks(this, mTvPrivacyDetail.getText(), mTvPrivacyDetail,
                        new SwitchingListener(12, this));
            }
        }
        mTvPrivacyButton.setText(getString(R.string.confirm_privacy));
    }

    /** Opens a link of the privacy text in the browser. */
    public static void onPrivacyLinkClick(PrivacyContentActivity activity, View view, URLSpan urlSpan) {
        ClientUtils.openWebsite(activity, urlSpan.getURL());
    }

    private void showConfirmDialog() {
        // The dialog is built once and reused, and the isShowing check keeps a second tap from
        // stacking another copy.
        if (mConfirmDialog == null) {
            AlertDialogBuilder builder = new AlertDialogBuilder(this, -1);
            builder.setSubTitleRes(R.string.drop_negative_messages);
            builder.setNegativeButtonRes(R.string.string_long_message, null);
            builder.setPositiveButtonRes(R.string.vivo_device_magnifier_text,
                            (dialog, which) -> {
                                // Clears the stored agreement before finishing the task, then
                                // posts the close event for other subscribers.
                                mPrivacyManager.updateAgreement(false);
                                finishAndRemoveTask();
                                EventBus.getDefault().post(new CloseServiceEvent());
                            });
            mConfirmDialog = builder.create();
        }
        if (!mConfirmDialog.isShowing()) {
            mConfirmDialog.show();
        }
    }

    private void showConfirmOrUpgradeDialog() {
        Intent intent = getIntent();
        // A missing address extra, or a missing button that would be needed to post the reply,
        // leads straight to the plain confirmation.
        boolean addressNULL = intent == null || !intent.hasExtra(KEY_DEVICE_ADDRESS);
        if (addressNULL || mTvPrivacyButton == null) {
            TwsLogUtils.logInfo(TAG, "isInstallNewVersion address is null");
            showConfirmDialog();
            return;
        }
        String address;
        try {
            address = intent.getStringExtra(KEY_DEVICE_ADDRESS);
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable(TAG, "showConfirmOrUpgradeDialog", e);
            address = "";
        }
        // An empty address, or an extra that failed to read, also falls back to the plain
        // confirmation.
        if (TextUtils.isEmpty(address)) {
            showConfirmDialog();
            return;
        }
        TwsLogUtils.logInfo(TAG, "isInstallNewVersion check is installing");
        String finalAddress = address;
        // Requests the OTA state for this address asynchronously. The reply is posted through the
        // button so that dialogs open on the UI thread.
        VipcHelper2.requestAsync(VipcHelper2.createRequest(
                        "ota_feature",
                        "get_state", address, ""),
                new ResponseCallback2() {
                    @Override
                    public void onResponse(String response) {
                        LogJoiner.l("GET_OTA_STATE=>onResponse:", response, TAG);
                        // If the button is gone by the time the reply arrives, no dialog opens at
                        // all.
                        if (mTvPrivacyButton != null) {
                            mTvPrivacyButton.post(() -> {
                                try {
                                    OtaState otaState = new Gson().fromJson(response, OtaState.class);
                                    int state = otaState.getState();
                                    // State 5 with a bonded device shows the upgrade notice. State
                                    // 5 with no bonded device only logs. Any other state,
                                    // unparsable JSON, or a null parse result (which throws inside
                                    // this try) shows the confirmation.
                                    if (state == 5) {
                                        BluetoothDevice device = AppWidgetUtils.findBondedDeviceByAddress(finalAddress);
                                        if (device != null) {
                                            String deviceName = android.support.v4.media.DeviceScreenShortcuts.q(0, device);
                                            showUpgradeDialog(deviceName);
                                        } else {
                                            TwsLogUtils.logInfo(TAG, "device is null");
                                        }
                                    } else {
                                        showConfirmDialog();
                                    }
                                } catch (Exception e) {
                                    TwsLogUtils.logErrorWithThrowable(TAG, "syncData-onResponse: format json error" + response, e);
                                    showConfirmDialog();
                                }
                            });
                        }
                    }
                });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_privacy_btn) {
            showConfirmOrUpgradeDialog();
        }
    }

    /**
     * The upgrade notice's positive button: the dialog closes on the click, and nothing else
     * happens.
     */
    public static void onUpgradeDialogClick(DialogInterface dialog, int which) {
    }

    private void showUpgradeDialog(String deviceName) {
        // Unlike the confirmation dialog, a new upgrade dialog is built on every call. Its
        // positive lambda is empty, so the click only closes it.
        AlertDialogBuilder builder = new AlertDialogBuilder(this, -2);
        builder.setTitleRes(R.string.stat_name);
        builder.setSubTitleText(getString(R.string.pair_entry_big_sub_title, deviceName));
        builder.setPositiveButtonRes(R.string.set_main, (dialog, which) -> {
                });
        VDialog dialog = builder.create();
        dialog.show();
        com.bumptech.glide.FontCallbackAndHelpers.W(dialog);
    }

    /**
     * 是否完成设置向导
     */
    private boolean userSetupCompleted() {
        boolean completed = false;
        // The system user (id 0) is checked through the global device_provisioned flag, and other
        // users through the per-user user_setup_complete flag. A missing setting throws, is
        // logged, and the method then returns false.
        if (UserHandle.myUserId() == 0) {
            try {
                int provisioned = Settings.Global.getInt(getContentResolver(), "device_provisioned");
                completed = provisioned == 1;
                TwsLogUtils.logInfo(TAG, "userSetupCompleted: deviceProvisioned=" + provisioned);
            } catch (Exception e) {
                TwsLogUtils.logErrorWithThrowable(TAG, "USER_SYSTEM userSetupCompleted", e);
            }
        } else {
            try {
                int complete = Settings.Secure.getInt(getContentResolver(), "user_setup_complete");
                completed = complete == 1;
                TwsLogUtils.logInfo(TAG, "userSetupCompleted: " + " userSetupComplete=" + complete);
            } catch (Exception e) {
                TwsLogUtils.logErrorWithThrowable(TAG, "userSetupCompleted", e);
            }
        }
        return completed;
    }
}
