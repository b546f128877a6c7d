/*
 * Mirrors the left-earphone view for the right-earphone layout. It inflates that layout through
 * data binding, sets the typefaces on its name and description, and hides the name. It starts the
 * icon on the inherited secondary icon. When the base class calls setIconTint, the text takes the
 * tint color and the icon is chosen by the inherited useCustomColor flag. setViewModel attaches
 * the FitTestViewModel, and getIcon and getDescTv expose the bound views.
 */
package com.vivo.tws.fittest.widget;

import app.json.CommonUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.vivo.tws.ui.R;
import com.vivo.tws.ui.databinding.RightEarPhoneLayoutBinding;

import fittest.viewmodel.FitTestViewModel;

import ui.icon.AbsIconRelativeLayout;

import app.compat.TypefaceUtils;

public class RightEarPhoneView extends AbsIconRelativeLayout {
    public final ImageView colorIcon;
    public final TextView descView;
    public final RightEarPhoneLayoutBinding binding;

    public RightEarPhoneView(Context context, AttributeSet attr) {
        super(context, attr);
        // Attaches the inflated layout to this view; every binding field read below depends on
        // this call having returned.
        binding = DataBindingUtil.inflate((LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE),
                R.layout.right_ear_phone_layout, this, true);
        binding.rightEarphoneName.setTypeface(TypefaceUtils.getTypeface(65));
        binding.rightEarphoneDes.setTypeface(TypefaceUtils.getTypeface(70));
        binding.rightEarphoneColor.setImageDrawable(secondaryIcon);
        binding.rightEarphoneName.setVisibility(View.GONE);
        // Unlike the single-earphone view, the root is made focusable here.
        CommonUtils.makeFocusable(binding.layoutRoot);
        colorIcon = binding.rightEarphoneColor;
        descView = binding.rightEarphoneDes;
    }

    @Override
    public final boolean useLightIcons() {
        // Fixed at false, the opposite of the left-earphone view.
        return false;
    }

    @Override
    public final void setIconTint(final int iconTint) {
        binding.rightEarphoneDes.setTextColor(iconTint);
        binding.rightEarphoneName.setTextColor(iconTint);
        binding.rightEarphoneColor.setImageDrawable(mainIcon);
        // useCustomColor true keeps the main icon; false restores the secondary icon the
        // constructor first set.
        if (useCustomColor) {
            binding.rightEarphoneColor.setImageDrawable(mainIcon);
        } else {
            binding.rightEarphoneColor.setImageDrawable(secondaryIcon);
        }
    }

    /**
     * No back or earphone text view exists in this layout, so these getters return null.
     */
    public TextView getBackTv() {
        return null;
    }

    public TextView getDescTv() {
        return descView;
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
