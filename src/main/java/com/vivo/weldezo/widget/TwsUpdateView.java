/*
 * A card that shows a Bluetooth device's name, its current firmware version and a product image.
 * It also has a check-update control. The host calls initData with the device and version string.
 * It then uses setLastVersion to switch between the "already latest" label and the check button,
 * and setCheckUpdate to change the button's text and enabled state. Taps on the button are
 * forwarded to the CallBack.
 */
package com.vivo.weldezo.widget;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.tws.weldezo.twsutilslibrary.VOSManager;
import com.vivo.weldezo.R;
import com.vivo.weldezo.utils.VivoBtChecker;
import com.vivo.weldezo.utils.VivoUtils;

public class TwsUpdateView extends RelativeLayout {

    private ImageView img;
    private TextView appName, currentVersionName, btnCheckUpdate, currentLatestVersion;
    private CallBack callBack;
    private Context mContext;
    private static final String TAG = "TwsUpdateView";

    public TwsUpdateView(Context context) {
        // Both shorter constructors chain to the three-argument one, so initView runs exactly once
        // per instance.
        this(context, null);
    }

    public TwsUpdateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwsUpdateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        // Inflating with attachToRoot true adds the layout's children to this view, so the lookups
        // below search this view's own tree.
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.view_tws_update, this, true);
        appName = view.findViewById(R.id.app_name);
        currentVersionName = view.findViewById(R.id.current_version_name);
        btnCheckUpdate = view.findViewById(R.id.btn_check_update);
        currentLatestVersion = view.findViewById(R.id.current_latest_version);
        img = view.findViewById(R.id.img);
        // A tap before setCallBack, or after setting it to null, is dropped.
        btnCheckUpdate.setOnClickListener(view1 -> {
            if (callBack != null) {
                callBack.onCheckUpdate();
            }
        });
    }

    public void initData(BluetoothDevice device, String version) {
        appName.setText(VivoUtils.getName(device));
        currentVersionName.setText(mContext.getString(R.string.device_current_version, version));
        // The device's name is null-guarded here and then used for all the model checks. The first
        // check that matches picks the image, and a name that matches none of them gets the
        // earbuds_in_base_neo drawable.
        String deviceName = device == null ? null : device.getName();
        VOSManager.i(TAG, " initData , deviceName = " + deviceName);
        if (VivoBtChecker.getInstance().isBluetoothTWS1(deviceName)) {
            img.setImageResource(R.drawable.ic_earphone);
        } else if (VivoBtChecker.getInstance().isDPD2039(deviceName)
                || VivoBtChecker.getInstance().isDPD2039B(deviceName)
                || VivoBtChecker.getInstance().isTWS2(deviceName)
                || VivoBtChecker.getInstance().isTWS2E(deviceName)) {
            img.setImageResource(R.drawable.earbuds_in_base_dpd2039);
        } else {
            img.setImageResource(R.drawable.earbuds_in_base_neo);
        }
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Exactly one of the two views is visible at a time. For example, true shows the
     * latest-version label and hides the button.
     */
    public void setLastVersion(boolean lastVersion) {
        currentLatestVersion.setVisibility(lastVersion ? View.VISIBLE : View.GONE);
        btnCheckUpdate.setVisibility(lastVersion ? View.GONE : View.VISIBLE);
    }

    /**
     * text is a string resource id, not a literal. Passing enable as false leaves the button
     * visible but unclickable.
     */
    public void setCheckUpdate(int text, boolean enable) {
        btnCheckUpdate.setText(text);
        btnCheckUpdate.setEnabled(enable);
    }

    public interface CallBack {
        void onCheckUpdate();
    }
}
