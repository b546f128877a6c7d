/*
 * Holds the views of one inflated device row and styles them once, at creation. The adapter's bind
 * later fills in text, icons and listeners, and writes the bound device into the mutable device
 * field. DeviceClickListener reads that field when the row or its remove button is clicked.
 */
package quabetra.device;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.BaseViewHolder;

import appcontext.AppContextHolder;

import com.torviria.widget.button.VButton;
import com.torviria.widget.components.divider.VDivider;
import com.vivo.tws.bean.QuabeTraData;
import com.vivo.tws.ui.databinding.BluetoothDeviceItemBinding;
import com.vivo.ui.base.widget.CustomTextView;

import app.compat.TypefaceUtils;
import app.compat.ViewUtils;

import res.DrawableResources;
import res.ResourceCache;

import app.color.theme.VivoListViewSelectorDrawable;

public final class DeviceViewHolder2 extends BaseViewHolder {
    /**
     * The only non-final field. It is null until the first bind and is overwritten on each rebind,
     * which is why the click listener checks it for null.
     */
    public QuabeTraData.Device device;
    public final CustomTextView hostLabel;
    public final VDivider dividerLine;
    /**
     * The binding root, which is the same view passed to the superclass constructor.
     */
    public final View itemView;
    public final ImageView playIcon;
    public final VButton removeButton;
    public final TextView summaryView;
    public final TextView titleView;
    public final ImageView typeIcon;

    public DeviceViewHolder2(DeviceListAdapter deviceListAdapter, BluetoothDeviceItemBinding bluetoothDeviceItemBinding) {
        super(bluetoothDeviceItemBinding.getRoot());
        // This container gets the list selector background and, in tablet mode, the extra start
        // padding.
        View view = bluetoothDeviceItemBinding.rlVersionContainer;
        this.titleView = bluetoothDeviceItemBinding.tvTitle;
        this.typeIcon = bluetoothDeviceItemBinding.ivDeviceType;
        this.hostLabel = bluetoothDeviceItemBinding.tvHost;
        this.playIcon = bluetoothDeviceItemBinding.ivPlay;
        this.removeButton = bluetoothDeviceItemBinding.btnRemove;
        this.summaryView = bluetoothDeviceItemBinding.tvSummary;
        this.dividerLine = bluetoothDeviceItemBinding.duaItemLine;
        this.itemView = bluetoothDeviceItemBinding.getRoot();
        Resources resources = bluetoothDeviceItemBinding.getRoot().getResources();
        this.hostLabel.setTypeface(TypefaceUtils.getTypeface(60));
        AppContextHolder.application.getApplicationContext();
        AppContextHolder.application.getApplicationContext();
        AppContextHolder.application.getApplicationContext();
        View buttonTextView = this.removeButton.getButtonTextView();
        // Scrollbars are turned off on the remove button's text view.
        buttonTextView.setVerticalScrollBarEnabled(false);
        buttonTextView.setHorizontalScrollBarEnabled(false);
        // The adapter's colour is copied once here; changing it later does not recolour existing
        // holders.
        this.playIcon.setColorFilter(deviceListAdapter.color);
        AppContextHolder.application.getApplicationContext();
        ImageView imageView = this.typeIcon;
        ThreadLocal threadLocal = ResourceCache.tempValue;
        // A placeholder type icon is set here; the adapter's bind replaces it with the icon for
        // the device's type code.
        imageView.setImageDrawable(DrawableResources.getDrawable(resources, 2131232210, null));
        view.setBackground(new VivoListViewSelectorDrawable(AppContextHolder.application.getApplicationContext()));
        ViewGroup.MarginLayoutParams hostLayoutParams = (ViewGroup.MarginLayoutParams) hostLabel.getLayoutParams();
        // Tablet mode adds start padding to the container, an end margin to the host label and a
        // start margin to the divider, each value passed through CommonUtilsAliases.r; the host
        // label's start margin is set in every mode.
        if (ViewUtils.isTabletMode()) {
            view.setPadding(com.bumptech.glide.CommonUtilsAliases.r(14.0f), view.getPaddingTop(), 0, view.getPaddingBottom());
            ((ViewGroup.MarginLayoutParams) hostLayoutParams).setMarginEnd(com.bumptech.glide.CommonUtilsAliases.r(14.0f));
            ((ViewGroup.MarginLayoutParams) this.dividerLine.getLayoutParams()).setMarginStart(com.bumptech.glide.CommonUtilsAliases.r(36.0f));
        }
        ((ViewGroup.MarginLayoutParams) hostLayoutParams).setMarginStart(com.bumptech.glide.CommonUtilsAliases.r(4.0f));
    }

    @Override
    public final String toString() {
        // Appends the current title text in quotes, so logs show which device the holder is
        // showing.
        return super.toString() + " '" + ((Object) this.titleView.getText()) + "'";
    }
}
