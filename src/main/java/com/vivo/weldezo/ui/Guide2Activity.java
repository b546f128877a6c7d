/*
 * Launch screen that shows the domestic privacy dialog on first use and then opens Main2Activity.
 * verityIntent runs first and sends analytics events; on a normal launch after the first-in key
 * has been saved, it jumps straight to the main screen. The first-in key is written only by the
 * delayed runnable, so declining the dialog exits the process and the dialog shows again on the
 * next launch. A re-guide action keeps the page open even after setup.
 */
package com.vivo.weldezo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.vivo.tws.weldezo.twsutilslibrary.VOSManager;
import com.vivo.weldezo.R;
import com.vivo.weldezo.TwsApplication;
import com.vivo.weldezo.presenter.BasePresenter;
import com.vivo.weldezo.utils.SharedPreferenceUtil;
import com.vivo.vivotws.utils.VCodeUtil;
import com.vivo.weldezo.widget.PrivacyDomesticDialog;
import com.vivo.weldezo.widget.PrivacyOverseasDialog;
import com.vivo.vivotwslibrary.utils.Constants;
import com.vivo.vivotwslibrary.utils.SPUtils;

import java.util.HashMap;

public class Guide2Activity extends BaseActivity {

    private static final String TAG = "Guide2Activity";
    private ImageView imageView;

    /**
     * Runs the delayed move to the main screen; onDestroy removes the runnable so it cannot start
     * Main2Activity after this activity is gone.
     */
    Handler uihandler = new Handler();

    private PrivacyDomesticDialog normalDialog;
    private PrivacyOverseasDialog privacyOverseasDialog;

    /**
     * SPUtils.putCommit stores the first-in key before leaving; only the key's presence is checked
     * later, not its value.
     */
    private Runnable runnable = () -> {
        VOSManager.i(TAG, "gotoMainActivity");
        SPUtils.putCommit(TwsApplication.getAppInstance(), Constants.KEY_IS_FIRST_IN, "1");
        startActivity(new Intent(Guide2Activity.this, Main2Activity.class));
        finish();
    };

    @Override
    protected int getContentView() {
        return R.layout.activity_guide2;
    }

    @Override
    protected BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // These window calls come before super.onCreate, since requestWindowFeature has to be
        // called before any content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉actionbar的标题
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Removing the runnable first keeps a pending jump from firing on a destroyed activity.
        uihandler.removeCallbacks(runnable);
        super.onDestroy();
    }

    /**
     * 是否停留在引导页面
     * @return true,首次进入或重新引导 false,已跳转到主页面
     */
    @Override
    protected boolean verityIntent() {
        // The three analytics events are sent on every entry, before deciding whether to stay on
        // this page.
        collectData();

        // The re-guide action keeps the page open even when the first-in key exists.
        if (getIntent() != null && Constants.ACTION_RE_GUIDE.equals(getIntent().getAction())) {
            return true;
        }

        if (!SPUtils.contains(TwsApplication.getAppInstance(), Constants.KEY_IS_FIRST_IN)) {
            return true;
        }

        // Later normal launches open the main screen at once and never reach the privacy dialog.
        startActivity(new Intent(this, Main2Activity.class));
        finish();
        return false;
    }

    @Override
    protected void bindView() {
        normalDialog = new PrivacyDomesticDialog(this);
        imageView = findViewById(R.id.imageView);
        // With the key missing the dialog decides what happens next; with the key present and no
        // re-guide, the delayed jump runs; a re-guide with the key present leaves the page
        // waiting.
        if (!SPUtils.contains(TwsApplication.getAppInstance(), Constants.KEY_IS_FIRST_IN)) {
            showPrivacyStatementShow();
        } else if (getIntent() == null || !Constants.ACTION_RE_GUIDE.equals(getIntent().getAction())) {
            gotoMainActivity();
        }
    }

    @Override
    protected void bindEvent() {

    }

    private void showPrivacyStatementShow() {
        normalDialog.show();
        normalDialog.setOnDialogClickListener(new PrivacyDomesticDialog.OnDialogClickListener() {
            @Override
            public void onLeftClick() {
                normalDialog.dismiss();
                // Declining ends the whole process with the first-in key unset, so the next launch
                // asks again.
                System.exit(0);
            }

            @Override
            public void onRightClick() {
                normalDialog.dismiss();
                gotoMainActivity();
            }
        });
    }

    private void showPrivacyStatementOverseasShow() {
        privacyOverseasDialog = new PrivacyOverseasDialog(this);
        privacyOverseasDialog.show();
        privacyOverseasDialog.setCallBack(new PrivacyOverseasDialog.CallBack() {
            @Override
            public void onConfirmListener() {
                privacyOverseasDialog.dismiss();
                gotoMainActivity();
            }

            @Override
            public void cancelListener() {
                privacyOverseasDialog.dismiss();
                System.exit(0);
            }
        });
    }

    private void gotoMainActivity() {
        // Removing before posting means repeated calls leave only one jump pending, which fires
        // one second after the last call.
        uihandler.removeCallbacks(runnable);
        uihandler.postDelayed(runnable, 1000);
    }

    private void collectData() {
        collectOpenAPPEvent();
        collectAllowDataDownloadedUsingTrafficEvent();
        collectWifiAutoDownloadEvent();
    }

    private void collectOpenAPPEvent() {
        HashMap<String, String> map = new HashMap<>();
        map.put("app_v", "5.0.2.0.3.0");
        VCodeUtil.onSingleEvent("A312|10001", map);
    }

    private void collectAllowDataDownloadedUsingTrafficEvent() {
        // Reads the stored setting with "0" as the default, so the event reports "0" when it has
        // never been set.
        String value = SharedPreferenceUtil.getString("tws_devices_update_data_traffic_download", "0", this);
        HashMap<String, String> map = new HashMap<>();
        map.put("on_off", value);
        VCodeUtil.onSingleEvent("A312|10013", map);
    }

    private void collectWifiAutoDownloadEvent() {
        // A missing setting counts as on, so the event reports "1" by default.
        boolean flag = SharedPreferenceUtil.getBoolean("tws_devices_update_data_wlan_auto_download", true, this);

        HashMap<String, String> map = new HashMap<>();
        map.put("on_off", flag ? "1" : "0");
        VCodeUtil.onSingleEvent("A312|10012", map);
    }

}
