/*
 * Inflates the left-earphone layout into this relative layout through data binding, sets the
 * typefaces on its name and description text, and hides the name. When the base class calls
 * setIconTint, the text takes the tint color and the icon switches between the inherited main and
 * secondary icons. The bound FitTestViewModel comes in through setViewModel. getIcon and getDescTv
 * hand the bound image and description views to callers.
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
import com.vivo.tws.ui.databinding.LeftEarPhoneLayoutBinding;

import fittest.viewmodel.FitTestViewModel;

import ui.icon.AbsIconRelativeLayout;

import app.compat.TypefaceUtils;

public class LeftEarPhoneView extends AbsIconRelativeLayout {
    public final ImageView colorIcon;
    public final TextView descView;
    public final LeftEarPhoneLayoutBinding binding;

    public LeftEarPhoneView(Context context, AttributeSet attr) {
        super(context, attr);
        // Inflating with attachToRoot true makes this view the parent of the layout, and the
        // binding fields used below can only be read once this call has returned.
        binding = DataBindingUtil.inflate((LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE),
                R.layout.left_ear_phone_layout, this, true);
        binding.leftEarphoneName.setTypeface(TypefaceUtils.getTypeface(65));
        binding.leftEarphoneDes.setTypeface(TypefaceUtils.getTypeface(70));
        // Starts on the secondary icon; setIconTint may later replace it with the main icon.
        binding.leftEarphoneColor.setImageDrawable(secondaryIcon);
        CommonUtils.makeFocusable(binding.layoutRoot);
        // The name stays hidden, yet setIconTint still sets its text color.
        binding.leftEarphoneName.setVisibility(View.GONE);
        colorIcon = binding.leftEarphoneColor;
        descView = binding.leftEarphoneDes;
    }

    @Override
    public final boolean useLightIcons() {
        return true;
    }

    @Override
    public final void setIconTint(final int iconTint) {
        binding.leftEarphoneDes.setTextColor(iconTint);
        binding.leftEarphoneName.setTextColor(iconTint);
        binding.leftEarphoneColor.setImageDrawable(mainIcon);
        // The final drawable follows the inherited useCustomColor flag: true leaves the main icon,
        // false goes back to the secondary icon set in the constructor.
        if (useCustomColor) {
            binding.leftEarphoneColor.setImageDrawable(mainIcon);
        } else {
            binding.leftEarphoneColor.setImageDrawable(secondaryIcon);
        }
    }

    /**
     * This layout has no back or earphone text view, so callers get null here and from
     * getEarphoneTv.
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
