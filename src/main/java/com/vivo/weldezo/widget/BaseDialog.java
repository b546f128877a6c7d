/*
 * Base for dialogs anchored to the bottom of the screen. onCreate sets a shared layout and styles
 * the window, and show then adjusts the root layout's bottom margin to the navigation mode.
 * Subclasses supply initView and initEvent and call them from their own onCreate after super,
 * since the content view exists only once super.onCreate has run.
 */
package com.vivo.weldezo.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.vivo.weldezo.R;
import com.vivo.weldezo.TwsApplication;
import com.vivo.vivotwslibrary.utils.VivoUtils;

public abstract class BaseDialog extends AlertDialog {

    private LinearLayout mRootLayout;

    public BaseDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_layout);

        Window window = this.getWindow();
        // Without a window, the styling and the root layout lookup are both skipped, so
        // mRootLayout stays null.
        if (null == window) {
            return;
        }
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.DialogStyle);
        this.setCancelable(true);
        mRootLayout = findViewById(R.id.root_layout);

    }

    @Override
    public void show() {
        super.show();
        // This runs after super.show(), which triggers onCreate on the first show, so mRootLayout
        // has been looked up by now. The cast requires the root layout's parent to be a
        // FrameLayout.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mRootLayout.getLayoutParams();
        if (VivoUtils.isVirtualGesture(TwsApplication.getAppInstance())) {
            params.bottomMargin = (int) TwsApplication.getAppInstance().getResources().getDimension(R.dimen.page_dialog_margin_bottom_no_navigation);
        } else {
            params.bottomMargin = (int) TwsApplication.getAppInstance().getResources().getDimension(R.dimen.page_dialog_margin_bottom);

        }
        mRootLayout.setLayoutParams(params);
    }

    protected abstract void initView();

    protected abstract void initEvent();
}
