/*
 * Binds a list of QuabeTraData.Device to device rows. c() returns the row count, o() inflates a
 * row binding into a DeviceViewHolder2, and m() fills a holder from the device at a position. On
 * each bind, m() stores the device in the holder and attaches fresh DeviceClickListeners, which
 * read the preference field when clicked and do nothing while it is null. removable decides
 * whether rows show a remove button.
 */
package quabetra.device;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.BaseRecyclerAdapter;
import androidx.recyclerview.widget.BaseViewHolder;

import appcontext.AppContextHolder;

import com.torviria.widget.button.VButton;
import com.vivo.tws.bean.QuabeTraData;
import com.vivo.tws.quabetra.view.BluetoothDevicePreference;
import com.vivo.tws.ui.databinding.BluetoothDeviceItemBinding;
import com.vivo.ui.base.widget.CustomTextView;

import app.compat.AnimationUtils2;
import app.compat.ResUtils;
import app.compat.ViewUtils;

import app.core.ComponentHub;

import app.core2.DispatchHolder;

import renvilia.adapter.MultiTouchListener;

import java.util.ArrayList;
import java.util.List;

public final class DeviceListAdapter extends BaseRecyclerAdapter {
    /**
     * Read only when a holder is created, as the play icon's colour filter, so a later change
     * affects only holders created after it.
     */
    public int color;
    public final List devices;
    public long lastUpdateTime;
    public BluetoothDevicePreference preference;
    public final boolean removable;
    public int reserved;
    public final AnimationEndCallback animationCallback = new AnimationEndCallback(1);

    public DeviceListAdapter(ArrayList arrayList, boolean removable) {
        this.devices = arrayList;
        this.removable = removable;
    }

    @Override // androidx.recyclerview.widget.BaseRecyclerAdapter
    public final int c() {
        List list = this.devices;
        // A null list counts as zero rows.
        return list == null ? 0 : list.size();
    }

    @Override // androidx.recyclerview.widget.BaseRecyclerAdapter
    public final void m(BaseViewHolder holder, int i) {
        DeviceViewHolder2 deviceViewHolder2 = (DeviceViewHolder2) holder;
        View view = ((BaseViewHolder) deviceViewHolder2).a;
        View view2 = deviceViewHolder2.itemView;
        List list = this.devices;
        // Guards get(i), which would throw on an empty list.
        if (list == null || list.isEmpty()) {
            return;
        }
        // Stored before the views are filled, so the click listeners attached below act on this
        // same device.
        deviceViewHolder2.device = (QuabeTraData.Device) this.devices.get(i);
        TextView textView = deviceViewHolder2.titleView;
        ImageView imageView = deviceViewHolder2.typeIcon;
        VButton vButton = deviceViewHolder2.removeButton;
        CustomTextView customTextView = deviceViewHolder2.hostLabel;
        TextView textView2 = deviceViewHolder2.summaryView;
        QuabeTraData.Device device = (QuabeTraData.Device) this.devices.get(i);
        ImageView imageView2 = deviceViewHolder2.playIcon;
        textView.setText(device.getName());
        if (ViewUtils.isThemeEnabled(AppContextHolder.application.getApplicationContext())) {
            ViewUtils.applyTextPrimaryColor(textView);
        }
        if (ViewUtils.isThemeEnabled(AppContextHolder.application.getApplicationContext())) {
            ViewUtils.applyViewBackgroundColor(view);
        } else {
            view.setBackgroundColor(ResUtils.getThemeColor(2131099841));
        }
        // The host label is VISIBLE (0) only for host devices and GONE (8) otherwise; its text is
        // replaced only for the two type codes below, and any other type keeps the text already
        // set.
        customTextView.setVisibility(device.isHost() ? 0 : 8);
        int deviceTypeFromCOD = device.getDeviceTypeFromCOD();
        if (deviceTypeFromCOD == 512) {
            customTextView.setText(2131821881);
        } else if (deviceTypeFromCOD == 284) {
            customTextView.setText(2131821880);
        }
        // The play icon fades in while the device is playing audio and fades out otherwise, each
        // with its own end callback tied to this adapter.
        if (device.isAudioPlaying()) {
            AnimationUtils2.fadeIn(imageView2, new DispatchHolder(this, 18, imageView2));
        } else {
            AnimationUtils2.fadeOut(imageView2, true, new ComponentHub(this, 19, imageView2));
        }
        // The outer switch covers three type codes, and the nested default switch covers three
        // more; any other code gets the generic icon.
        switch (deviceTypeFromCOD) {
            case 1056:
                imageView.setImageResource(2131232391);
                break;
            case 1084:
                imageView.setImageResource(2131232398);
                break;
            case 1796:
                imageView.setImageResource(2131232399);
                break;
            default:
                switch (deviceTypeFromCOD) {
                    case 256:
                        imageView.setImageResource(2131232392);
                        break;
                    case 284:
                        imageView.setImageResource(2131232396);
                        break;
                    case 512:
                        imageView.setImageResource(2131232397);
                        break;
                    default:
                        imageView.setImageResource(2131232393);
                        break;
                }
        }
        if (ViewUtils.isThemeEnabled(AppContextHolder.application.getApplicationContext())) {
            ViewUtils.applyImageTint(imageView);
            ViewUtils.applyTextPrimaryColor(textView2);
            vButton.setTextColor(ViewUtils.getSummaryColor(2131099787));
        }
        // 0 is VISIBLE and 8 is GONE.
        vButton.setVisibility(this.removable ? 0 : 8);
        int connectState = device.getConnectState();
        // States 0 and 2 share one minimum row height and state 1 uses a taller dimension; state 0
        // hides the summary. Any other state leaves the summary and height as the recycled row had
        // them.
        if (connectState == 0) {
            textView2.setVisibility(8);
            view2.setMinimumHeight(view.getResources().getDimensionPixelSize(2131167126));
        } else if (connectState == 1) {
            textView2.setVisibility(0);
            textView2.setText(2131822285);
            view2.setMinimumHeight(view.getResources().getDimensionPixelSize(2131167137));
        } else if (connectState == 2) {
            textView2.setVisibility(0);
            textView2.setText(2131820666);
            view2.setMinimumHeight(view.getResources().getDimensionPixelSize(2131167126));
        }
        view2.setOnTouchListener(new MultiTouchListener(2, this));
        // New listeners are created on every bind: the row gets action 0 (connect logic) and the
        // remove button gets action 1 (remove logic).
        view2.setOnClickListener(new DeviceClickListener(this, deviceViewHolder2, 0));
        vButton.setOnClickListener(new DeviceClickListener(this, deviceViewHolder2, 1));
        // The divider shows only in tablet mode and not on the last row; 4 is INVISIBLE, so the
        // space stays reserved. Example: with 3 rows on a tablet, rows 0 and 1 show it and row 2
        // does not.
        deviceViewHolder2.dividerLine.setVisibility(ViewUtils.isTabletMode() && i < c() - 1 ? 0 : 4);
    }

    @Override // androidx.recyclerview.widget.BaseRecyclerAdapter
    public final BaseViewHolder o(ViewGroup viewGroup, int i) {
        return new DeviceViewHolder2(this, BluetoothDeviceItemBinding.inflate(LayoutInflater.from(viewGroup.getContext()), viewGroup, false));
    }
}
