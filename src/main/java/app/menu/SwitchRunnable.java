/*
 * Runs one of many small deferred actions, chosen by an integer kind and applied to a single
 * untyped target that each branch casts to the type it expects. Kinds cover popup scrollbars and
 * re-showing, an RFCOMM socket connect, search-service binding, touch-setting lists, tips-popup
 * animations and a ticking timer, and a kind with no case does nothing. Several kinds chain
 * together. Kind 23 posts a kind-22 instance on a view and stores it as the popup's hideTask. Kind
 * 22 wraps itself in a kind-21 instance that finishes the liquid spring entry. Kind 25 reposts
 * itself every second while its timer runs.
 */
package app.menu;

import android.animation.ValueAnimator;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.AudioFeatures;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Property;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.PathInterpolator;
import android.widget.TextView;


import com.android.vivo.tws.caltavo.utils.AnimationStateTask;
import com.android.vivo.tws.caltavo.utils.NormalAnimationLoadTask;
import com.android.vivo.tws.caltavo.utils.OnlineBitmapHelper;
import com.android.vivo.tws.caltavo.widgets.ImageVideoForSegmentWebpView;
import com.torviria.widget.tabs.VTabItemStartOverImpl;
import com.torviria.widget.tipspopupwindow.VTipsLayout;
import com.vivo.ai.skillkit.client.ClientUtils;
import com.vivo.conn.device.usb.UsbUtils;
import com.vivo.tws.settings.log.view.TimerTextView;
import com.vivo.vipc.databus.request.Request;

import app.animation4.AnimationManager;
import app.animation5.FlagActionRunnable;
import app.animation5.FlagTaskEndListener;
import app.animation5.FlagTaskRunnable;
import app.animation5.LiquidSpringAnimationHelper;
import app.animation5.SpringState;
import app.animation5.SpringStepper;
import app.animation5.SpringStepperBounds;
import app.animation5.ValueListener;
import app.animation5.ViewAnimationTarget;
import app.animation5.WindowAnimTarget;
import app.color.theme.VivoListViewSelectorDrawable;
import app.callbacks.ActionCallback;
import app.compat.TwsCompatUtils;
import app.database.AnimationHost;
import app.earbud2.AudioFwInterface;
import app.caltavo.dialog.CaltaVoActivityAnimListener;
import app.caltavo.ui.BitmapHelperCallback;
import app.pridavia.PridaViaHelper;
import app.grid.GridIndentDelegate;
import app.holder.TaggedWrapper;
import app.liquid.LiquidRelativeLayout;
import app.popup.ListPopup;
import app.sheet.BottomSheetDialog;
import app.sheet.BottomSheetDragHelper;
import app.sheet.TimedRunnable;
import app.tips.FadeAnimatorUpdateListener;
import app.tips.ScaleOrIndicatorListener;
import app.tips.TipsAnimatorListener;
import app.tips.TipsPopup;
import app.touch.DelayedTask;
import app.touch.ResponseSubscriber;
import app.touch.TouchOperationFragment;
import app.webview.TaggedHolder;
import anim.FloatValueHolder2;
import anim.DynamicAnimation;
import anim.util.VAnimationLog;
import bluetooth.BluetoothUtils;
import app.bluetooth5.BtLink;
import app.bluetooth5.BtLinkProfile;
import app.bluetooth5.ConnectError;
import bluetooth.rfcomm.ConnectionListener;
import bluetooth.rfcomm.RfcommConnection;
import grid.GridManager;
import grid.WeakActivityLifecycleCallbacks;
import logutil.TwsLogUtils;
import opensearch.OpenSearchManager;
import opensearch.OpenSearchProxy;
import popup.ui.PopupConfig;
import popup.ui.PopupTouchHandler;
import service.connection.ServiceConnectionDispatcher;
import vipc.helper.VipcHelper2;
import app.wrapper.DelegateHost;

import java.util.HashMap;
import java.util.Set;

/**
 * Runnable that performs one of several actions on its target, chosen by {@code kind}.
 */
public final class SwitchRunnable implements java.lang.Runnable {

    /**
     * Selects the branch in run(); a kind with no case falls to the default branch and does
     * nothing. It is fixed at construction, so one instance performs the same action every time it
     * runs.
     */
    public final int kind;
    /**
     * Object the chosen branch acts on; its runtime type must match the cast in that branch,
     * otherwise run() throws ClassCastException. For kind 21 it is another SwitchRunnable whose
     * own target is a TipsPopup.
     */
    public final java.lang.Object target;

    /**
     * Stores the pair as given without any check; a kind and target that do not match only fail
     * later, when run() casts.
     */
    public SwitchRunnable(int kind, java.lang.Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Dispatches on kind and returns after the single matching branch; exceptions are caught only
     * in kinds 6, 9 and 10, so failures in any other branch reach whoever runs this.
     */
    @Override
    public final void run() {
        // Every branch casts target to its own type.
        switch (kind) {
            // Clears the listener's scrollbarShown flag and disables the vertical scrollbar of the
            // owner's list; the flag is cleared even when getListView() returns null.
            case 0:
                MenuTouchListener menuTouchListener = (MenuTouchListener) target;
                menuTouchListener.scrollbarShown = false;
                View menuListView = ((VListPopupWindow) menuTouchListener.owner).getListView();
                if (menuListView != null) {
                    menuListView.setVerticalScrollBarEnabled(false);
                    return;
                }
                return;
            // Same as kind 0, but the owner is a MenuPopupWindow and its list is read from the
            // listView field instead of through getListView().
            case 1:
                MenuTouchListener menuTouchListener2 = (MenuTouchListener) target;
                menuTouchListener2.scrollbarShown = false;
                View menuListView2 = ((MenuPopupWindow) menuTouchListener2.owner).listView;
                if (menuListView2 != null) {
                    menuListView2.setVerticalScrollBarEnabled(false);
                    return;
                }
                return;
            // Re-shows the drop-down when its list is attached and holds more items than it has
            // child views, while the child count has not passed noLimit. Example: 20 items, 8
            // children and noLimit 10 give 20 > 8 and 8 <= 10, so the popup is shown again; with
            // 12 children it is left alone.
            case 2:
                ListPopup listPopup = (ListPopup) target;
                View view = listPopup.dropDownList;
                if (view != null && view.isAttachedToWindow() && listPopup.dropDownList.getCount() > listPopup.dropDownList.getChildCount() && listPopup.dropDownList.getChildCount() <= listPopup.noLimit) {
                    // 2 is PopupWindow.INPUT_METHOD_NOT_NEEDED, set before show() so the new mode
                    // applies to this showing.
                    listPopup.popupWindow.setInputMethodMode(2);
                    listPopup.show();
                    return;
                }
                return;
            // Opens an RFCOMM socket to the device at the link's address, using the UUID of the
            // link's profile, then hands the socket to the connection. Each failure reports an
            // error to the listener, if one is set, and disconnects, except when a USB earphone at
            // that address is still connected.
            case 6:
                // DEVICE_NOT_FOUND is the error for both early exits: a missing link and an
                // address that resolves to no device.
                ConnectError connectError = ConnectError.DEVICE_NOT_FOUND;
                TwsLogUtils.logDebug("BaseRfcomm", "doRun() called");
                RfcommConnection rfcommConnection = (RfcommConnection) target;
                ConnectionListener listener = rfcommConnection.listener;
                BtLink btLink = rfcommConnection.settings;
                // The link is checked before its address is read; without it there is no address
                // or profile to use.
                if (btLink == null) {
                    TwsLogUtils.logWarning("BaseRfcomm", "mLink is null");
                    if (listener != null) {
                        listener.onConnectionError(connectError);
                    }
                    rfcommConnection.disconnect();
                    return;
                }
                String str = btLink.address;
                // The same address string is reused below for the USB earphone check on failure.
                BluetoothDevice findBluetoothDevice = BluetoothUtils.findBluetoothDevice(str);
                BtLinkProfile profile = btLink.transport;
                if (findBluetoothDevice == null) {
                    TwsLogUtils.logWarning("BaseRfcomm", "device is null");
                    if (listener != null) {
                        listener.onConnectionError(connectError);
                    }
                    rfcommConnection.disconnect();
                    return;
                }
                // Declared outside the try so the catch can close a socket that was created but
                // failed to connect.
                BluetoothSocket createRfcommSocketToServiceRecord = null;
                try {
                    // The profile and its service UUID must be non-null; a null there throws
                    // inside the try and takes the failure path like any other error.
                    createRfcommSocketToServiceRecord = findBluetoothDevice.createRfcommSocketToServiceRecord(profile.getUuidService().getUuid());
                    // BluetoothSocket.connect() blocks until the link is up or fails, so this
                    // branch holds its thread for the whole attempt.
                    createRfcommSocketToServiceRecord.connect();
                    // Only a fully connected socket is handed on; from here the connection owns
                    // it.
                    rfcommConnection.onSocketConnected(createRfcommSocketToServiceRecord);
                    return;
                } catch (Exception e) {
                    TwsLogUtils.logErrorWithThrowable("BaseRfcomm", "createRfcommSocketToServiceRecord failed: ", e);
                    // The socket is null when createRfcommSocketToServiceRecord itself threw; a
                    // close failure is only logged, so the error report below still happens.
                    if (createRfcommSocketToServiceRecord != null) {
                        try {
                            createRfcommSocketToServiceRecord.close();
                        } catch (java.io.IOException closeError) {
                            TwsLogUtils.logErrorWithThrowable("BaseRfcomm", "socket close failed: ", closeError);
                        }
                    }
                    Context context = rfcommConnection.context;
                    // A null context counts as no USB earphone, so the failure is reported and the
                    // connection torn down. Only a non-null context with a USB earphone connected
                    // at the same address keeps the connection without reporting anything.
                    if (context == null || !UsbUtils.isUsbEarphoneConnected(context, str)) {
                        ConnectError connectError2 = ConnectError.CONNECTION_FAILED;
                        if (listener != null) {
                            listener.onConnectionError(connectError2);
                        }
                        rfcommConnection.disconnect();
                        return;
                    }
                    TwsLogUtils.logInfo("BaseRfcomm", "dongle is connected, do not disconnect");
                    return;
                }
            // Reapplies grid insets, using each view's current configuration, to every view in the
            // callbacks' set; null entries and views with no delegate registered in GridManager
            // are skipped.
            case 7:
                for (View view2 : (Set<View>) ((WeakActivityLifecycleCallbacks) target).views) {
                    if (view2 != null) {
                        GridIndentDelegate insets = (GridIndentDelegate) GridManager.getInstance().viewGrids.get(view2);
                        if (insets != null) {
                            insets.applyInsetsListener(view2.getContext().getResources().getConfiguration());
                        }
                    }
                }
                return;
            case 8:
                // For kind 8 the target is the feature parameters themselves, as stored by the
                // two-argument constructor.
                AudioFwInterface.setAudioFeature2((AudioFeatures.TagParameters) target);
                return;
            // Binds the global search service, preferring the V2 action when some service answers
            // to it and falling back to the V1 action otherwise; either way the intent is limited
            // to the same package.
            case 9:
                OpenSearchManager openSearchManager = (OpenSearchManager) target;
                try {
                    Intent intent = new Intent();
                    Context context2 = openSearchManager.context;
                    boolean hasServiceV2;
                    try {
                        // Flag 64 is PackageManager.GET_SIGNATURES. Any failure of the query,
                        // including a null context, counts as no V2 service.
                        hasServiceV2 = context2.getPackageManager().queryIntentServices(new Intent("com.vivo.globalsearch.OpenSearchServiceV2"), 64).size() > 0;
                    } catch (Exception unused) {
                        hasServiceV2 = false;
                    }
                    if (hasServiceV2) {
                        TwsCompatUtils.logOpenSearchDebug("OpenSearch.VivoSearch", "bindService V2");
                        intent.setAction("com.vivo.globalsearch.OpenSearchServiceV2");
                    } else {
                        TwsCompatUtils.logOpenSearchDebug("OpenSearch.VivoSearch", "bindService V1");
                        intent.setAction("com.vivo.globalsearch.OpenSearchService");
                    }
                    intent.setPackage("com.vivo.globalsearch");
                    // The context is read again and null-checked before binding; with a null
                    // context the query above has already fallen back to V1 and no bind happens.
                    Context context3 = openSearchManager.context;
                    if (context3 != null) {
                        // Flag 1 is Context.BIND_AUTO_CREATE; unbindTask is passed as the
                        // ServiceConnection for this binding.
                        context3.bindService(intent, openSearchManager.unbindTask, 1);
                    }
                } catch (Exception e2) {
                    TwsCompatUtils.logOpenSearchError("OpenSearch.VivoSearch", "bindService error:", e2);
                }
                return;
            // Registers the manager's listener with the service proxy, then cancels any search for
            // the manager's package name. Each call has its own try, so a failed registration does
            // not stop the cancel.
            case 10:
                OpenSearchManager openSearchManager2 = (OpenSearchManager) ((ServiceConnectionDispatcher) target).getReceiver();
                try {
                    ((OpenSearchProxy) openSearchManager2.service).registerListener(openSearchManager2.listener);
                } catch (Exception e3) {
                    TwsCompatUtils.logOpenSearchError("OpenSearch.VivoSearch", "onServiceConnected: register listener!", e3);
                }
                try {
                    ((OpenSearchProxy) openSearchManager2.service).cancelSearch(openSearchManager2.packageName);
                    return;
                } catch (Exception e4) {
                    TwsCompatUtils.logOpenSearchError("OpenSearch.VivoSearch", "onServiceConnected: register listener!", e4);
                    return;
                }
            case 11:
                // The result is logged only when the widget log flag is set. Any result other than
                // -1 goes to a TimedRunnable of kind 1, posted on the dialog's handler 650 ms
                // later; -1 schedules nothing.
                long rateFor120FPS = com.torviria.core.utils.RefreshRateRequester.a(600, android.os.Process.myPid(), "VSheetDialogEnter for SystemAnimation");
                if (com.torviria.core.utils.WidgetLogUtils.a) {
                    com.torviria.core.utils.WidgetLogUtils.b("VBottomSheetDialog", "RefreshRateRequester result =" + rateFor120FPS);
                }
                if (rateFor120FPS != -1) {
                    BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) ((LayoutListener) target).target;
                    bottomSheetDialog.handler.postDelayed(new TimedRunnable(1, rateFor120FPS), 650L);
                    return;
                }
                return;
            case 12:
                ((BottomSheetDragHelper) target).setDragState(0);
                return;
            // Fills the touch-operation preference lists and the lookup maps, then starts three
            // asynchronous requests. The lists are refreshed on every run, but each map is built
            // only while it is empty, so later runs keep the earlier entries.
            case 13:
                TouchOperationFragment touchOperationFragment = ((DelayedTask) target).owner;
                // Read once here for the list entries; the map-building code below reads it again.
                boolean isGptAgentSupported = touchOperationFragment.isGptAgentSupported();
                // Non-editable types take their items from CommonUtilsAliases.B and the others
                // from A. Both ear lists share the same display values, while the left ear gets
                // the primary keys and the right ear the secondary keys.
                if (touchOperationFragment.isNotEditableType()) {
                    if (touchOperationFragment.doubleClickLeft != null && touchOperationFragment.doubleClickRight != null) {
                        AnimationHost buildDoubleClickItemsCompact = com.bumptech.glide.CommonUtilsAliases.B(touchOperationFragment.keyTapAdjustVolume, touchOperationFragment.getContext(), isGptAgentSupported);
                        touchOperationFragment.doubleClickLeft.setEntryValues(buildDoubleClickItemsCompact.getKeys());
                        touchOperationFragment.doubleClickLeft.setEntries(buildDoubleClickItemsCompact.getValues());
                        touchOperationFragment.doubleClickRight.setEntryValues(buildDoubleClickItemsCompact.getSecondaryKeys());
                        touchOperationFragment.doubleClickRight.setEntries(buildDoubleClickItemsCompact.getValues());
                    }
                } else if (touchOperationFragment.doubleClickLeft != null && touchOperationFragment.doubleClickRight != null) {
                    AnimationHost buildDoubleClickItems = com.bumptech.glide.CommonUtilsAliases.A(touchOperationFragment.keyTapAdjustVolume, touchOperationFragment.getContext(), isGptAgentSupported);
                    touchOperationFragment.doubleClickLeft.setEntryValues(buildDoubleClickItems.getKeys());
                    touchOperationFragment.doubleClickLeft.setEntries(buildDoubleClickItems.getValues());
                    touchOperationFragment.doubleClickRight.setEntryValues(buildDoubleClickItems.getSecondaryKeys());
                    touchOperationFragment.doubleClickRight.setEntries(buildDoubleClickItems.getValues());
                }
                // Triple-press lists are filled only for triple-press types and only when both ear
                // preferences exist. They use the K item set with the same split: primary keys on
                // the left, secondary keys on the right.
                if (touchOperationFragment.isTriplePressType() && touchOperationFragment.triplePressLeftEar != null && touchOperationFragment.triplePressRightEar != null) {
                    AnimationHost buildTripleClickItems = com.bumptech.glide.CommonUtilsAliases.K(touchOperationFragment.keyTapAdjustVolume, touchOperationFragment.getContext(), isGptAgentSupported);
                    touchOperationFragment.triplePressLeftEar.setEntries(buildTripleClickItems.getValues());
                    touchOperationFragment.triplePressLeftEar.setEntryValues(buildTripleClickItems.getKeys());
                    touchOperationFragment.triplePressRightEar.setEntries(buildTripleClickItems.getValues());
                    touchOperationFragment.triplePressRightEar.setEntryValues(buildTripleClickItems.getSecondaryKeys());
                }
                HashMap hashMap = touchOperationFragment.longPressValues;
                HashMap hashMap2 = touchOperationFragment.doubleClickValues;
                HashMap hashMap3 = touchOperationFragment.rightSummaries;
                HashMap hashMap4 = touchOperationFragment.leftSummaries;
                boolean isGptAgentSupported2 = touchOperationFragment.isGptAgentSupported();
                HashMap hashMap5 = touchOperationFragment.touchOptionValues;
                // Pairs two string arrays by index; the second array must be at least as long as
                // the first, or the loop throws ArrayIndexOutOfBoundsException. This map and
                // doubleClickValues both take their values from the same second array.
                if (hashMap5.size() == 0) {
                    String[] stringArray = touchOperationFragment.getResources().getStringArray(2130903093);
                    String[] stringArray2 = touchOperationFragment.getResources().getStringArray(2130903094);
                    int length = stringArray.length;
                    for (int i = 0; i < length; i++) {
                        hashMap5.put(stringArray[i], stringArray2[i]);
                    }
                }
                if (hashMap2.size() == 0) {
                    String[] stringArray3 = touchOperationFragment.getResources().getStringArray(2130903095);
                    String[] stringArray4 = touchOperationFragment.getResources().getStringArray(2130903094);
                    int length2 = stringArray3.length;
                    for (int i2 = 0; i2 < length2; i2++) {
                        hashMap2.put(stringArray3[i2], stringArray4[i2]);
                    }
                }
                // Left summaries map primary keys to display values; the right summaries below map
                // secondary keys to the same values, so a display value can be found from either
                // ear's key.
                if (hashMap4.size() == 0) {
                    if (touchOperationFragment.isNotEditableType()) {
                        AnimationHost buildDoubleClickItemsCompact2 = com.bumptech.glide.CommonUtilsAliases.B(touchOperationFragment.keyTapAdjustVolume, touchOperationFragment.getContext(), isGptAgentSupported2);
                        String[] keys = buildDoubleClickItemsCompact2.getKeys();
                        String[] values = buildDoubleClickItemsCompact2.getValues();
                        int length3 = keys.length;
                        for (int i3 = 0; i3 < length3; i3++) {
                            hashMap4.put(keys[i3], values[i3]);
                        }
                    } else {
                        AnimationHost buildDoubleClickItems2 = com.bumptech.glide.CommonUtilsAliases.A(touchOperationFragment.keyTapAdjustVolume, touchOperationFragment.getContext(), isGptAgentSupported2);
                        String[] keys2 = buildDoubleClickItems2.getKeys();
                        String[] values2 = buildDoubleClickItems2.getValues();
                        int length4 = keys2.length;
                        for (int i4 = 0; i4 < length4; i4++) {
                            hashMap4.put(keys2[i4], values2[i4]);
                        }
                    }
                }
                if (hashMap3.size() == 0) {
                    if (touchOperationFragment.isNotEditableType()) {
                        AnimationHost buildDoubleClickItemsCompact3 = com.bumptech.glide.CommonUtilsAliases.B(touchOperationFragment.keyTapAdjustVolume, touchOperationFragment.getContext(), isGptAgentSupported2);
                        String[] secondaryKeys = buildDoubleClickItemsCompact3.getSecondaryKeys();
                        String[] values3 = buildDoubleClickItemsCompact3.getValues();
                        int length5 = secondaryKeys.length;
                        for (int i5 = 0; i5 < length5; i5++) {
                            hashMap3.put(secondaryKeys[i5], values3[i5]);
                        }
                    } else {
                        AnimationHost buildDoubleClickItems3 = com.bumptech.glide.CommonUtilsAliases.A(touchOperationFragment.keyTapAdjustVolume, touchOperationFragment.getContext(), isGptAgentSupported2);
                        String[] secondaryKeys2 = buildDoubleClickItems3.getSecondaryKeys();
                        String[] values4 = buildDoubleClickItems3.getValues();
                        int length6 = secondaryKeys2.length;
                        for (int i6 = 0; i6 < length6; i6++) {
                            hashMap3.put(secondaryKeys2[i6], values4[i6]);
                        }
                    }
                }
                // Unlike the maps above, the long-press map is built only for triple-press types
                // and uses requireContext(), which throws if the fragment is detached.
                if (hashMap.size() == 0 && touchOperationFragment.isTriplePressType()) {
                    AnimationHost buildTripleClickItems2 = com.bumptech.glide.CommonUtilsAliases.K(touchOperationFragment.keyTapAdjustVolume, touchOperationFragment.requireContext(), isGptAgentSupported2);
                    String[] values5 = buildTripleClickItems2.getValues();
                    String[] keys3 = buildTripleClickItems2.getKeys();
                    for (int i7 = 0; i7 < keys3.length; i7++) {
                        hashMap.put(keys3[i7], values5[i7]);
                    }
                }
                // Starts the settings and information feature calls, each with its own
                // ResponseSubscriber: tag 0 for settings, tag 1 for information.
                touchOperationFragment.settingsFeatureCall = androidx.preference.LogJoiner.b(2, "com.vivo.tws.third.app", "settings_feature", "");
                touchOperationFragment.settingsFeatureCall.onSubscribe(new ResponseSubscriber(touchOperationFragment, 0));
                touchOperationFragment.informationFeatureCall = Request.obtain("com.vivo.tws.third.app", "information_feature").action(2).body("").asyncCall();
                touchOperationFragment.informationFeatureCall.onSubscribe(new ResponseSubscriber(touchOperationFragment, 1));
                // Requests earbud status for the fragment's device, with the reply going to a
                // TaggedHolder of kind 6 for this fragment; bluetoothDevice must be non-null here.
                VipcHelper2.requestAsync(VipcHelper2.createRequest("information_feature", "get_earbud_status", touchOperationFragment.bluetoothDevice.getAddress(), ""), new TaggedHolder(6, touchOperationFragment));
                return;
            // Requests the device's settings, with the reply going to a TaggedWrapper of kind 7,
            // and rebuilds the preference layout only when touchType is 7.
            case 14:
                TouchOperationFragment touchOperationFragment2 = (TouchOperationFragment) ((TaggedHolder) target).getValue();
                VipcHelper2.requestAsync(VipcHelper2.createRequest("settings_feature", "get_settings", touchOperationFragment2.bluetoothDevice.getAddress(), ""), new TaggedWrapper(7, touchOperationFragment2));
                if (touchOperationFragment2.touchType == 7) {
                    touchOperationFragment2.refreshPreferenceLayout();
                    return;
                }
                return;
            case 15:
                VTabItemStartOverImpl.a((VTabItemStartOverImpl) target);
                return;
            // Switches the text to marquee truncation; a marquee only scrolls while the view is
            // selected or focused, and this branch changes neither.
            case 16:
                ((TextView) target).setEllipsize(TextUtils.TruncateAt.MARQUEE);
                return;
            case 17:
                // Hides the pair view as INVISIBLE (4), which keeps its layout space, then
                // finishes the activity.
                CaltaVoActivityAnimListener caltaVoActivityAnimListener = (CaltaVoActivityAnimListener) target;
                caltaVoActivityAnimListener.activity.binding.pairView.setVisibility(4);
                caltaVoActivityAnimListener.activity.finish();
                return;
            case 19:
                // Dismisses the tip only when a tip card exists; otherwise nothing happens.
                PridaViaHelper pridaViaHelper = (PridaViaHelper) target;
                if (pridaViaHelper.tipCard != null) {
                    pridaViaHelper.dismissTip();
                    return;
                }
                return;
            case 20:
                // Asks the start listener, which must be an OnlineBitmapHelper, to post an
                // AnimationStateTask on its work handler, then posts at most one normal-animation
                // load.
                ImageVideoForSegmentWebpView imageVideoForSegmentWebpView = (ImageVideoForSegmentWebpView) target;
                BitmapHelperCallback animationStartListener = imageVideoForSegmentWebpView.onAnimationStartListener;
                if (animationStartListener != null) {
                    OnlineBitmapHelper onlineBitmapHelper = (OnlineBitmapHelper) animationStartListener;
                    Handler handler = onlineBitmapHelper.handler;
                    // Without a work handler the state task is dropped and an error is logged; the
                    // load check below also needs the handler.
                    if (handler != null) {
                        handler.post(new AnimationStateTask(onlineBitmapHelper, 0));
                    } else {
                        TwsLogUtils.logError("OnlineBitmapHelper", "mWorkHandler is null");
                    }
                    // The load is posted only while a UI is attached, the last animation has not
                    // been reached and the handler exists. loadingNormal is set before posting, so
                    // another run before the load clears it posts nothing, and a pending recycle
                    // also blocks the post.
                    if (onlineBitmapHelper.caltaVoUI != null && !onlineBitmapHelper.lastAnim && onlineBitmapHelper.handler != null) {
                        androidx.preference.LogJoiner.q(new StringBuilder("loadNormalAnimation isEdit: "), onlineBitmapHelper.loadingNormal, "OnlineBitmapHelper");
                        if (!onlineBitmapHelper.loadingNormal && !onlineBitmapHelper.pendingRecycle) {
                            onlineBitmapHelper.loadingNormal = true;
                            onlineBitmapHelper.handler.post(new NormalAnimationLoadTask(onlineBitmapHelper, imageVideoForSegmentWebpView));
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            // Runs as the completion of the kind-22 entry: the target is that kind-22 runnable,
            // and its own target is the TipsPopup. Resets the content pivot and the liquid
            // helper's centre to the arrow point, recomputed from the current content view.
            case 21:
                SwitchRunnable switchRunnable = (SwitchRunnable) target;
                TipsPopup tipsPopup = (TipsPopup) switchRunnable.target;
                View view3 = tipsPopup.contentView;
                if (view3 != null) {
                    PointF arrowPoint = tipsPopup.getArrowPoint(view3);
                    ((TipsPopup) switchRunnable.target).contentView.setPivotX(arrowPoint.x);
                    ((TipsPopup) switchRunnable.target).contentView.setPivotY(arrowPoint.y);
                    PopupTouchHandler popupTouchHandler = ((TipsPopup) switchRunnable.target).liquidHelper;
                    if (popupTouchHandler != null) {
                        LiquidSpringAnimationHelper liquidSpringAnimationHelper = popupTouchHandler.animator;
                        if (liquidSpringAnimationHelper != null) {
                            liquidSpringAnimationHelper.centerX = arrowPoint.x;
                            liquidSpringAnimationHelper.centerY = arrowPoint.y;
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            // Plays the liquid spring entry for a showing tips popup, scaling and translating
            // around the arrow point. With no animation target or no target view, the kind-21
            // completion runs at once; with springs already running, nothing happens.
            case 22: {
                TipsPopup tipsPopup2 = (TipsPopup) target;
                // Cleared first because this runnable is the hideTask that kind 23 posted; once it
                // runs there is nothing left to cancel.
                tipsPopup2.hideTask = null;
                if (tipsPopup2.isShowing()) {
                    PopupTouchHandler popupTouchHandler2 = tipsPopup2.liquidHelper;
                    if (popupTouchHandler2 == null || popupTouchHandler2.animator == null) {
                        return;
                    }
                    // The arrow point is recomputed from the current content view and copied into
                    // the helper's centre before any spring is built.
                    PointF arrowPoint2 = tipsPopup2.getArrowPoint(tipsPopup2.contentView);
                    LiquidSpringAnimationHelper helper = tipsPopup2.liquidHelper.animator;
                    float pivotX = arrowPoint2.x;
                    float pivotY = arrowPoint2.y;
                    helper.centerX = pivotX;
                    helper.centerY = pivotY;
                    // Wraps this runnable so kind 21 can reach the TipsPopup through its target;
                    // it runs on the early exits and is handed to each completion callback.
                    SwitchRunnable entryDone = new SwitchRunnable(21, this);
                    if (helper.animationTarget == null) {
                        VAnimationLog.warn("VLiquidSpringAnimationHelper", "playEntryLiquidSpringAnimation: mAnimationTarget is null");
                        entryDone.run();
                    } else if (!helper.hasRunningAnimations()) {
                        SpringState scaleX = helper.scaleXConfig;
                        // A missing scale config falls back to a fixed default, so scale always
                        // has a spring to use; translation has no default and is skipped when it
                        // has no config.
                        if (scaleX == null) {
                            scaleX = SpringState.createPartial(0.3F, 1.0F, 0.7F, 0.4F, 0.0F);
                        }
                        SpringState scaleY = helper.scaleYConfig;
                        if (scaleY == null) {
                            scaleY = SpringState.createPartial(0.1F, 1.0F, 0.7F, 0.4F, 0.0F);
                        }
                        VAnimationLog.debug("VLiquidSpringAnimationHelper", "playEntryLiquidSpringAnimation: isViewTargetType() = " + helper.isViewTarget());
                        // View targets animate the view's own properties; any other target is cast
                        // to WindowAnimTarget in the else branch.
                        if (helper.isViewTarget()) {
                            boolean autoPlay = helper.autoPlay;
                            // A null target view runs entryDone at once and plays nothing.
                            View targetView = ((ViewAnimationTarget) helper.animationTarget).view;
                            if (targetView == null) {
                                VAnimationLog.warn("VLiquidSpringAnimationHelper", "playEntryForView: targetView is null");
                                entryDone.run();
                            } else {
                                targetView.setPivotX(pivotX);
                                targetView.setPivotY(pivotY);
                                SpringState scaleXSpring = helper.scaleXConfig;
                                // One-element arrays act as mutable flags shared with the end
                                // callbacks. A flag starts true when its property has no config,
                                // so an unconfigured property already counts as done.
                                boolean[] scaleXDone = {scaleXSpring == null};
                                boolean[] scaleYDone = {helper.scaleYConfig == null};
                                boolean[] translationXDone = {helper.translateXConfig == null};
                                boolean[] translationYDone = {helper.translateYConfig == null};
                                ActionCallback completion = new ActionCallback(scaleXDone, scaleYDone, translationXDone, translationYDone, entryDone, 2);
                                // With autoPlay the four properties run as one DynamicAnimation
                                // on the view. Otherwise each spring is stepped through the
                                // helper's own value holders.
                                if (autoPlay) {
                                    // Each configured property is set to its spring's translationX
                                    // value before the animation is built.
                                    if (scaleXSpring != null) {
                                        targetView.setScaleX(scaleX.translationX);
                                    }
                                    if (helper.scaleYConfig != null) {
                                        targetView.setScaleY(scaleY.translationX);
                                    }
                                    SpringState translationX = helper.translateXConfig;
                                    if (translationX != null) {
                                        targetView.setTranslationX(translationX.translationX);
                                    }
                                    SpringState translationY = helper.translateYConfig;
                                    if (translationY != null) {
                                        targetView.setTranslationY(translationY.translationX);
                                    }
                                    // One DynamicAnimation on the view; each configured property
                                    // is added to it, and all of them start together in
                                    // startAnimations().
                                    DynamicAnimation animation = AnimationManager.setStartDelay(0L, targetView);
                                    if (helper.scaleXConfig != null) {
                                        float duration = scaleX.scaleY;
                                        // A non-positive duration skips this property: its flag is
                                        // set and completion runs straight away, so the entry can
                                        // still finish without it.
                                        if (duration <= 0.0F) {
                                            VAnimationLog.warn("VLiquidSpringAnimationHelper", "playEntryForView: duration <= 0, skip animation. duration=" + scaleX.scaleY + ", property=SCALE_X");
                                            scaleXDone[0] = true;
                                            completion.run();
                                        } else {
                                            // isFull selects the call that also takes pivotY and
                                            // rotation; otherwise only translationY, the duration
                                            // and pivotX are passed.
                                            if (scaleX.isFull) {
                                                animation.animateWithType5(View.SCALE_X, scaleX.translationY, duration, scaleX.pivotX, scaleX.pivotY, scaleX.rotation);
                                            } else {
                                                animation.animateWithType3(View.SCALE_X, scaleX.translationY, duration, scaleX.pivotX);
                                            }
                                            Property<View, Float> property = View.SCALE_X;
                                            // The start value comes from the spring's scaleX
                                            // field; a ValueListener is added for updates, and an
                                            // end listener holding scaleXDone, completion and
                                            // index 0.
                                            animation.setValue(property, scaleX.scaleX);
                                            animation.addUpdateListener(property, new ValueListener(2, helper));
                                            animation.addEndListener(property, new FlagTaskEndListener(helper, scaleXDone, completion, 0));
                                        }
                                    }
                                    // Scale Y, translation X and translation Y follow the same
                                    // steps as scale X, each with its own done flag and
                                    // end-listener index 1, 2 or 3.
                                    if (helper.scaleYConfig != null) {
                                        float duration = scaleY.scaleY;
                                        if (duration <= 0.0F) {
                                            VAnimationLog.warn("VLiquidSpringAnimationHelper", "playEntryForView: duration <= 0, skip animation. duration=" + scaleY.scaleY + ", property=SCALE_Y");
                                            scaleYDone[0] = true;
                                            completion.run();
                                        } else {
                                            if (scaleY.isFull) {
                                                animation.animateWithType5(View.SCALE_Y, scaleY.translationY, duration, scaleY.pivotX, scaleY.pivotY, scaleY.rotation);
                                            } else {
                                                animation.animateWithType3(View.SCALE_Y, scaleY.translationY, duration, scaleY.pivotX);
                                            }
                                            Property<View, Float> property = View.SCALE_Y;
                                            animation.setValue(property, scaleY.scaleX);
                                            animation.addUpdateListener(property, new ValueListener(2, helper));
                                            animation.addEndListener(property, new FlagTaskEndListener(helper, scaleYDone, completion, 1));
                                        }
                                    }
                                    translationX = helper.translateXConfig;
                                    if (translationX != null) {
                                        float duration = translationX.scaleY;
                                        if (duration <= 0.0F) {
                                            VAnimationLog.warn("VLiquidSpringAnimationHelper", "playEntryForView: duration <= 0, skip animation. duration=" + translationX.scaleY + ", property=TRANSLATION_X");
                                            translationXDone[0] = true;
                                            completion.run();
                                        } else {
                                            if (translationX.isFull) {
                                                animation.animateWithType5(View.TRANSLATION_X, translationX.translationY, duration, translationX.pivotX, translationX.pivotY, translationX.rotation);
                                            } else {
                                                animation.animateWithType3(View.TRANSLATION_X, translationX.translationY, duration, translationX.pivotX);
                                            }
                                            Property<View, Float> property = View.TRANSLATION_X;
                                            animation.setValue(property, translationX.scaleX);
                                            animation.addUpdateListener(property, new ValueListener(2, helper));
                                            animation.addEndListener(property, new FlagTaskEndListener(helper, translationXDone, completion, 2));
                                        }
                                    }
                                    translationY = helper.translateYConfig;
                                    if (translationY != null) {
                                        float duration = translationY.scaleY;
                                        if (duration <= 0.0F) {
                                            VAnimationLog.warn("VLiquidSpringAnimationHelper", "playEntryForView: duration <= 0, skip animation. duration=" + translationY.scaleY + ", property=TRANSLATION_Y");
                                            translationYDone[0] = true;
                                            completion.run();
                                        } else {
                                            if (translationY.isFull) {
                                                animation.animateWithType5(View.TRANSLATION_Y, translationY.translationY, duration, translationY.pivotX, translationY.pivotY, translationY.rotation);
                                            } else {
                                                animation.animateWithType3(View.TRANSLATION_Y, translationY.translationY, duration, translationY.pivotX);
                                            }
                                            Property<View, Float> property = View.TRANSLATION_Y;
                                            animation.setValue(property, translationY.scaleX);
                                            animation.addUpdateListener(property, new ValueListener(2, helper));
                                            animation.addEndListener(property, new FlagTaskEndListener(helper, translationYDone, completion, 3));
                                        }
                                    }
                                    animation.startAnimations();
                                } else {
                                    // Without autoPlay, each configured spring is built on the
                                    // helper's own value holder with a SpringStepper, using
                                    // indexes 1 to 4 for scale X, scale Y, translation X and
                                    // translation Y; each FlagActionRunnable pairs one flag with
                                    // completion.
                                    if (scaleXSpring != null) {
                                        helper.buildEntryAnimation(helper.scaleXHolder, scaleX, 1, new SpringStepper(helper, scaleX, 11), new FlagActionRunnable(scaleXDone, completion, 0));
                                    }
                                    if (helper.scaleYConfig != null) {
                                        helper.buildEntryAnimation(helper.scaleYHolder, scaleY, 2, new SpringStepper(helper, scaleY, 8), new FlagActionRunnable(scaleYDone, completion, 1));
                                    }
                                    SpringState translationX = helper.translateXConfig;
                                    if (translationX != null) {
                                        helper.buildEntryAnimation(helper.translateXHolder, translationX, 3, new SpringStepper(helper, translationX, 9), new FlagActionRunnable(translationXDone, completion, 2));
                                    }
                                    SpringState translationY = helper.translateYConfig;
                                    if (translationY != null) {
                                        helper.buildEntryAnimation(helper.translateYHolder, translationY, 4, new SpringStepper(helper, translationY, 10), new FlagActionRunnable(translationYDone, completion, 3));
                                    }
                                }
                                // Logged once the springs are started or built, in both the
                                // autoPlay mode and the holder mode.
                                VAnimationLog.debug("VLiquidSpringAnimationHelper", "playEntryForView: start, autoPlay=" + autoPlay + ", pivotX=" + pivotX + ", pivotY=" + pivotY);
                            }
                        } else {
                            // Window targets start from zero: the target is reset and all four
                            // holders are set to 0 before the springs are built.
                            helper.animationTarget.reset();
                            helper.scaleXHolder.value = 0.0F;
                            helper.scaleYHolder.value = 0.0F;
                            helper.translateXHolder.value = 0.0F;
                            helper.translateYHolder.value = 0.0F;
                            boolean[] scaleXDone = {helper.scaleXConfig == null};
                            boolean[] scaleYDone = {helper.scaleYConfig == null};
                            boolean[] translationXDone = {helper.translateXConfig == null};
                            boolean[] translationYDone = {helper.translateYConfig == null};
                            ActionCallback completion = new ActionCallback(scaleXDone, scaleYDone, translationXDone, translationYDone, entryDone, 2);
                            WindowAnimTarget windowTarget = (WindowAnimTarget) helper.animationTarget;
                            // Both scale springs are built here even when their config is null,
                            // because scaleX and scaleY fell back to defaults above; their flags
                            // still start true in that case. Scale uses SpringStepperBounds with
                            // the arrow pivot, and translation uses a plain SpringStepper.
                            helper.buildEntryAnimation(helper.scaleXHolder, scaleX, 1, new SpringStepperBounds(helper, scaleX, pivotX, pivotY, 2), new FlagTaskRunnable(scaleXDone, completion, 0));
                            helper.buildEntryAnimation(helper.scaleYHolder, scaleY, 2, new SpringStepperBounds(helper, scaleY, pivotX, pivotY, 3), new FlagTaskRunnable(scaleYDone, completion, 1));
                            SpringState translationX = helper.translateXConfig;
                            if (translationX != null) {
                                helper.buildEntryAnimation(helper.translateXHolder, translationX, 3, new SpringStepper(helper, translationX, 6), new FlagTaskRunnable(translationXDone, completion, 2));
                            }
                            SpringState translationY = helper.translateYConfig;
                            if (translationY != null) {
                                helper.buildEntryAnimation(helper.translateYHolder, translationY, 4, new SpringStepper(helper, translationY, 7), new FlagTaskRunnable(translationYDone, completion, 3));
                            }
                            VAnimationLog.debug("VLiquidSpringAnimationHelper", "playEntryForWindow: start, pivotX=" + pivotX + ", pivotY=" + pivotY);
                        }
                    }
                    return;
                }
                return;
            }
            case 23:
                // Shows a tips popup. Where supported, it first installs a liquid touch handler.
                // It then plays the entry animation, unless animations are switched off in
                // settings; in that case the popup is made fully visible at once.
                TipsPopup tipsPopup3 = (TipsPopup) ((AttachDispatcher) target).target;
                Context context4 = tipsPopup3.themedContext;
                // Liquid effects need both the version check on the themed context and API 33 or
                // higher; otherwise no handler is set up here, and the popup's liquidHelper keeps
                // whatever value it had.
                if (ClientUtils.isVersionAtLeast17(context4) && Build.VERSION.SDK_INT >= 33) {
                    tipsPopup3.releaseLiquidHelper();
                    LiquidRelativeLayout liquidRelativeLayout = tipsPopup3.tipsRoot;
                    // Sets the touch handler's scales, offsets, thresholds and springs; both
                    // paddings are computed by CommonUtilsAliases.s from the context and 2.0.
                    PopupConfig popupConfig = new PopupConfig();
                    popupConfig.startScale = 1.03f;
                    popupConfig.startOffset = 0.5f;
                    popupConfig.startDelay = 10;
                    popupConfig.endOffset = 1.2f;
                    popupConfig.endScale = 1.6f;
                    popupConfig.endDelay = 0;
                    popupConfig.thresholdStart = 0.1f;
                    popupConfig.thresholdLeft = 0.1f;
                    popupConfig.thresholdRight = 0.1f;
                    popupConfig.paddingX = com.bumptech.glide.CommonUtilsAliases.s(context4, 2.0f);
                    popupConfig.paddingY = com.bumptech.glide.CommonUtilsAliases.s(context4, 2.0f);
                    popupConfig.cornerRadius = 15;
                    popupConfig.pivotX = 1.2f;
                    popupConfig.pivotY = 1.6f;
                    popupConfig.pivotMode = 0;
                    popupConfig.animSpec4 = SpringState.createPartial(0.0f, 0.0f, 0.5f, 0.4f, 2.0f);
                    popupConfig.animSpec1 = SpringState.createPartial(0.3f, 1.0f, 0.7f, 0.4f, 0.0f);
                    popupConfig.animSpec2 = SpringState.createPartial(0.1f, 1.0f, 0.6f, 0.66f, 10.0f);
                    popupConfig.animSpec8 = SpringState.createPartial(0.0f, 0.0f, 0.5f, 0.0f, 0.0f);
                    popupConfig.animSpec5 = SpringState.createPartial(1.0f, 0.2f, 0.3f, 0.0f, 10.0f);
                    popupConfig.animSpec6 = SpringState.createPartial(1.0f, 0.2f, 0.4f, 0.0f, 0.0f);
                    popupConfig.anchorKind = 2;
                    popupConfig.popupWindow = tipsPopup3;
                    // Any earlier handler on the layout is released before the new one replaces
                    // it, so only one stays attached.
                    if (Build.VERSION.SDK_INT >= 33) {
                        PopupTouchHandler popupTouchHandler3 = liquidRelativeLayout.liquidHelper;
                        if (popupTouchHandler3 != null) {
                            popupTouchHandler3.release();
                        }
                        liquidRelativeLayout.liquidHelper = new PopupTouchHandler(liquidRelativeLayout, popupConfig);
                    }
                    PopupTouchHandler popupTouchHandler4 = liquidRelativeLayout.liquidHelper;
                    tipsPopup3.liquidHelper = popupTouchHandler4;
                    if (popupTouchHandler4 != null) {
                        // The popup shares the layout's handler, and its range listener is a
                        // DelegateHost of kind 9 bound to this popup.
                        popupTouchHandler4.rangeListener = new DelegateHost(9, tipsPopup3);
                    }
                }
                VTipsLayout vTipsLayout = tipsPopup3.tipsLayout;
                View view4 = tipsPopup3.contentContainer;
                // A duration scale of exactly "0" turns animations off; a missing setting yields
                // null, which does not equal "0", so the animated path runs.
                if (!TextUtils.equals("0", Settings.Global.getString(context4.getContentResolver(), "animator_duration_scale"))) {
                    View view5 = tipsPopup3.contentView;
                    if (view5 != null) {
                        // Marks the popup as not dismissing and puts the content pivot at the
                        // arrow tip before any scaling.
                        tipsPopup3.dismissing = false;
                        PointF arrowTopPoint = vTipsLayout.getArrowTopPoint();
                        tipsPopup3.contentView.setPivotX(arrowTopPoint.x);
                        tipsPopup3.contentView.setPivotY(arrowTopPoint.y);
                        // Float spring whose holder starts at 0.3, feeding
                        // ScaleOrIndicatorListener; it is started only on the non-liquid path
                        // below.
                        FloatValueHolder2 floatValueHolder2 = new FloatValueHolder2();
                        floatValueHolder2.value = 0.3f;
                        DynamicAnimation orCreateInfo = AnimationManager.getOrCreateInfo(floatValueHolder2);
                        orCreateInfo.animateWithType3(null, 1.0f, 0.7f, 0.4f);
                        orCreateInfo.setValue(null, 0.0f);
                        orCreateInfo.settleAll();
                        orCreateInfo.addUpdateListener(null, new ScaleOrIndicatorListener(0, tipsPopup3));
                        orCreateInfo.addEndListener(null, new RestoreAnimationListener(3));
                        // A 150 ms fade from 0 to 1 with a path interpolator; it starts on both
                        // the liquid and the plain path.
                        tipsPopup3.animator = ValueAnimator.ofFloat(0.0f, 1.0f);
                        tipsPopup3.animator.setDuration(150L);
                        tipsPopup3.animator.setInterpolator(new PathInterpolator(0.2f, 0.18f, 0.67f, 1.0f));
                        tipsPopup3.animator.addUpdateListener(new FadeAnimatorUpdateListener(tipsPopup3, 0));
                        tipsPopup3.animator.addListener(new TipsAnimatorListener(tipsPopup3));
                        tipsPopup3.animator.start();
                        // With liquid support, the spring entry is handed to a kind-22 runnable
                        // posted on the container, and the float spring above is not started. Any
                        // earlier pending task is removed first, so at most one waits in the
                        // queue.
                        if (ClientUtils.isVersionAtLeast17(context4) && Build.VERSION.SDK_INT >= 33) {
                            SwitchRunnable pendingTask = tipsPopup3.hideTask;
                            if (pendingTask != null) {
                                view4.removeCallbacks(pendingTask);
                            }
                            tipsPopup3.hideTask = new SwitchRunnable(22, tipsPopup3);
                            view4.post(tipsPopup3.hideTask);
                            return;
                        }
                        orCreateInfo.startAnimations();
                        return;
                    }
                    return;
                }
                // With animations off, the layout is made visible, the content opaque and the
                // container background fully opaque at alpha 255, each only if present; then the
                // popup is announced for accessibility.
                if (vTipsLayout != null) {
                    vTipsLayout.setVisibility(0);
                }
                View view6 = tipsPopup3.contentView;
                if (view6 != null) {
                    view6.setAlpha(1.0f);
                }
                if (view4 != null) {
                    Drawable background = view4.getBackground();
                    if (background != null) {
                        background.setAlpha(255);
                        background.invalidateSelf();
                    }
                }
                tipsPopup3.announceForAccessibility();
                return;
            case 24:
                VivoListViewSelectorDrawable vivoListViewSelectorDrawable = (VivoListViewSelectorDrawable) target;
                // The highlight drawable's fill colour is cleared to 0 (transparent) before it is
                // set again, so the highlight ends.
                vivoListViewSelectorDrawable.highlightDrawable.b(0);
                vivoListViewSelectorDrawable.setHighlightDrawable(vivoListViewSelectorDrawable.highlightDrawable);
                return;
            case 25:
                // Ticks a running timer: adds one to totalTime, refreshes the text and reposts
                // this same runnable after 1000 ms. Once running is false, nothing is reposted and
                // the chain stops; for example, five runs leave totalTime five higher.
                TimerTextView timerTextView = (TimerTextView) target;
                if (timerTextView.running) {
                    timerTextView.totalTime++;
                    timerTextView.updateTime();
                    timerTextView.handler.postDelayed(this, 1000L);
                    return;
                }
                return;
            default:
                // The compose view branch moved to SwitchRunnableUnused.
                return;
        }
    }

    /**
     * Builds a kind-8 runnable whose target is the parameters. owner is not stored, so run() only
     * passes the parameters to AudioFwInterface.setAudioFeature2.
     */
    public SwitchRunnable(AudioFwInterface owner, AudioFeatures.TagParameters parameters) {
        this.kind = 8;
        this.target = parameters;
    }
}
