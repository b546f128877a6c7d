/*
 * Fills a RecyclerView with one row per BluetoothDeviceBean from a caller-supplied list, showing
 * the device name and a status line built from the bean's connection flags and its left and right
 * battery levels. onBindViewHolder picks the status text. Two click areas in each row pass the
 * bound position to the CallBack given through setCallBack. The list is kept by reference, not
 * copied, so changes the caller makes to it show up the next time the adapter reads it.
 */
package com.vivo.vivotws.adapter;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.vivotws.R;
import com.vivo.vivotws.bean.BluetoothDeviceBean;
import com.vivo.vivotws.utils.VivoUtils;

import java.util.List;

public class BluetoothDeviceAdapter extends RecyclerView.Adapter<BluetoothDeviceAdapter.BlueDeviceViewHolder> {

    /**
     * Shared with the caller; a null list is shown as empty because getItemCount returns 0 for it.
     */
    private List<BluetoothDeviceBean> devices;

    private Context mContext;

    public BluetoothDeviceAdapter(Context context, List<BluetoothDeviceBean> devices) {
        this.devices = devices;
        mContext = context;
    }

    /**
     * Optional listener; while it is null, both click handlers do nothing, because each checks it
     * before calling.
     */
    private CallBack callBack;

    public void setCallBack(CallBack callBack){
        this.callBack = callBack;
    }

    @NonNull
    @Override
    public BlueDeviceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with a null root means the item layout's root layout_ attributes are not
        // turned into layout params against the parent at this point.
        return new BlueDeviceViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_bluetooth_device, null));
    }

    @Override
    public void onBindViewHolder(@NonNull BlueDeviceViewHolder holder, final int position) {
        final BluetoothDeviceBean bluetoothDeviceBean = devices.get(position);
        // A null bean, or a bean without a device, returns before any view is touched, so a
        // recycled holder keeps whatever text and listeners it had before.
        if(bluetoothDeviceBean == null){
            return;
        }
        BluetoothDevice device = bluetoothDeviceBean.getBluetoothDevice();
        if(device == null){
            return;
        }
        holder.tvDeviceName.setText(VivoUtils.getName(device));
        // The pressed state is cleared first because only the connecting branch sets it to true;
        // without this, a recycled row could keep the pressed look.
        holder.tvDeviceName.setPressed(false);
        int leftPercent = bluetoothDeviceBean.getLeftBatteryPercentage();
        int rightPercent = bluetoothDeviceBean.getRightBatteryPercentage();
        if (bluetoothDeviceBean.isConnected()) {
            holder.tvDeviceDes.setVisibility(View.VISIBLE);
            // A level of -1 means that earbud reported nothing; with both known, for example 80
            // and 65, the two-value string receives "80" and "65".
            if (leftPercent != -1 && rightPercent != -1) {
                String connectDes = mContext.getString(R.string.device_connect_battery2, String.valueOf(leftPercent), String.valueOf(rightPercent));
                holder.tvDeviceDes.setText(connectDes);
            } else if (leftPercent == -1 && rightPercent == -1) {
                holder.tvDeviceDes.setText(R.string.device_connected);
            } else {
                // only one earbud reports a battery level
                int valueIsLeft = leftPercent != -1 ? leftPercent : rightPercent;

                // valueIsLeft holds whichever level is known; left -1 and right 40 gives 40 and
                // takes the right-ear string below, while left 80 and right -1 gives 80 with the
                // left-ear string.
                if (leftPercent != -1) {
                    String connectDes = mContext.getString(R.string.device_connect_battery_left_new, String.valueOf(valueIsLeft));
                    holder.tvDeviceDes.setText(connectDes);
                } else {
                    String connectDes = mContext.getString(R.string.device_connect_battery_right_new, String.valueOf(valueIsLeft));
                    holder.tvDeviceDes.setText(connectDes);
                }
            }
        } else if (bluetoothDeviceBean.getBluetoothAdapterConnectedState() == BluetoothProfile.STATE_CONNECTING) {
            holder.tvDeviceDes.setVisibility(View.VISIBLE);
            holder.tvDeviceDes.setText(R.string.device_connecting);
            holder.tvDeviceName.setPressed(true);
        } else {
            // Any other state hides the status line entirely, so the row shows only the name.
            holder.tvDeviceDes.setVisibility(View.GONE);
        }
        // The lambda keeps the position passed to this bind, and that is the value the callback
        // receives for a tap on the info area.
        holder.layout.setOnClickListener(view -> {
            if (callBack != null) {
                callBack.onDeviceInfoClick(position);
            }
        });
        // A tap on the whole row reports onItemClick, separate from the info-area tap above.
        holder.rlLayout.setOnClickListener(view -> {
            if (callBack != null) {
                callBack.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return devices == null?0:devices.size();
    }

    class BlueDeviceViewHolder extends RecyclerView.ViewHolder {
        TextView tvDeviceName;
        TextView tvDeviceDes;
        LinearLayout layout;
        RelativeLayout rlLayout;

        public BlueDeviceViewHolder(View itemView) {
            super(itemView);
            tvDeviceName = itemView.findViewById(R.id.tv_device_name);
            tvDeviceDes = itemView.findViewById(R.id.tv_device_des);
            layout = itemView.findViewById(R.id.img_device_info);
            rlLayout =itemView.findViewById(R.id.rl_layout);
        }
    }

    /**
     * Both methods receive the adapter position of the tapped row: one for the device-info area,
     * one for the row itself.
     */
    public interface CallBack {
        void onDeviceInfoClick(int position);

        void onItemClick(int position);
    }
}
