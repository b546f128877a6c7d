/*
 * Handles taps on the navigation bar's back icon. A fully transparent icon ignores the tap.
 * Otherwise the bar's web view steps back in its history, and only when it cannot go back is the
 * host activity finished, if there is one.
 */
package com.vivo.ic.multiwebview.immersive;

import android.app.Activity;
import android.view.View;

public final class BackClickListener implements View.OnClickListener {

    public final ImmNavigationBarView navigationBar;

    public BackClickListener(ImmNavigationBarView navigationBar) {
        this.navigationBar = navigationBar;
    }

    @Override
    public void onClick(View view) {
        if (navigationBar.mBackIconView.getAlpha() == 0) {
            return;//如果返回图标透明，点击阻断
        }
        if (navigationBar.mWebView.canGoBack()) {
            //如果还能goBack
            navigationBar.mWebView.goBack();
        } else {
            final Activity activity = navigationBar.mWebView.getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }
}
