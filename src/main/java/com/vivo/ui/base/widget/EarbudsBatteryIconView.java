/*
 * Compound view that inflates the earbuds battery layout into itself and forwards setters to its
 * battery icon, earbuds image and percent text. The child fields are filled once in initViews, and
 * each setter skips any child the layout lacked.
 */
package com.vivo.ui.base.widget;

import res.IdRes;
import res.LayoutRes;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 耳机电量icon控件
 */
public class EarbudsBatteryIconView extends RelativeLayout {
    private View rootView;
    private VerticalBatteryIconView batteryIconView;
    private LayoutInflater inflater;
    private Context context;
    private ImageView earbudsImage;
    private TextView batteryPercentText;

    public EarbudsBatteryIconView(Context context) {
        this(context, null);
    }

    public EarbudsBatteryIconView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EarbudsBatteryIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every constructor chains here, so the children are looked up before any setter can run.
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true the inflated views become children of this layout and inflate
        // returns this view, so the lookups below search it.
        rootView = inflater.inflate(LayoutRes.earbuds_battery_layout, this, true);
        batteryIconView = rootView.findViewById(IdRes.biv);
        earbudsImage = rootView.findViewById(IdRes.iv_earbuds);
        batteryPercentText = rootView.findViewById(IdRes.tv_num);
    }

    public void setBatteryCharging(boolean isCharging) {
        if (batteryIconView != null) {
            batteryIconView.setCharging(isCharging);
        }
    }

    public ImageView getmEarbudsIv(){
        return earbudsImage;
    }

    /**
     * One number drives both the icon and the text: 75 sets image level 75 and shows "75%". The
     * level is applied after the image resource so it lands on the drawable just set.
     */
    public void setBatteryImageLevel(int level) {
        if(batteryIconView != null){
            batteryIconView.setImageResource(4);

            batteryIconView.setImageLevel(level);
        }
        if(batteryPercentText != null) {
            batteryPercentText.setText(level + "%");
        }
    }

    public void setEarbudsImageRes(int redId) {
        if(earbudsImage != null){
            earbudsImage.setImageResource(redId);
        }
    }

    public void setEarbudsImageRes(Bitmap bitmap) {
        if(earbudsImage != null){
            earbudsImage.setImageBitmap(bitmap);
        }
    }
}
