/*
 * On confirmation, animates a device row out of the list and, separately, reports the removal. The
 * row collapses in height, shrinks and fades, all at once. A RemoveDeviceClickListener, whose
 * onAnimationDone sends the remove request, is passed to the animator set's listener. The report
 * goes out right after the animation starts, not after it ends.
 */
package app.quabetra.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

import com.vivo.tws.bean.QuabeTraData;
import com.vivo.tws.quabetra.QuabeTraReportCallback;
import quabetra.device.DeviceViewHolder2;
import com.vivo.tws.quabetra.view.BluetoothDevicePreference;

import app.compat.AnimationUtils2;
import logging.LogHelper;
import app.tabindicator.TabAnimatorListener;
import app.ui.widget.MultiUpdateListener;
import vipc.helper.VipcHelper2;
import logutil.TwsLogUtils;

public final class RemoveDeviceAnimListener implements DialogInterface.OnClickListener {
    public final BluetoothDevicePreference preference;
    public final QuabeTraData.Device device;
    public final DeviceViewHolder2 holder;
    /**
     * Adapter position of the row, used only for the removal report.
     */
    public final int position;

    public RemoveDeviceAnimListener(BluetoothDevicePreference bluetoothDevicePreference, QuabeTraData.Device device, DeviceViewHolder2 deviceViewHolder2, int i) {
        this.preference = bluetoothDevicePreference;
        this.device = device;
        this.holder = deviceViewHolder2;
        this.position = i;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        BluetoothDevicePreference bluetoothDevicePreference = this.preference;
        bluetoothDevicePreference.getClass();
        int[] iArr = new int[2];
        View view = this.holder.itemView;
        RemoveDeviceClickListener removeDeviceClickListener = new RemoveDeviceClickListener(bluetoothDevicePreference, this.device);
        Interpolator interpolator = AnimationUtils2.decelerateInterpolator;
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Height runs from the row's current height down to 1, for example 180 to 1. A row not yet
        // laid out has height 0 and animates from 0 to 1.
        int height = iArr[0] = view.getHeight();
        iArr[1] = 1;
        LogHelper.logValue(height, "animateRemove\uff0coriginalHeight :", "AnimationUtils");
        ValueAnimator valueAnimatorOfInt = ValueAnimator.ofInt(iArr);
        valueAnimatorOfInt.setInterpolator(new PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f));
        valueAnimatorOfInt.setDuration(350L);
        // Each animated value goes to MultiUpdateListener along with the row's layout params and
        // view.
        valueAnimatorOfInt.addUpdateListener(new MultiUpdateListener(layoutParams, 3, view));
        // Scales to 0.9 over the same 350 ms and curve as the height.
        ObjectAnimator objectAnimatorOfPropertyValuesHolder = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat("scaleX", 0.9f), PropertyValuesHolder.ofFloat("scaleY", 0.9f));
        objectAnimatorOfPropertyValuesHolder.setInterpolator(new PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f));
        objectAnimatorOfPropertyValuesHolder.setDuration(350L);
        // Alpha reaches 0 after 150 ms, well before the 350 ms collapse ends, and uses its own
        // curve.
        ObjectAnimator objectAnimatorOfFloat = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f);
        objectAnimatorOfFloat.setInterpolator(new PathInterpolator(0.15f, 0.22f, 0.57f, 1.0f));
        objectAnimatorOfFloat.setDuration(150L);
        AnimatorSet animatorSet = new AnimatorSet();
        // playTogether starts all three at once; the set ends when the longest one, 350 ms, ends.
        animatorSet.playTogether(valueAnimatorOfInt, objectAnimatorOfPropertyValuesHolder, objectAnimatorOfFloat);
        animatorSet.addListener(new TabAnimatorListener(8, view, removeDeviceClickListener, false));
        animatorSet.start();
        BluetoothDevice bluetoothDevice = bluetoothDevicePreference.currentEarphone;
        QuabeTraData quabeTraData = bluetoothDevicePreference.quabeTraData;
        // The report needs the current earphone, the data and at least one device; otherwise only
        // a log line is written.
        if (bluetoothDevice != null && quabeTraData != null && !quabeTraData.getDevices().isEmpty()) {
            int i3 = this.position;
            // A negative position is logged and not reported.
            if (i3 < 0) {
                TwsLogUtils.logDebug("QuabeTraVcodeUtil", "reportRemoveQuabeTraEvent ==> position less than 0");
                return;
            } else {
                // QuabeTraReportCallback gets the data and the position and receives the
                // earbud-information reply.
                VipcHelper2.requestAsync(VipcHelper2.createRequest("information_feature", "get_earbud_information", bluetoothDevice.getAddress(), ""), new QuabeTraReportCallback(quabeTraData, i3));
                return;
            }
        }
        TwsLogUtils.logDebug("QuabeTraVcodeUtil", "reportRemoveQuabeTraEvent quabeTraData is null or devices is empty");
    }
}
