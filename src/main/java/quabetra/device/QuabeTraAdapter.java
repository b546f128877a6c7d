/*
 * RecyclerView adapter that shows one row per device and animates each row between the looks of
 * its connect states. onBindViewHolder compares the device's current connect state with the last
 * state stored for its MAC in connectStates. From that pair it picks an instant update or an
 * animated transition, then stores the new state. Animation callbacks such as StateAnimationAction
 * finish the transitions and call getDeviceIconRes for the icon. The map is shared by all rows and
 * is pruned of MACs no longer in the list when the last position is bound.
 */
package quabetra.device;

import app.compat.AnimationUtils2;
import app.compat.ViewUtils;
import app.context.AppContextHolder;
import app.core.ComponentHub;
import app.core2.DispatchHolder;
import app.holder.DispatchHelper;
import app.handler2.MultiTypeHolder;
import app.delegate.DelegateWrapper;
import app.database.schema.TypedDelegate;
import app.json.CommonUtils;
import logutil.TwsLogUtils;
import editlayout.MultiDelegate;
import app.ui.widget2.StateAnimationListener;
import renvilia.adapter.MultiTouchListener;
import thirdapp.ItemClickListener;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.tws.bean.QuabeTraData;
import com.vivo.tws.quabetra.view.QuabeTraPreference;
import com.vivo.tws.ui.databinding.QuabeTraItemBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public final class QuabeTraAdapter extends RecyclerView.Adapter {
    /**
     * May be null; getItemCount then reports 0 and binding returns early.
     */
    public final List<QuabeTraData.Device> devices;
    /**
     * Last applied state per device MAC: 0 after a disconnected bind, 1 after a connected bind,
     * and 2 written by ConnectedStateAction. A missing key means the row has not been bound yet.
     */
    public final HashMap connectStates = new HashMap();
    /**
     * Shared by all rows, not kept per device. Only a host of type 512 or 284 changes it, so any
     * other host row or a non-host row shows the value left by the last such bind.
     */
    public int stateTextRes = 2131821881;
    public final AnimationEndCallback animationCallback = new AnimationEndCallback(0);
    public final PathInterpolator interpolator = new PathInterpolator(0.25f, 0.45f, 0.3f, 1.0f);


    public QuabeTraPreference preference;

    public long lastClickTime;
    /**
     * Passed to each new holder as its tint color, and checked by getDeviceIconRes to pick icon
     * variants.
     */
    public int themeMode;
    public int tintColor;

    public QuabeTraAdapter(ArrayList arrayList) {
        this.devices = arrayList;
    }

    /**
     * Static, and takes the adapter only for its interpolator. Fades the view from 0.3 to full
     * alpha over 250 ms with a StateAnimationListener attached.
     */
    public static void setUpAnimation(QuabeTraAdapter quabeTraAdapter, View view) {
        ObjectAnimator objectAnimatorOfFloat = ObjectAnimator.ofFloat(view, "alpha", 0.3f, 1.0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(250L);
        animatorSet.setInterpolator(quabeTraAdapter.interpolator);
        animatorSet.playTogether(objectAnimatorOfFloat);
        animatorSet.addListener(new StateAnimationListener(0, view));
        animatorSet.start();
        TwsLogUtils.logInfo("QuabeTraAdapter", "setUpAnimation ==> ");
    }

    public static void updateTextColor(TextView textView, boolean connected) {
        // Does nothing for a null view or one that is not visible (visibility 0 is View.VISIBLE).
        if (textView == null || textView.getVisibility() != 0) {
            return;
        }
        // Disconnected text always gets one fixed color. Connected text takes the theme's primary
        // text color when theming is on, and another fixed color otherwise.
        if (!connected) {
            textView.setTextColor(AppContextHolder.context.getApplicationContext().getColor(2131099867));
            return;
        }
        Context applicationContext = AppContextHolder.context.getApplicationContext();
        if (ViewUtils.isThemeEnabled(applicationContext)) {
            ViewUtils.applyTextPrimaryColor(textView);
        } else {
            textView.setTextColor(applicationContext.getColor(2131099763));
        }
    }

    @Override
    public final int getItemCount() {
        List<QuabeTraData.Device> list = this.devices;
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        DeviceViewHolder deviceViewHolder = (DeviceViewHolder) viewHolder;
        List<QuabeTraData.Device> list = this.devices;
        // A null or empty list returns before the holder gets a device.
        if (list == null || list.isEmpty()) {
            return;
        }
        QuabeTraData.Device device = list.get(i);
        deviceViewHolder.device = device;
        View view = deviceViewHolder.connectStatusView;
        ImageView imageView = deviceViewHolder.playIcon;
        View view2 = deviceViewHolder.rootView;
        TextView textView = deviceViewHolder.hostText;
        View view3 = deviceViewHolder.deviceTypeBgIcon;
        TextView textView2 = deviceViewHolder.connectText;
        ImageView imageView2 = deviceViewHolder.deviceTypeIcon;
        View view4 = deviceViewHolder.progressBar;
        // connectText carries the same name in the connected style, and its alpha decides which
        // look shows.
        deviceViewHolder.nameText.setText(device.getName());
        textView2.setText(device.getName());
        int deviceTypeFromCOD = device.getDeviceTypeFromCOD();
        if (device.isHost()) {
            textView.setVisibility(View.VISIBLE);
            if (deviceTypeFromCOD == 512) {
                this.stateTextRes = 2131821881;
            } else if (deviceTypeFromCOD == 284) {
                this.stateTextRes = 2131821880;
            }
        } else {
            textView.setVisibility(View.INVISIBLE);
        }
        textView.setText(this.stateTextRes);
        // The play icon fades in while audio plays and fades out otherwise, on every bind.
        if (device.isAudioPlaying()) {
            AnimationUtils2.fadeIn(imageView, new ComponentHub(this, 17, imageView));
        } else {
            AnimationUtils2.fadeOut(imageView, true, new DispatchHolder(this, 17, imageView));
        }
        // A running ObjectAnimator kept in a view's tag is cancelled before the new state is
        // applied. Otherwise an animation started for this holder's earlier device could keep
        // changing a recycled row.
        Object tag = view4.getTag();
        if (tag instanceof ObjectAnimator) {
            ObjectAnimator objectAnimator = (ObjectAnimator) tag;
            if (objectAnimator.isRunning()) {
                objectAnimator.cancel();
                TwsLogUtils.logInfo("QuabeTraAdapter", "cancel animator >> progress");
            }
        }
        Object tag2 = imageView2.getTag();
        if (tag2 instanceof ObjectAnimator) {
            ObjectAnimator objectAnimator2 = (ObjectAnimator) tag2;
            if (objectAnimator2.isRunning()) {
                objectAnimator2.cancel();
                TwsLogUtils.logInfo("QuabeTraAdapter", "cancel animator >> deviceTypeTag");
            }
        }
        Object tag3 = view3.getTag();
        if (tag3 instanceof ObjectAnimator) {
            ObjectAnimator objectAnimator3 = (ObjectAnimator) tag3;
            if (objectAnimator3.isRunning()) {
                objectAnimator3.cancel();
                TwsLogUtils.logInfo("QuabeTraAdapter", "cancel animator >> deviceBgTag");
            }
        }
        String mac = deviceViewHolder.device.getMac();
        HashMap map = this.connectStates;
        // lastState is the value this adapter stored earlier for the MAC; together with the
        // current state it picks the branch below.
        Integer lastState = (Integer) map.get(mac);
        int connectState = device.getConnectState();
        // States 0 and 3 both render as disconnected and store 0.
        if (connectState == 0 || connectState == 3) {
            updateTextColor(textView, false);
            // Coming from connected (1): fade out the background and connect text, and dim the
            // icon to 0.3 over 150 ms. StateAnimationAction variant 0 then swaps in the
            // disconnected icon and fades it back.
            if (lastState != null && lastState.intValue() == 1) {
                view4.setAlpha(0.0f);
                AnimationUtils2.fadeOut(view3, false, new DelegateWrapper(9, deviceViewHolder));
                AnimationUtils2.fadeOut(textView2, false, v -> deviceViewHolder.connectText.setAlpha(0.0f));
                AnimationUtils2.animateAlpha(deviceViewHolder.deviceTypeIcon, new StateAnimationAction(this, deviceViewHolder, deviceTypeFromCOD, 0), 1.0f, 0.3f, 150L);
            } else if (lastState == null || lastState.intValue() != 2) {
                // Not seen before, or already 0: set the disconnected look at once, without
                // animation.
                view3.setAlpha(0.0f);
                imageView2.setAlpha(1.0f);
                imageView2.setImageResource(getDeviceIconRes(deviceTypeFromCOD, false));
                view4.setAlpha(0.0f);
                textView2.setAlpha(0.0f);
            } else {
                imageView2.setImageResource(getDeviceIconRes(deviceTypeFromCOD, false));
                AnimationUtils2.fadeOut(view4, false, new TypedDelegate(10, deviceViewHolder));
                textView2.setAlpha(0.0f);
            }
            map.put(deviceViewHolder.device.getMac(), 0);
            view.setContentDescription(AppContextHolder.context.getApplicationContext().getString(2131822295));
            CommonUtils.setClickAction(view2, AppContextHolder.context.getApplicationContext().getString(2131822284));
        } else if (connectState == 1) {
            updateTextColor(textView, true);
            if (device.isHost()) {
                view4.setAlpha(0.0f);
            }
            // New or already connected rows are set directly. From 2, the progress bar fades and
            // variant 1 reveals the connected views. From 0, the background and text fade in while
            // variant 2 swaps the icon.
            if (lastState == null || lastState.intValue() == 1) {
                view3.setAlpha(1.0f);
                imageView2.setAlpha(1.0f);
                imageView2.setImageResource(getDeviceIconRes(deviceTypeFromCOD, true));
                view4.setAlpha(0.0f);
                textView2.setAlpha(1.0f);
            } else if (lastState.intValue() == 2) {
                AnimationUtils2.fadeOut(view4, false, new StateAnimationAction(this, deviceViewHolder, deviceTypeFromCOD, 1));
                view4.setAlpha(0.0f);
            } else {
                AnimationUtils2.fadeIn(view3, new DispatchHelper(10, deviceViewHolder));
                AnimationUtils2.fadeIn(textView2, new MultiTypeHolder(10, deviceViewHolder));
                AnimationUtils2.animateAlpha(deviceViewHolder.deviceTypeIcon, new StateAnimationAction(this, deviceViewHolder, deviceTypeFromCOD, 2), 1.0f, 0.3f, 150L);
                view4.setAlpha(0.0f);
            }
            map.put(deviceViewHolder.device.getMac(), 1);
            view.setContentDescription(AppContextHolder.context.getApplicationContext().getString(2131822285));
            CommonUtils.setClickAction(view2, AppContextHolder.context.getApplicationContext().getString(2131822287));
        } else if (connectState == 2) {
            view3.setAlpha(0.0f);
            if (view4.getAlpha() != 1.0f) {
                AnimationUtils2.fadeOut(imageView2, false, new ComponentHub(this, 18, deviceViewHolder));
            }
        }
        TwsLogUtils.logDebug("QuabeTraAdapter", "Name " + deviceViewHolder.device.getName() + " holder.mIvDeviceType.getVisibility " + imageView2.getVisibility() + " , position: " + i + " , mLastState: " + lastState + " , item: " + deviceViewHolder.device);
        // Touch and click listeners are set again on every bind, replacing those from the previous
        // bind.
        view2.setOnTouchListener(new MultiTouchListener(1, this));
        view2.setOnClickListener(new ItemClickListener(this, 3, deviceViewHolder));
        // Pruning runs only when the last position is bound. MACs in the map that match no device
        // in the list are collected first and removed afterwards, because removing while iterating
        // the key set would throw ConcurrentModificationException. The cost is keys times devices.
        if (i == getItemCount() - 1) {
            ArrayList<String> arrayList = new ArrayList<>();
            for (String str : (Set<String>) map.keySet()) {
                boolean found = false;
                for (QuabeTraData.Device device2 : list) {
                    if (device2 != null && TextUtils.equals(device2.getMac(), str)) {
                        found = true;
                    }
                }
                if (!found) {
                    arrayList.add(str);
                }
            }
            for (String str : arrayList) {
                map.remove(str);
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new DeviceViewHolder(QuabeTraItemBinding.inflate(LayoutInflater.from(viewGroup.getContext()), viewGroup, false), this.themeMode);
    }

    /**
     * Each known device type has a pair of resources: the first when connected and the theme is
     * not white, the second otherwise; unknown types use the default pair. For example, type 512,
     * connected, with a non-white theme gives 2131232205, and the same device disconnected gives
     * 2131232206.
     */
    public final int getDeviceIconRes(int deviceType, boolean connected) {
        TwsLogUtils.logDebug("QuabeTraAdapter", "deviceType " + deviceType + " connected " + connected);
        return switch (deviceType) {
            case 256 ->
                    connected && !ViewUtils.isWhiteColor(themeMode) ? 2131232201 : 2131232202;
            case 284 ->
                    connected && !ViewUtils.isWhiteColor(themeMode) ? 2131232203 : 2131232204;
            case 512 ->
                    connected && !ViewUtils.isWhiteColor(themeMode) ? 2131232205 : 2131232206;
            case 1056 ->
                    connected && !ViewUtils.isWhiteColor(themeMode) ? 2131232199 : 2131232200;
            case 1084 ->
                    connected && !ViewUtils.isWhiteColor(themeMode) ? 2131232207 : 2131232208;
            case 1796 ->
                    connected && !ViewUtils.isWhiteColor(themeMode) ? 2131232211 : 2131232212;
            default ->
                    connected && !ViewUtils.isWhiteColor(themeMode) ? 2131232209 : 2131232210;
        };
    }
}
