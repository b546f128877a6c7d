/*
 * A tab tile that inflates its layout into itself and exposes the button, title, icon and icon
 * background views through getters. Click handling bypasses View's own listener:
 * setOnClickListener only stores the listener, and performClick calls it directly.
 */
package com.vivo.tws.zendedex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torviria.core.utils.TypefaceWeightUtils;

public class ZendeDexTabView extends FrameLayout {
    public View.OnClickListener clickListener;
    public final ImageView iconBg;
    public final RelativeLayout zendeDexButton;
    public final ImageView zendeDexIcon;
    public final TextView zendeDexTitle;

    public ZendeDexTabView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        // Inflated without a parent, so the root's XML layout params are dropped; match-parent
        // params replace them before addView.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_spatial_audio_tab, null, false);
        view.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        this.zendeDexButton = (RelativeLayout) view.findViewById(R.id.spatial_audio_button);
        this.zendeDexTitle = (TextView) view.findViewById(R.id.spatial_audio_title);
        this.zendeDexTitle.setMaxLines(3);
        this.zendeDexIcon = (ImageView) view.findViewById(R.id.spatial_audio_icon);
        this.iconBg = (ImageView) view.findViewById(R.id.spatial_audio_icon_bg);
        TypefaceWeightUtils.n(this.zendeDexTitle, 50);
        addView(view);
    }

    public ImageView getIconBg() {
        return this.iconBg;
    }

    public RelativeLayout getZendeDexButton() {
        return this.zendeDexButton;
    }

    public ImageView getZendeDexIcon() {
        return this.zendeDexIcon;
    }

    public TextView getZendeDexTitle() {
        return this.zendeDexTitle;
    }

    @Override // android.view.View
    public final boolean performClick() {
        View.OnClickListener onClickListener = this.clickListener;
        if (onClickListener != null) {
            onClickListener.onClick(this);
            return true;
        }
        return true;
    }

    @Override // android.view.View
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.clickListener = onClickListener;
    }
}
