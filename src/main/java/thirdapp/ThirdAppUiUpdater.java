/*
 * Runnable whose kind picks the work. Kind 0 sorts the presenter's shared device list in place,
 * then refreshes the main activity: the empty and list groups, the adapter contents, and the
 * Bluetooth-dependent buttons and title texts. Any other kind dismisses the activity's
 * permissionDialog2 when it is showing. Both branches do nothing while the presenter's view is
 * null, and both assume that view is a ThirdAppMainActivity.
 */
package thirdapp;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import app.device.FunctionFactory;
import com.vivo.weldezo.home.ThirdAppMainActivity;
import logutil.TwsLogUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

public final class ThirdAppUiUpdater implements Runnable {
   public final ThirdAppMainPresenter presenter;
   public final int kind;

   public ThirdAppUiUpdater(ThirdAppMainPresenter presenter, int kind) {
      this.kind = kind;
      this.presenter = presenter;
   }

   @Override
   public final void run() {
      switch (this.kind) {
         case 0:
            ThirdAppMainPresenter mainPresenter = this.presenter;
            // deviceList is a CopyOnWriteArrayList shared with the presenter. The sort writes back
            // into it, so the presenter keeps the new order.
            CopyOnWriteArrayList devices = mainPresenter.deviceList;
            if (mainPresenter.view != null) {
               try {
                  // Empty or single-item lists need no sort.
                  if (!devices.isEmpty() && devices.size() != 1) {
                     // Keys 1 to 3 sort descending, and key 4 ascending with nulls last. Example:
                     // two devices equal on keys 1 to 3, with key 4 values "b" and null, end up as
                     // "b" then null.
                     List sortedDevices = (List)devices.stream()
                        .sorted(
                           Comparator.comparing(new FunctionFactory(1), Comparator.reverseOrder())
                              .thenComparing(new FunctionFactory(2), Comparator.reverseOrder())
                              .thenComparing(new FunctionFactory(3), Comparator.reverseOrder())
                              .thenComparing(new FunctionFactory(4), Comparator.nullsLast(Comparator.naturalOrder()))
                        )
                        .collect(Collectors.toList());
                     if (!sortedDevices.isEmpty()) {
                        devices.clear();
                        devices.addAll(sortedDevices);
                     }
                  }
               } catch (Exception e) {
                  TwsLogUtils.logErrorWithThrowable("ThirdAppMainPresenter", "sort: ", e);
               }

               ThirdAppMainActivity activity = (ThirdAppMainActivity)(ThirdAppMainView)mainPresenter.view;
               boolean isEmpty;
               if (devices != null && !devices.isEmpty()) {
                  isEmpty = false;
               } else {
                  isEmpty = true;
               }

               TwsLogUtils.logInfoFormatted("ThirdAppMainActivity", "updateUI isEmpty: %b", isEmpty);
               if (activity.mShowEmptyContainer != null) {
                  Group emptyLayout = activity.mShowEmptyContainer;
                  // The empty group is shown when the list is empty and the list group otherwise.
                  // Both calls pass isEmpty as the third argument.
                  activity.toggleVisibilityAnimByGroup(emptyLayout, isEmpty, isEmpty);
               }

               if (activity.mShowAllDeviceContainer != null) {
                  Group contentLayout = activity.mShowAllDeviceContainer;
                  activity.toggleVisibilityAnimByGroup(contentLayout, !isEmpty, isEmpty);
               }

               // The adapter is refilled only for a non-empty list. An empty list leaves the old
               // entries, which ThirdAppCallbacks.onAnimationDone can clear.
               if (activity.deviceAdapter != null && !isEmpty) {
                  ArrayList adapterList = activity.deviceAdapter.entities;
                  if (devices != null) {
                     adapterList.clear();
                     adapterList.addAll(devices);
                     activity.deviceAdapter.notifyDataSetChanged();
                  }
               }

               // Bluetooth state is read fresh here, and a missing adapter counts as off.
               BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
               boolean bluetoothEnabled;
               if (btAdapter != null && btAdapter.isEnabled()) {
                  bluetoothEnabled = true;
               } else {
                  bluetoothEnabled = false;
               }

               Object viewRef = mainPresenter.view;
               boolean isListEmpty = devices.isEmpty();
               ThirdAppMainActivity activity1 = (ThirdAppMainActivity)(ThirdAppMainView)viewRef;
               TwsLogUtils.logInfoFormatted("ThirdAppMainActivity", "updateBluetoothState enabled: %b", bluetoothEnabled);
               if (activity1.mBtBt != null) {
                  // 8 is View.GONE and 0 is View.VISIBLE, so mBtBt shows only with Bluetooth off
                  // and mScanBt only with it on.
                  activity1.mBtBt.setVisibility(bluetoothEnabled ? 8 : 0);
               }

               if (activity1.mScanBt != null) {
                  activity1.mScanBt.setVisibility(bluetoothEnabled ? 0 : 8);
               }

               if (activity1.mTitle != null) {
                  // One title and content text pair is used when Bluetooth is on and the list is
                  // empty; the other pair is used in all other cases.
                  activity1.mTitle.setText(bluetoothEnabled && isListEmpty ? 2131821345 : 2131821486);
               }

               if (activity1.mTitleContent != null) {
                  activity1.mTitleContent.setText(bluetoothEnabled && isListEmpty ? 2131821349 : 2131821505);
               }
            }
            break;
         default:
            // Any kind other than 0 lands here.
            Object obj = this.presenter.view;
            if (obj != null) {
               Dialog d = ((ThirdAppMainActivity)(ThirdAppMainView)obj).permissionDialog2;
               if (d != null && d.isShowing()) {
                  TwsLogUtils.logDebug("ThirdAppMainActivity", "dismissDiffVersionAlert");
                  d.dismiss();
               }
            }
      }
   }
}
