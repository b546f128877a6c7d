/*
 * Shows the user info collection list under a toolbar. loadData finds the toolbar, and setupViews
 * styles it and attaches a ClickDispatcher to its navigation icon.
 */
package com.vivo.weldezo.home.privacy;

import callback.BaseThirdAppActivity;

import com.torviria.widget.toolbar.VToolbar;
import com.vivo.weldezo.R;

import app.delegate.ClickDispatcher;

import app.features.boot.BootStateBase;

import app.compat.ViewUtils;

import logutil.TwsLogUtils;

public class UserInfoCollectListActivity extends BaseThirdAppActivity {
    public static final int DEFAULT_VALUE = 0;
    public VToolbar toolbar;

    @Override
    public final void setupViews() {
        // The toolbar is still null if loadData has not run or the layout has no toolbar id. In
        // that case setup is only logged and skipped.
        if (this.toolbar == null) {
            TwsLogUtils.d("UserInfoCollectListActivity", "bindEvent: customTitle is null");
            return;
        }
        ViewUtils.setToolbarTitleStyle(this.toolbar);
        this.toolbar.setNavigationIcon(3859);
        this.toolbar.setNavigationOnClickListener(new ClickDispatcher(7, this));
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_user_info_collect_list;
    }

    @Override
    public final void loadData() {
        this.toolbar = (VToolbar) findViewById(R.id.toolbar);
    }

    @Override
    public final BootStateBase createDialogController() {
        return null;
    }

}
