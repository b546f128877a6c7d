package com.vivo.tws.settings.home.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.vivo.commonbase.view.ResDownloadState;
import com.vivo.commonbase.view.ThirdAppEarbudsBatteryViewGroup;
import com.vivo.commonbase.view.TwsCaltaVoResDownloadView;
import com.vivo.tws.R;

import logutil.TwsLogUtils;

/**
 * Device card at the top of the home screen: the device picture, the connection status and one
 * battery row each for the left earbud, the right earbud and the case. Clicks on the picture and on
 * the resource download button are handed to infoListener with resId set to the clicked view.
 */
public class VivoDeviceInfoPreference extends Preference implements View.OnClickListener {
    private static final String TAG = "VivoDeviceInfoPreference";
    /** The resource download button; a click on it starts or retries the download. */
    public static final int RES_DOWNLOAD_ID = 2131363049;
    /** The device picture; repeated taps on it count toward log capture. */
    public static final int DEVICE_IMAGE_ID = 2131362497;

    public final Context context;
    public Preference.OnPreferenceClickListener infoListener;
    /** Id of the view clicked last. */
    public int resId;
    public int earbudType;
    public int iconRes;
    public Bitmap exhibitBitmap;
    public boolean needOnlineBitmap;
    public String melriLiaName;
    public float resDownloadProgress;
    public boolean batteryVisible;
    public String statusTitle;
    public String statusSummary;
    public int orientation;

    public ImageView exhibitView;
    public TwsCaltaVoResDownloadView viewStateHolder;
    public TextView statusTitleView;
    public TextView statusSummaryView;
    public View batteryLayout;
    public View leftBatteryView;
    public View rightBatteryView;
    public View caseBatteryView;
    public ThirdAppEarbudsBatteryViewGroup leftEarbudView;
    public ThirdAppEarbudsBatteryViewGroup rightEarbudView;
    public ThirdAppEarbudsBatteryViewGroup caseEarbudView;
    public int[] batteryPowers;
    public int batteryPowerFlag;

    public VivoDeviceInfoPreference(Context context) {
        this(context, null);
    }

    public VivoDeviceInfoPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        this.orientation = context.getResources().getConfiguration().orientation;
        setLayoutResource(R.layout.preference_vivo_device_info);
    }

    /**
     * A negative power hides the row of that part. Otherwise the row shows the level and the
     * charging flag.
     */
    public static void updateBatteryView(View batteryView, ThirdAppEarbudsBatteryViewGroup earbudView, int power, boolean charging) {
        if (batteryView == null || earbudView == null) {
            return;
        }
        if (power < 0) {
            batteryView.setVisibility(View.GONE);
            return;
        }
        batteryView.setVisibility(View.VISIBLE);
        earbudView.updateBattery(power, charging);
    }

    /**
     * Shows the levels (left, right, case) with the charging bits of powerFlag (1 left, 2 right, 4
     * case) and keeps them, so that the card shows them again each time it is bound.
     */
    public void updateBatteries(int[] powers, int powerFlag) {
        batteryPowers = powers;
        batteryPowerFlag = powerFlag;
        updateBatteryView(leftBatteryView, leftEarbudView, powers[0], (powerFlag & 1) == 1);
        updateBatteryView(rightBatteryView, rightEarbudView, powers[1], (powerFlag & 2) == 2);
        updateBatteryView(caseBatteryView, caseEarbudView, powers[2], (powerFlag & 4) == 4);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        exhibitView = (ImageView) holder.findViewById(DEVICE_IMAGE_ID);
        viewStateHolder = (TwsCaltaVoResDownloadView) holder.findViewById(RES_DOWNLOAD_ID);
        statusTitleView = (TextView) holder.findViewById(R.id.device_status_title);
        statusSummaryView = (TextView) holder.findViewById(R.id.device_status_summary);
        batteryLayout = holder.findViewById(R.id.device_battery_layout);
        leftBatteryView = holder.findViewById(R.id.left_battery_layout);
        rightBatteryView = holder.findViewById(R.id.right_battery_layout);
        caseBatteryView = holder.findViewById(R.id.case_battery_layout);
        leftEarbudView = (ThirdAppEarbudsBatteryViewGroup) holder.findViewById(R.id.left_battery);
        rightEarbudView = (ThirdAppEarbudsBatteryViewGroup) holder.findViewById(R.id.right_battery);
        caseEarbudView = (ThirdAppEarbudsBatteryViewGroup) holder.findViewById(R.id.case_battery);
        if (exhibitView != null) {
            // A downloaded picture wins over the resource icon.
            if (exhibitBitmap != null && !exhibitBitmap.isRecycled()) {
                exhibitView.setImageBitmap(exhibitBitmap);
            } else if (iconRes != 0) {
                exhibitView.setImageResource(iconRes);
            }
            exhibitView.setOnClickListener(this);
        }
        if (viewStateHolder != null) {
            viewStateHolder.setOnClickListener(this);
            viewStateHolder.updateViewState(getResDownloadState(), 0L, resDownloadProgress);
        }
        bindStatusText();
        if (batteryLayout != null) {
            batteryLayout.setVisibility(batteryVisible ? View.VISIBLE : View.GONE);
        }
        if (batteryPowers != null) {
            updateBatteries(batteryPowers, batteryPowerFlag);
        }
    }

    @Override
    public void onClick(View view) {
        resId = view.getId();
        TwsLogUtils.logInfo(TAG, "onClick resId = " + resId);
        if (infoListener != null) {
            infoListener.onPreferenceClick(this);
        }
    }

    @Override
    public void notifyChanged() {
        super.notifyChanged();
    }

    /** A changed orientation rebinds the card so that it is laid out again. */
    public void applyConfiguration(Configuration newConfig) {
        if (newConfig == null || newConfig.orientation == orientation) {
            return;
        }
        orientation = newConfig.orientation;
        notifyChanged();
    }

    /** Sets the picture from a resource; a picture set through exhibitBitmap is dropped. */
    public void setIconRes(int res) {
        if (iconRes == res && exhibitBitmap == null) {
            return;
        }
        iconRes = res;
        exhibitBitmap = null;
        notifyChanged();
    }

    public void setBatteryVisible(boolean visible) {
        batteryVisible = visible;
        if (batteryLayout != null) {
            batteryLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** An empty summary hides the summary line. */
    public void updateStatusText(String title, String summary) {
        statusTitle = title;
        statusSummary = summary;
        bindStatusText();
    }

    /**
     * The button's state from the progress the config service sends: below 0 a failed download (-1)
     * or no network (-2), Integer.MAX_VALUE a finished one, a fraction while downloading and 0
     * before it starts. Nothing shows while no online picture is needed or its name is unknown.
     */
    private ResDownloadState getResDownloadState() {
        if (!needOnlineBitmap || TextUtils.isEmpty(melriLiaName)) {
            return ResDownloadState.NULL;
        }
        if (resDownloadProgress < 0.0f) {
            return ResDownloadState.FAILED;
        }
        if (resDownloadProgress == 2.147483647E9f) {
            return ResDownloadState.DOWNLOAD_COMPLETED;
        }
        return resDownloadProgress > 0.0f ? ResDownloadState.DOWNLOADING : ResDownloadState.UPDATE;
    }

    private void bindStatusText() {
        if (statusTitleView != null) {
            statusTitleView.setText(statusTitle);
        }
        if (statusSummaryView != null) {
            statusSummaryView.setText(statusSummary);
            statusSummaryView.setVisibility(TextUtils.isEmpty(statusSummary) ? View.GONE : View.VISIBLE);
        }
    }
}
