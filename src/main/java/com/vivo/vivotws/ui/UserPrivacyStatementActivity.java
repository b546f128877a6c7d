/*
 * Shows the privacy terms as HTML text and opens any link in them in whichever app handles
 * ACTION_VIEW for that link. bindView loads the terms through PrivacyFileHelper and renders them
 * with Html.fromHtml. It then has VivoUtils make the link spans clickable, sending each click to
 * gotoVivoWebsite. On each window focus change, the text view gets a bottom margin equal to the
 * system navigation bar height.
 */
package com.vivo.vivotws.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vivo.tws.weldezo.twsutilslibrary.VOSManager;
import com.vivo.vivotws.R;
import com.vivo.vivotws.presenter.BasePresenter;
import com.vivo.vivotws.utils.PrivacyFileHelper;
import com.vivo.vivotws.utils.VivoUtils;
import com.vivo.vivotws.widget.CustomTitleView;

public class UserPrivacyStatementActivity extends BaseActivity {

    private static final String TAG = "UserPrivacyStatementAct";

    private CustomTitleView customTitle;
    private TextView tvContent;

    @Override
    protected void bindView() {
        customTitle = (CustomTitleView) findViewById(R.id.custom_title);
        tvContent = (TextView) findViewById(R.id.tv_content);

        tvContent.setText(Html.fromHtml(PrivacyFileHelper.parsePrivacyTerms(this), Html.FROM_HTML_MODE_LEGACY));

        // 用户隐私协议
        VivoUtils.setPartTextClicked(this, tvContent.getText(), tvContent, (view, urlSpan) -> {
            // The click passes on the URL carried by the clicked span.
            gotoVivoWebsite(urlSpan.getURL());
        });
    }

    @Override
    protected void bindEvent() {
        customTitle.setCallBack(new CustomTitleView.CallBack() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {}
        });
    }

    private void gotoVivoWebsite(String url){
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // FLAG_ACTIVITY_NEW_TASK starts the viewer in its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // When no installed app can handle the URI, the click is ignored rather than letting
            // startActivity throw ActivityNotFoundException.
            if (intent.resolveActivity(getPackageManager()) == null) {
                return ;
            }
            startActivity(intent);
        }catch (Exception e){
            // Any other exception while parsing or starting is logged and swallowed, so a bad link
            // does not close the screen.
            VOSManager.e(TAG, "gotoVivoWebsite: ", e);
        }
    }



    // keep the bottom of the content clear of the navigation bar
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // This runs on focus gain and loss alike, and setting the same margin again changes
        // nothing.
        int paddingBottom = getNavigationBarHeight();
        // tvContent is checked because the margin can only be applied once bindView has found the
        // view.
        if (paddingBottom > 0 && tvContent != null) {
            setBottomMargins(tvContent, paddingBottom);
        }
    }

    private void setBottomMargins(View view, int marginBottom) {
        // Only margin-capable layout params can hold a bottom margin, so other params leave the
        // view unchanged. requestLayout makes the new margin take effect.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).bottomMargin = marginBottom;
            view.requestLayout();
        }
    }

    private int getNavigationBarHeight() {
        int navigationBarHeight = 0;
        Resources rs = getResources();
        // With no resources the height stays 0, which the caller treats as nothing to apply.
        if (rs != null) {
            int id = rs.getIdentifier("navigation_bar_height", "dimen", "android");
            navigationBarHeight = rs.getDimensionPixelSize(id);
        }
        return navigationBarHeight;
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_user_privacy_statement;
    }

    @Override
    protected BasePresenter getPresenter() {
        return null;
    }
}
