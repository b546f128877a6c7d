package thirdapp;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.BaseViewHolder;

import com.torviria.core.utils.TypefaceWeightUtils;
import com.vivo.commonbase.view.ThirdAppEarbudsBatteryViewGroup;
import com.vivo.weldezo.R;

/**
 * Finds the views of one bonded-device card once in the constructor, so binding avoids repeated
 * lookups. It sets fixed accessibility descriptions on each battery group's logo: left earbud,
 * right earbud and case.
 */
public final class BondDeviceViewHolder extends BaseViewHolder
{
    public final ImageView icon;
    public final TextView name;
    public final TextView status;
    public final ThirdAppEarbudsBatteryViewGroup leftBattery;
    public final ThirdAppEarbudsBatteryViewGroup rightBattery;
    public final ThirdAppEarbudsBatteryViewGroup boxBattery;

    public BondDeviceViewHolder(View itemView) {
        super(itemView);
        this.icon = itemView.findViewById(R.id.icon);
        this.name = itemView.findViewById(R.id.name);
        TypefaceWeightUtils.n(this.name, 50);
        this.status = itemView.findViewById(R.id.status);
        this.leftBattery = itemView.findViewById(R.id.left_battery);
        this.rightBattery = itemView.findViewById(R.id.right_battery);
        this.boxBattery = itemView.findViewById(R.id.box_battery);
        // These descriptions stay fixed for the holder's life; the adapter only changes images,
        // levels and visibility when binding.
        this.leftBattery.getIvLeftLogo().setContentDescription(itemView.getContext().getString(R.string.app_left_earbud));
        this.rightBattery.getIvLeftLogo().setContentDescription(itemView.getContext().getString(R.string.app_right_earbud));
        this.boxBattery.getIvLeftLogo().setContentDescription(itemView.getContext().getString(R.string.app_case));
    }
}
