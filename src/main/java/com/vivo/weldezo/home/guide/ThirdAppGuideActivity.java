/*
 * Runs the third app's first-run guide, or skips it and moves on to ThirdAppMainActivity. The
 * deciding state is whether the "vivo_tws_third_app" preferences contain the key "is_first_in",
 * together with whether the launching intent's action is the re-guide action. needsPermissionCheck
 * reports analytics and, when neither condition calls for the guide, starts the main activity and
 * finishes. loadData binds the views and, in the same already-seen case, posts enterMainRunnable.
 * setupViews needs loadData to have run first, since it dereferences skipButton and nextButton. It
 * also turns the first two links of the consent text into colored clickable spans.
 */
package com.vivo.weldezo.home.guide;

import app.menu.ActionDispatcher;

import callback.BaseThirdAppActivity;

import app.guide.GuideNextListener;

import app.guide.GuideSkipListener;

import app.json.CommonUtils;

import app.features.boot.BootStateBase;

import app.database.schema.TypedDelegate;

import app.util3.ConfigCallback;

import app.util3.EffectEntry;

import app.guide.GuideDialog;

import app.analytics.DeviceHelper;

import app.compat.ResUtils;

import app.compat.ViewUtils;

import logutil.TwsLogUtils;

import color.ColorUtils;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.ui.base.thirdapp.util.AppWidgetUtils;
import com.vivo.weldezo.R;
import com.vivo.weldezo.home.ThirdAppMainActivity;

import appcontext.AppContextHolder;

import java.util.HashMap;

public class ThirdAppGuideActivity extends BaseThirdAppActivity {
    public static final int DEFAULT_VALUE = 0;
    public TextView descriptionView;
    public ImageView guideImage;
    public View nextButton;
    public GuideDialog guideDialog;
    public View skipButton;
    /**
     * No-argument Handler, bound to the looper of the thread that constructs the activity;
     * loadData posts to it.
     */
    public final Handler handler = new Handler();
    /**
     * Runnable posted from loadData. Keeping the same instance in a field lets removeCallbacks
     * cancel an earlier posting of it before it is posted again.
     */
    public final ActionDispatcher enterMainRunnable = new ActionDispatcher(12, this);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Feature 1 is Window.FEATURE_NO_TITLE. Window features must be requested before any
        // content view is set, so this call comes ahead of super.onCreate.
        requestWindowFeature(1);
        super.onCreate(savedInstanceState);
        // One resolved color is used for the decor view, the status bar and the navigation bar, so
        // the three match.
        int themeColor = ResUtils.getThemeColor(R.color.common_background);
        getWindow().getDecorView().setBackgroundColor(themeColor);
        getWindow().setStatusBarColor(themeColor);
        getWindow().setNavigationBarColor(themeColor);
    }

    @Override
    public final void setupViews() {
        this.skipButton.setOnClickListener(new GuideSkipListener());
        this.nextButton.setOnClickListener(new GuideNextListener(this));
        // Resource text whose URLSpans mark the links. Without at least one link the view is left
        // unchanged and only a log line is written.
        CharSequence text = getText(R.string.tws_can_xiong_tong_yi);
        TextView textView = this.descriptionView;
        TypedDelegate linkClickListener = new TypedDelegate(5, this);
        // Empty text or a missing description view leaves the view untouched.
        if (!TextUtils.isEmpty(text) && textView != null) {
            Spannable spannable = Spannable.Factory.getInstance().newSpannable(text);
            if (spannable != null) {
                URLSpan[] spans = spannable.getSpans(0, spannable.length(), URLSpan.class);
                if (spans != null && spans.length != 0) {
                    // Replace the first two links with clickable spans in the link color
                    SpannableStringBuilder builder = new SpannableStringBuilder(spannable);
                    // clearSpans also drops the copied URLSpans, so only the replacements added
                    // below remain. Start and end offsets are still read from the original
                    // spannable.
                    builder.clearSpans();
                    if (spans.length > 0) {
                        URLSpan span = spans[0];
                        // Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE. Both links share
                        // linkClickListener, and the span class (ConfigCallback here, EffectEntry
                        // below) tells the two links apart.
                        builder.setSpan(new ConfigCallback(linkClickListener), spannable.getSpanStart(span), spannable.getSpanEnd(span), 33);
                        builder.setSpan(new ForegroundColorSpan(ColorUtils.getColor(this, R.color.vivo_virtual_button)),
                                spannable.getSpanStart(span), spannable.getSpanEnd(span), 33);
                    }
                    // Only the first two links are replaced. With three links, the third loses its
                    // URLSpan to clearSpans and shows as plain text.
                    if (spans.length > 1) {
                        URLSpan span = spans[1];
                        builder.setSpan(new EffectEntry(linkClickListener), spannable.getSpanStart(span), spannable.getSpanEnd(span), 33);
                        builder.setSpan(new ForegroundColorSpan(ColorUtils.getColor(this, R.color.vivo_virtual_button)),
                                spannable.getSpanStart(span), spannable.getSpanEnd(span), 33);
                    }
                    // LinkMovementMethod routes taps on the text to the spans at the touched
                    // offset.
                    textView.setMovementMethod(LinkMovementMethod.getInstance());
                    // Highlight color 0 is fully transparent, so a pressed link shows no
                    // background flash.
                    textView.setHighlightColor(0);
                    textView.setText(builder);
                    // Returning here skips the log line below, which is reached only when the text
                    // has no URLSpan.
                    return;
                }
                TwsLogUtils.i("SpanUtils", "null == urls || urls.length == 0");
            }
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_third_app_guide;
    }

    @Override
    public final void loadData() {
        this.guideImage = (ImageView) findViewById(R.id.logo_image);
        RelativeLayout contentLayout = (RelativeLayout) findViewById(R.id.guide_content_layout);
        this.descriptionView = (TextView) findViewById(R.id.can_xiong_tv);
        LinearLayout buttonLayout = (LinearLayout) findViewById(R.id.guide_button_layout);
        this.skipButton = findViewById(R.id.cancel_button);
        this.nextButton = findViewById(R.id.next_button);
        ((TextView) findViewById(R.id.app_name_tv)).setText(ViewUtils.getAppName());
        this.guideImage.setImageResource(R.drawable.logo_third_app);
        // 8 is View.GONE, so the logo is set but takes no space in the layout.
        this.guideImage.setVisibility(8);
        // contains() checks only that the key is present, not its value. A stored false still
        // counts as already seen.
        boolean isContainFirstKey = AppContextHolder.application.getApplicationContext()
                .getSharedPreferences("vivo_tws_third_app", 0).contains("is_first_in");
        TwsLogUtils.i("ThirdAppGuideActivity", "bindView, isContains = " + isContainFirstKey + ", isOverSea = false");
        if (isContainFirstKey) {
            // Guide already shown: run enterMainRunnable unless the guide was requested again
            if (getIntent() == null || !"com.vivo.weldezo.ACTION_RE_GUIDE".equals(getIntent().getAction())) {
                this.handler.removeCallbacks(this.enterMainRunnable);
                // A 0 ms delay still queues the runnable, so it runs after loadData returns and
                // after anything else already queued.
                this.handler.postDelayed(this.enterMainRunnable, 0L);
                return;
            }
            return;
        }
        // Reached only when "is_first_in" is absent.
        AppWidgetUtils.onFirstLaunch();
    }

    @Override
    public final boolean needsPermissionCheck() {
        // Three analytics events are reported on every call, before the routing decision is made.
        HashMap<String, String> map = new HashMap<>();
        map.put("app_v", "5.0.2.2.41.5");
        DeviceHelper.reportSingleEvent("A102|10001", map);
        // Falls back to "0" when the preference was never written.
        String checkDevicesNoticeSwitchStatus = CommonUtils.getMultiProcessPrefs(this, "updater").getString("tws_devices_update_data_traffic_download", "0");
        HashMap map2 = new HashMap<>();
        map2.put("on_off", checkDevicesNoticeSwitchStatus);
        DeviceHelper.reportSingleEvent("A102|10013", map2);
        // An unset value defaults to true and is reported as "1".
        String str = CommonUtils.getTwsConfigPrefs(this).getBoolean("tws_devices_update_data_wlan_auto_download", true) ? "1" : "0";
        HashMap map3 = new HashMap<>();
        map3.put("on_off", str);
        DeviceHelper.reportSingleEvent("A102|10012", map3);
        boolean isContainFirstKey = AppContextHolder.application.getApplicationContext()
                .getSharedPreferences("vivo_tws_third_app", 0).contains("is_first_in");
        TwsLogUtils.i("ThirdAppGuideActivity", "verityIntent isContains = " + isContainFirstKey);
        // True keeps the guide, for a re-guide request or a first run. Otherwise the main activity
        // is started and this one finishes, returning false.
        if ((getIntent() != null && "com.vivo.weldezo.ACTION_RE_GUIDE".equals(getIntent().getAction())) || !isContainFirstKey) {
            TwsLogUtils.i("ThirdAppGuideActivity", "verityIntent true");
            return true;
        }
        TwsLogUtils.i("ThirdAppGuideActivity", "verityIntent false");
        startActivity(new Intent(this, ThirdAppMainActivity.class));
        // Passing 0 for both animations makes the switch to the main screen immediate, with no
        // transition.
        overridePendingTransition(0, 0);
        finish();
        return false;
    }

    @Override
    public final BootStateBase createDialogController() {
        // No dialog controller is supplied for this screen.
        return null;
    }

}
