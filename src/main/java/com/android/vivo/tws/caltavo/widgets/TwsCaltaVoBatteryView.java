/*
 * Shows one earbud's battery level and picture inside a relative layout that is inflated from a
 * fixed layout resource. The constructor binds the child views once, and later calls update them.
 * setBattery switches between a percentage text with a progress bar and a "--" placeholder,
 * setCharging re-applies the current progress with a charging state, and updateEarbudsAlpha dims
 * the picture by device type and level. The picture area holds either a static ImageView or a
 * segmented animation view. setEarbudsImageVisibility picks which of the two shows, and
 * restartVideoAnimation loads bitmaps into the animated one and starts it.
 */
package com.android.vivo.tws.caltavo.widgets;

import app.compat.DeviceTypeUtils;
import app.compat.TypefaceUtils;
import app.caltavo.ui.CaltaVoOnlineState;
import app.caltavo.ui.ImageVideoView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.android.vivo.tws.caltavo.bean.CaltaVoBitmapBean;
import com.android.vivo.tws.fastpairlibrary.R;
import com.vivo.commonbase.view.ThirdAppHorizontalBatteryView;

import logutil.TwsLogUtils;

import android.view.ContextThemeWrapper;

public class TwsCaltaVoBatteryView extends RelativeLayout {

    public final View earImageContainer;
    public final ThirdAppHorizontalBatteryView batteryProcess;
    public final TextView tvProcess;
    public final TextView tvProcessNone;
    public final ImageView leftImg;
    public final View clBatteryIconVg;
    public final ImageView earbudsImage;
    public final ImageVideoForSegmentView imageVideoForSegmentView;
    public final int iconResId = -1;

    public TwsCaltaVoBatteryView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Inflated with attachToRoot true, so the layout's views become children of this view and
        // the findViewById calls below can find them; this must run before any field is bound.
        LayoutInflater.from(context).inflate(R.layout.layout_tws_fast_pair_battery_view, this, true);

        earImageContainer = findViewById(R.id.ear_image_container);

        batteryProcess = findViewById(R.id.vbh_battery_progress);
        tvProcess = findViewById(R.id.battery_process);
        // The typeface is set once here, and the later setText calls in setBattery keep it.
        tvProcess.setTypeface(TypefaceUtils.getTypeface(90));
        tvProcessNone = findViewById(R.id.battery_process_none);
        leftImg = findViewById(R.id.left_image);
        clBatteryIconVg = findViewById(R.id.cl_battery_icon_vg);
        earbudsImage = findViewById(R.id.bluetooth_earbuds_image);

        imageVideoForSegmentView = findViewById(R.id.image_video_for_segment_view);
    }


    public void setEarbudsImage(int res) {
        earbudsImage.setImageResource(res);
    }

    public void setEarbudsImage(Bitmap bitmap) {
        earbudsImage.setImageBitmap(bitmap);
    }

    public void setEarbudsImage(CaltaVoBitmapBean.BitmapBean bitmapBean) {
        // Only the first bitmap of the bean is shown; a null bean, a null list or an empty list
        // leaves the current image unchanged.
        if (bitmapBean != null
            && bitmapBean.getBitmaps() != null
            && bitmapBean.getBitmaps().size() >= 1) {
            setEarbudsImage(bitmapBean.getBitmaps().get(0));
        }
    }


    public void setEarbudsImageWidth(int imageWidth) {
        // Gives the animated view and the static image the same width by changing their existing
        // LayoutParams objects in place.
        imageVideoForSegmentView.getLayoutParams().width = imageWidth;
        earbudsImage.getLayoutParams().width = imageWidth;
    }


    public void setEarbudsImageOnConnected(CaltaVoBitmapBean.BitmapBean bitmapBean) {
        // Runs the OFFLINESTAY visibility branch first and then loads the bean's first bitmap into
        // the static image; for an empty bean only the visibility changes.
        setEarbudsImageVisibility(CaltaVoOnlineState.OFFLINESTAY);
        setEarbudsImage(bitmapBean);
    }

    /**
     * The cases match ordinals, so reordering the CaltaVoOnlineState constants changes which
     * branch runs.
     */
    public void setEarbudsImageVisibility(CaltaVoOnlineState caltaVoOnlineState) {
        switch (caltaVoOnlineState.ordinal()) {
            case 0:
                // Switches only while the animated view is hidden, so a repeat call in this state
                // leaves both views as they are.
                if (imageVideoForSegmentView.getVisibility() == View.GONE) {
                    imageVideoForSegmentView.setVisibility(View.VISIBLE);
                    earbudsImage.setVisibility(View.GONE);
                }
                break;
            case 1:
                // The animation is stopped before its view is hidden, and only when the static
                // image was hidden, so a repeat call does not stop it again.
                if (earbudsImage.getVisibility() == View.GONE) {
                    imageVideoForSegmentView.stopAnimation();
                    imageVideoForSegmentView.setVisibility(View.GONE);
                    earbudsImage.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                // Hides both views whatever their current state; an ordinal other than 0, 1 or 2
                // matches no case and changes nothing.
                imageVideoForSegmentView.stopAnimation();
                imageVideoForSegmentView.setVisibility(View.GONE);
                earbudsImage.setVisibility(View.GONE);
                break;
        }
    }


    public final void restartVideoAnimation(CaltaVoBitmapBean.BitmapBean bitmapBean, boolean isLoop) {
        // For a null bean or an empty bitmap list, the animated view is left untouched.
        if (bitmapBean != null
            && bitmapBean.getBitmaps() != null
            && bitmapBean.getBitmaps().size() >= 1) {
            if (isLoop) {
                imageVideoForSegmentView.setLoopRes(bitmapBean);
            } else {
                imageVideoForSegmentView.setNotLoopRes(bitmapBean);
            }

            ImageVideoView imageVideoView = imageVideoForSegmentView;
            // Both flags are written directly on the ImageVideoView fields before startAnimation
            // is called, and the log line reads them back after the change.
            imageVideoView.mRestart = true;
            imageVideoView.animating = true;
            TwsLogUtils.logInfo("ImageVideoForSegmentView",
                    "restartAnimation mLoop == " + imageVideoView.loop + " , mIsDrawing == " + imageVideoView.animating + " , "
                    + Thread.currentThread().getName());
            imageVideoView.startAnimation();
        }
    }

    public int getBattery() {
        // Returns the bar's current progress, or -1 when the bar was not found in the layout.
        if (batteryProcess != null) {
            return batteryProcess.getProgress();
        }
        return -1;
    }

    public View getClBatteryIconVg() {
        return clBatteryIconVg;
    }

    public ImageView getLeftImg() {
        return leftImg;
    }

    public ThirdAppHorizontalBatteryView getBatteryProcess() {
        return batteryProcess;
    }


    public TextView getTvProcess() {
        return tvProcess;
    }

    public TextView getTvProcessNone() {
        return tvProcessNone;
    }


    /**
     * 更新电量
     *
     * @param percentage 电量
     */
    public void setBattery(int percentage) {
        // Does nothing unless all four views were found. The icon group is made visible and the
        // level is passed to the bar before the branch, so a negative value still reaches the bar
        // even though the bar is then hidden.
        if (clBatteryIconVg != null && batteryProcess != null && tvProcess != null && tvProcessNone != null) {
            clBatteryIconVg.setVisibility(View.VISIBLE);
            batteryProcess.setProgress(percentage);
            // Any negative level shows the "--" placeholder and makes the bar INVISIBLE rather
            // than GONE, so the bar keeps its space in the layout.
            if (percentage < 0) {
                tvProcessNone.setText("--");
                tvProcessNone.setVisibility(View.VISIBLE);
                tvProcess.setVisibility(View.GONE);
                batteryProcess.setVisibility(View.INVISIBLE);
            } else {
                // Non-negative levels, including 0, are formatted through a string resource that
                // takes the percentage as its argument.
                String text = getResources().getString(R.string.tws_music_hybrid_last_used_mode_battery, percentage);
                tvProcess.setText(text);
                tvProcess.setVisibility(View.VISIBLE);
                tvProcessNone.setVisibility(View.GONE);
                batteryProcess.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * batteryState 4    未充电
     * batteryState 6    充电
     */
    public void setCharging(boolean isCharging) {
        int batteryState = isCharging ? 6 : 4;
        if (batteryProcess != null) {
            batteryProcess.setShowBatteryCharging(isCharging);
            // Reuses the bar's current progress, so only the charging state changes; nothing
            // happens if the bar is missing.
            batteryProcess.setBatteryState(batteryProcess.getProgress(), batteryState);
        }
    }


    /**
     * 设置耳机图片容器高度
     *
     * @param imageContainerHeight 容器高度
     */
    public void setEarImageContainerHeight(int imageContainerHeight) {
        if (earImageContainer != null) {
            earImageContainer.getLayoutParams().height = imageContainerHeight;
        }
    }


    public final void updateEarbudsAlpha(int deviceType, int progress) {
        // Integer division rounds down to a multiple of 4: 19 becomes 16, and 20 stays 20.
        int roundedProgress = (progress / 4) * 4;//电量按4取整
        // A rounded value of 16 or below keeps full opacity. Progress 19 rounds to 16 and stays at
        // 1, while 20 reaches the dimmed branch for open-ear types.
        if (roundedProgress > 16) {
            if (DeviceTypeUtils.isOpenEarType(deviceType)) {
                // This test uses the unrounded progress: 98 or more gives 0.4 and 20 to 97 gives
                // 0.2; other device types stay at 1.
                if (progress >= 98) {
                    earbudsImage.setAlpha(0.4f);
                } else {
                    earbudsImage.setAlpha(0.2f);
                }
            } else {
                earbudsImage.setAlpha(1f);
            }
        } else {
            earbudsImage.setAlpha(1f);
        }
    }


    /**
     * Builds a dark or light theme wrapper and sets both percentage texts to white in night mode
     * or black otherwise.
     */
    public void setEarbudsUiMode(boolean isNightMode) {
        Context themeWrapper;
        if (isNightMode) {
            themeWrapper = new ContextThemeWrapper(getContext(), R.style.Theme_InstantApp_Dark);
            if (tvProcess != null) {
                tvProcess.setTextColor(Color.WHITE);
            }
            if (tvProcessNone != null) {
                tvProcessNone.setTextColor(Color.WHITE);
            }
        } else {
            themeWrapper = new ContextThemeWrapper(getContext(), R.style.Theme_InstantApp_Light);
            if (tvProcess != null) {
                tvProcess.setTextColor(Color.BLACK);
            }
            if (tvProcessNone != null) {
                tvProcessNone.setTextColor(Color.BLACK);
            }
        }

        if (iconResId > 0) {
            try {
                VectorDrawableCompat vectorDrawable = VectorDrawableCompat.create(getResources(), iconResId, themeWrapper.getTheme());
                leftImg.setImageDrawable(vectorDrawable);
            } catch (Exception e) {
                TwsLogUtils.logInfoWithThrowable("TwsCaltaVoBatteryView", "Exception", e);
            }
        }
    }

}
