/*
 * Row view holder for the device list. The constructor takes the inflated item binding, keeps
 * references to its views, sets medium typefaces and default icons, and tints the connected-look
 * views with the given color. The adapter later stores the bound device in the mutable device
 * field and changes these views' alpha and images on each bind.
 */
package quabetra.device;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.commonbase.view.VProgressBar;
import com.vivo.tws.bean.QuabeTraData;
import com.vivo.tws.ui.databinding.QuabeTraItemBinding;

import app.compat.TypefaceUtils;
import app.compat.ViewUtils;
import app.context.AppContextHolder;

public final class DeviceViewHolder extends RecyclerView.ViewHolder {
    public final TextView connectText;
    /**
     * The only non-final field. onBindViewHolder assigns it and animation callbacks read its MAC,
     * so it is null until the first bind.
     */
    public QuabeTraData.Device device;
    public final View connectStatusView;
    public final ImageView deviceTypeBgIcon;
    public final ImageView deviceTypeIcon;
    public final TextView hostText;
    public final TextView nameText;
    public final ImageView playIcon;
    public final VProgressBar progressBar;
    public final View rootView;

    /**
     * tintColor is used as a color filter, a text color and a background tint, so it must be a
     * color value, not a resource id.
     */
    public DeviceViewHolder(QuabeTraItemBinding quabeTraItemBinding, int tintColor) {
        super(quabeTraItemBinding.getRoot());
        this.nameText = quabeTraItemBinding.tvDeviceName;
        this.connectText = quabeTraItemBinding.tvDeviceNameConnect;
        this.deviceTypeIcon = quabeTraItemBinding.ivDeviceType;
        // The plain background image view is not kept as a field; it only receives its drawable
        // below.
        ImageView imageView = quabeTraItemBinding.ivDeviceTypeBg;
        this.deviceTypeBgIcon = quabeTraItemBinding.ivDeviceTypeConnectBg;
        this.hostText = quabeTraItemBinding.tvHost;
        this.playIcon = quabeTraItemBinding.ivPlay;
        this.progressBar = quabeTraItemBinding.progress;
        this.connectStatusView = quabeTraItemBinding.connectStatus;
        this.rootView = quabeTraItemBinding.getRoot();
        Resources resources = quabeTraItemBinding.getRoot().getResources();
        this.deviceTypeIcon.setClickable(false);
        this.hostText.setTypeface(TypefaceUtils.getMediumTypeface());
        this.nameText.setTypeface(TypefaceUtils.getMediumTypeface());
        this.connectText.setTypeface(TypefaceUtils.getMediumTypeface());
        this.deviceTypeIcon.setImageDrawable(ResourcesCompat.getDrawable(resources, 2131232210, null));
        imageView.setImageDrawable(ResourcesCompat.getDrawable(resources, 2131232748, null));
        this.deviceTypeBgIcon.setImageBitmap(null);
        // Tablet mode sets only the foreground image, while other modes also set a background
        // drawable. In both cases the tint below goes to whatever background the view then has.
        if (ViewUtils.isTabletMode()) {
            this.deviceTypeBgIcon.setImageDrawable(ResourcesCompat.getDrawable(resources, 2131232746, null));
        } else {
            this.deviceTypeBgIcon.setBackground(ResourcesCompat.getDrawable(resources, 2131231891, null));
            this.deviceTypeBgIcon.setImageDrawable(ResourcesCompat.getDrawable(resources, 2131232747, null));
        }
        this.deviceTypeBgIcon.setColorFilter(tintColor);
        this.deviceTypeBgIcon.getBackground().setTint(tintColor);
        this.connectText.setTextColor(tintColor);
        this.playIcon.setColorFilter(tintColor);
        AppContextHolder.context.getApplicationContext();
        AppContextHolder.context.getApplicationContext();
        AppContextHolder.context.getApplicationContext();
    }

    /**
     * Appends the current name text, in quotes, to the default description, so a row can be
     * identified in logs.
     */
    @Override // androidx.recyclerview.widget.RecyclerView.ViewHolder
    public final String toString() {
        return super.toString() + " '" + this.nameText.getText() + "'";
    }
}
