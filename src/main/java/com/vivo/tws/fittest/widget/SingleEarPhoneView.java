/*
 * Wraps the single-earphone layout through data binding. It sets the typefaces on the name and
 * description and hides the name. Unlike the left and right views, it never makes the root
 * focusable and exposes no description view. Whether light icons are used comes from the public
 * enabled field. setIconTint always moves the icon to the inherited main icon.
 */
package com.vivo.tws.fittest.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.vivo.tws.ui.R;
import com.vivo.tws.ui.databinding.SingleEarPhoneLayoutBinding;

import fittest.viewmodel.FitTestViewModel;

import ui.icon.AbsIconRelativeLayout;

import app.compat.TypefaceUtils;

public class SingleEarPhoneView extends AbsIconRelativeLayout {
    /**
     * Read by useLightIcons; it defaults to false, so light icons stay off until a caller sets it.
     */
    public boolean enabled;
    public final SingleEarPhoneLayoutBinding binding;
    public final ImageView colorIcon;
    public static final int DEFAULT_INDEX = 0;

    public SingleEarPhoneView(Context context, AttributeSet attr) {
        super(context, attr);
        binding = DataBindingUtil.inflate((LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE),
                R.layout.single_ear_phone_layout, this, true);
        binding.leftEarphoneName.setTypeface(TypefaceUtils.getTypeface(65));
        binding.leftEarphoneDes.setTypeface(TypefaceUtils.getTypeface(70));
        // The icon starts on the secondary icon and stays there until the first setIconTint call.
        binding.leftEarphoneColor.setImageDrawable(secondaryIcon);
        binding.leftEarphoneName.setVisibility(View.GONE);
        colorIcon = binding.leftEarphoneColor;
    }

    @Override
    public final boolean useLightIcons() {
        // Follows whatever enabled holds at the moment of the call, so changing the field changes
        // the answer.
        return enabled;
    }

    @Override
    public final void setIconTint(final int iconTint) {
        binding.leftEarphoneDes.setTextColor(iconTint);
        binding.leftEarphoneName.setTextColor(iconTint);
        // Unlike the left and right views, no useCustomColor check is made; each tint call leaves
        // the main icon showing.
        binding.leftEarphoneColor.setImageDrawable(mainIcon);
    }

    public TextView getBackTv() {
        return null;
    }

    /**
     * No description view is kept here, so this returns null along with the back and earphone
     * getters.
     */
    public TextView getDescTv() {
        return null;
    }

    public TextView getEarphoneTv() {
        return null;
    }

    public ImageView getIcon() {
        return colorIcon;
    }

    public void setViewModel(FitTestViewModel viewModel) {
        binding.setViewModel(viewModel);
    }
}
