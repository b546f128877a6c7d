/*
 * Shows the privacy statement, read from "privacy_terms.html" in a locale asset folder named by a
 * string resource. If the folder lacks that file, it falls back to "en_US" or "zh_CN". loadData
 * reads the file, renders it with Html.fromHtml, and rebuilds the text so each link becomes a
 * colored clickable span. setupViews titles the toolbar and wires back navigation; it dereferences
 * the toolbar, so loadData must run first. onWindowFocusChanged pads the text view's bottom by the
 * navigation bar height.
 */
package com.vivo.weldezo.home.privacy;

import callback.BaseThirdAppActivity;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.StringConcatHelpers;

import com.torviria.widget.toolbar.VToolbar;
import com.vivo.weldezo.R;

import logutil.TwsLogUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import app.util3.BluetoothStateUtil;

import toolbar.MessageBuilder;

import app.callbacks.EarStatusCallback;

import com.vivo.videoeditorsdk.superresolution.StringUtils2;

import app.compat.ViewUtils;

import app.features.boot.BootStateBase;

import color.ColorUtils;

public class UserPrivacyStatementActivity extends BaseThirdAppActivity {
    public static final int DEFAULT_VALUE = 0;
    public TextView contentView;
    public VToolbar toolbar;

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Resources resources = getResources();
        int navigationBarHeight = 0;
        if (resources != null) {
            // Looks up the platform "navigation_bar_height" dimen by name, and its pixel size
            // becomes the bottom margin.
            int identifier = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            navigationBarHeight = resources.getDimensionPixelSize(identifier);
        }
        // Only MarginLayoutParams carry bottomMargin, and requestLayout applies the change. This
        // runs on every focus change, gained or lost, and sets the same value each time.
        if (navigationBarHeight > 0 && this.contentView != null && (this.contentView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            ((ViewGroup.MarginLayoutParams) this.contentView.getLayoutParams()).bottomMargin = navigationBarHeight;
            this.contentView.requestLayout();
        }
    }

    @Override
    public final void setupViews() {
        this.toolbar.setTitle(getString(R.string.user_privacy_statement));
        ViewUtils.setToolbarTitleStyle(this.toolbar);
        this.toolbar.setNavigationIcon(3859);
        this.toolbar.setNavigationOnClickListener(new app.delegate.ClickDispatcher(8, this));
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_user_privacy_statement;
    }

    @Override
    public final void loadData() {
        this.toolbar = (VToolbar) findViewById(R.id.toolbar);
        this.contentView = (TextView) findViewById(R.id.privacy_tv);
        String assetPath;
        if (TextUtils.isEmpty("privacy_terms.html")) {
            assetPath = "";
        } else {
            // Taken from a string resource, so the folder can differ per locale configuration.
            String assetFolderName = getString(R.string.privacy_asset_folder_name);
            TwsLogUtils.a("PrivacyFileUtils", "getAssetFolderName: assetFolderName = " + assetFolderName);
            AssetManager assets = getAssets();
            boolean found = false;
            if (assets != null && !TextUtils.isEmpty(assetFolderName) && !TextUtils.isEmpty("privacy_terms.html")) {
                try {
                    // An IOException from listing is logged and leaves found false, which leads to
                    // the fallback folder below.
                    String[] fileNames = assets.list(assetFolderName);
                    if (fileNames != null) {
                        for (String fileName : fileNames) {
                            if ("privacy_terms.html".equals(fileName)) {
                                found = true;
                                break;
                            }
                        }
                    }
                } catch (IOException e) {
                    MessageBuilder.logError("list assets error: ", e, "PrivacyFileUtils");
                }
            }
            // Fall back to a default locale folder when the localized file is missing
            if (!found) {
                if (assetFolderName.startsWith("en")) {
                    assetFolderName = "en_US";
                } else {
                    assetFolderName = "zh_CN";
                }
            }
            // Joins the folder and file name with File.separator into the path opened below.
            assetPath = StringUtils2.concat(StringConcatHelpers.w(assetFolderName), File.separator, "privacy_terms.html");
            TwsLogUtils.l("PrivacyFileUtils", "assetPath: " + assetPath);
        }
        String content = "";
        AssetManager assetManager = getResources().getAssets();
        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        try {
            // If the asset cannot be opened or read, the error is logged and content stays "", so
            // the view shows empty text.
            inputStream = assetManager.open(assetPath);
            inputStreamReader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
            bufferedReader = new BufferedReader(inputStreamReader);
            StringBuilder builder = new StringBuilder();
            while (true) {
                String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                // readLine drops line terminators and none are re-added, so the lines "a" and "b"
                // join as "ab".
                builder.append(line);
            }
            content = builder.toString();
        } catch (IOException e) {
            TwsLogUtils.d("PrivacyFileUtils", "get string from file error: " + e);
        } finally {
            // Each stream is closed in its own try, so one close failing does not skip the others.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    MessageBuilder.logError("close inputStream error: ", e, "PrivacyFileUtils");
                }
            }
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException e) {
                    MessageBuilder.logError("close inputStreamReader error: ", e, "PrivacyFileUtils");
                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    MessageBuilder.logError("close bufferedReader error: ", e, "PrivacyFileUtils");
                }
            }
        }
        // Flag 0 is Html.FROM_HTML_MODE_LEGACY. Anchor tags in the HTML become URLSpans in the
        // result.
        this.contentView.setText(Html.fromHtml(content, 0));
        // The text is read back from the view so the URLSpans produced by fromHtml can be
        // collected.
        CharSequence text = this.contentView.getText();
        TextView textView = this.contentView;
        EarStatusCallback linkClickListener = new EarStatusCallback(8, this);
        if (!TextUtils.isEmpty(text) && textView != null) {
            Spannable spannable = Spannable.Factory.getInstance().newSpannable(text);
            if (spannable != null) {
                // Replace every link with a clickable span in the link color
                URLSpan[] spans = spannable.getSpans(0, spannable.length(), URLSpan.class);
                SpannableStringBuilder builder = new SpannableStringBuilder(spannable);
                // clearSpans removes every span fromHtml produced, including styling such as bold.
                // Only the link spans added in the loop remain.
                builder.clearSpans();
                for (URLSpan span : spans) {
                    // Each link gets a BluetoothStateUtil built from the shared listener and its
                    // original URLSpan, plus a color span over the same range.
                    builder.setSpan(new BluetoothStateUtil(linkClickListener, span), spannable.getSpanStart(span), spannable.getSpanEnd(span), 33);
                    builder.setSpan(new ForegroundColorSpan(ColorUtils.getColor(this, R.color.vivo_virtual_button)),
                            spannable.getSpanStart(span), spannable.getSpanEnd(span), 33);
                }
                textView.setMovementMethod(LinkMovementMethod.getInstance());
                textView.setText(builder);
            }
        }
    }

    @Override
    public final BootStateBase createDialogController() {
        // No dialog controller is supplied for this screen.
        return null;
    }

}
