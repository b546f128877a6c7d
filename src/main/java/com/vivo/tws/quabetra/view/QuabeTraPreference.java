/*
 * Shows a settings card that lists the devices linked to the current earphone in a horizontal
 * RecyclerView, with a tips panel and a title, and sends connect and info requests for that
 * earphone through VipcHelper2. Device data comes in as QuabeTraData through postRefreshData. It
 * passes the data to refreshData unless a 650 ms MSG_REFRESH wait started by
 * sendWaitRefreshMessage is still pending; in that case it keeps the latest non-empty data in
 * mTempData. refreshData compares incoming data with dualData and deviceList, then does one of
 * four things: leaves the list alone, rebinds items in place, moves one reconnected device to
 * position 1, or rebuilds the whole list. onBindViewHolder creates the adapter and finds the
 * views, and most refresh paths need those, so binding must come first.
 */
package com.vivo.tws.quabetra.view;

import alert.BluetoothAccountHelper;

import appcontext.AppContextHolder;

import app.json.CommonUtils;

import app.compat.ResUtils;
import app.compat.TypefaceUtils;
import app.compat.ViewUtils;

import quabetra.device.DeviceViewHolder;
import quabetra.device.QuabeTraAdapter;

import app.dialog.VDialog;

import logutil.TwsLogUtils;

import app.database.schema.TypedDelegate;

import app.skill.CyroTiaProvider;

import snap.SnapItemAnimator;
import app.ui.log.SpacingItemDecoration;
import app.theme.list.TaskRunnable;

import app.quabetra.ui.PreferenceHandler;
import app.quabetra.ui.PreferenceUpdateTask;

import vipc.helper.VipcHelper2;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleEventHandler;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.SettableLiveData;
import androidx.lifecycle.PreferenceLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LiveData;
import androidx.preference.PreferenceViewHolder;
import androidx.preference.BasePreference;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.SystemStyleConfig;
import com.vivo.commonbase.round.RoundLinearLayout;
import com.vivo.sybenix.nestedScroll.NestedScrollLayout;
import com.vivo.tws.bean.QuabeTraData;
import com.vivo.tws.quabetra.QuabeTraUtil;
import com.vivo.tws.quabetra.recyclerview.MyCustomLinearLayoutManager;
import com.vivo.tws.settings.wifiaudio.DualWifiAudioController;

import java.util.ArrayList;
import java.util.HashMap;

public class QuabeTraPreference extends BasePreference implements PreferenceLifecycleObserver,
        View.OnClickListener, VThemeIconUtils.ISystemColorRom14, LifecycleEventHandler {
    private static final String TAG = "QuabeTraPreference";

    /**
     * Message code for the wait that follows each refresh or connect request; while it is queued,
     * postRefreshData only stores data.
     */
    private static final int MSG_REFRESH = 2;

    /**
     * Set by setEarbudVersion and sent to the activity as the dual_min_version extra.
     */
    public int mEarbudVersion;
    public Context context;
    public LifecycleOwner mLifecycleOwner;
    /**
     * Theme mode handed to the adapter; 0 (DEFAULT_VALUE) means unset, and n() does not pass it
     * on.
     */
    public int mColorStateListMode;
    /**
     * Card background color used outside tablet mode in initColorCard; the theme callbacks replace
     * it.
     */
    public int mColorStateListMode14;
    public QuabeTraAdapter adapter;
    public RecyclerView recyclerView;
    public LinearLayout mLlTips;
    public ImageView mIvIcon;
    public TextView mTvTips;
    public TextView mTvTitle;
    public TextView mTvSubtitle;
    /**
     * Last accepted data; refreshData compares new data against it, and connectAndMoveFront
     * reorders its device list directly.
     */
    public QuabeTraData dualData;
    /**
     * Data kept back while the adapter is missing or a wait is pending; setContentAlpha(1.0f)
     * refreshes from it.
     */
    public QuabeTraData mTempData;

    /**
     * 所有的设备
     */
    public final ArrayList<QuabeTraData.Device> deviceList = new ArrayList<>();
    public int orientation;
    public RoundLinearLayout mRoundLinearLayout;
    public VDialog mDialog;
    /**
     * When the dialog is showing and refreshData finds this device connected, the dialog is
     * dismissed.
     */
    public QuabeTraData.Device mChooseDeviceEntry;
    /**
     * Needed by jump2QuabeTraActivity and updateConnectState, which return early without it, and
     * read with no null check in onBindViewHolder.
     */
    public BluetoothDevice currentEarphone;
    /**
     * Runs on the main looper; onDestroy clears its messages and sets it to null, after which the
     * refresh wait no longer applies.
     */
    public PreferenceHandler handler = new PreferenceHandler(Looper.getMainLooper(), this);
    /**
     * Time of the last accepted click, used by the 500 ms debounce in onClick.
     */
    public long lastClickTime;

    /**
     * 设备是否支持移除
     */
    public boolean mCannotMoveDevice = false;
    public DualWifiAudioController wifiAudioController;
    /**
     * The dual-connect answer of wifiAudioController (getStatusLiveData) while the wifi audio
     * conflict is asked; replaced on every new click.
     */
    public LiveData<Boolean> wifiAudioLiveData;
    public SettableLiveData mLifecycleData;
    /**
     * 2 picks the first tips text in initText; setEarbudVersion changes it.
     */
    public int maxDeviceCount = 2;
    public PreferenceViewHolder mHolder;

    /**
     * Color mode value that n() will not copy into the adapter.
     */
    public static final int DEFAULT_VALUE = 0;

    public QuabeTraPreference(Context context) {
        this(context, null);
    }

    public QuabeTraPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Chooses the layout and the starting theme colors, then creates an empty dualData so
     * refreshData and onBindViewHolder always have an object to read.
     */
    public QuabeTraPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, 0);
        this.context = context;
        setLayoutResource(2131558769);
        CommonUtils.INSTANCE.getClass();

        // The adapter theme color comes from one of two theme attributes depending on the system
        // version check.
        if (ViewUtils.isVersion15OrAbove()) {
            mColorStateListMode = ResUtils.getThemeColor(2131099826);
        } else {
            mColorStateListMode = ResUtils.getThemeColor(2131099827);
        }
        mColorStateListMode14 = ResUtils.getThemeColor(2131099870);
        this.dualData = new QuabeTraData();

        // Non-persistent, so the base Preference stores no value for this entry.
        setPersistent(false);

        // Orientation is read only when resources and configuration exist; otherwise it stays 0.
        if (this.context.getResources() != null && this.context.getResources().getConfiguration() != null) {
            this.orientation = this.context.getResources().getConfiguration().orientation;
        }
    }

    /**
     * Sets up the views on every bind, refreshes from dualData when it has devices, and sets the
     * dimmed or full look from isEnabled().
     */
    @Override
    public final void onBindViewHolder(PreferenceViewHolder holder) {
        TwsLogUtils.logDebug(TAG, "onBindViewHolder ==> start");
        super.onBindViewHolder(holder);
        // context is null after onDestroy, so no view is touched once the owner is gone.
        if (this.context == null) {
            TwsLogUtils.logDebug(TAG, "onBindViewHolder ==> mContext is null");
            return;
        }
        NestedScrollLayout scrollLayout = (NestedScrollLayout) holder.findViewById(2131362818);
        if(scrollLayout != null){
            scrollLayout.setDisallowIntercept(true);
        }

        // These three calls must run before postRefreshData and setContentAlpha below, which need
        // the adapter, recyclerView, mLlTips and the text views they set.
        initRecyclerView(holder);
        initColorCard(holder);
        initText(holder);
        // onClick acts only on this view id.
        holder.findViewById(2131362079).setOnClickListener(this);

        // currentEarphone is read here with no check, so it must be set before dualData gets
        // devices while the preference is enabled.
        if (this.dualData != null && !this.dualData.getDevices().isEmpty() && isEnabled()) {
            postRefreshData(this.dualData);
            VipcHelper2.requestAsync(
                VipcHelper2.createRequest(
                    "information_feature", "get_earbud_information",
                    this.currentEarphone.getAddress(), ""),
                new BluetoothAccountHelper(11, this));
        }

        // setContentAlpha does more than fade: below 1 it shows the tips and hides the list, and
        // at 1 it refreshes from mTempData.
        if (isEnabled()) {
            setContentAlpha(1.0f);
        } else {
            setContentAlpha(0.3f);
        }

        if (holder != mHolder) {
            mHolder = holder;
        }
        // When both checks on the context and the primary color pass, the card background uses
        // that color, replacing the one set in initColorCard.
        int tempColor = ViewUtils.getPrimaryColor();
        if (com.torviria.core.utils.GlobalThemeUtils.f(this.context) && com.torviria.core.utils.WidgetUtils.h0(tempColor)) {
            mRoundLinearLayout.setBackgroundColor(tempColor);
        }
    }

    /**
     * Builds the list only on the first bind and keeps the same RecyclerView afterwards; on later
     * binds, if the list is showing, it only posts an update task to it.
     */
    private void initRecyclerView(PreferenceViewHolder holder) {
        if (this.recyclerView == null) {
            if (this.context == null) {
                TwsLogUtils.logDebug(TAG, "initRecyclerView ==> mContext is null");
                return;
            }
            this.recyclerView = (RecyclerView) holder.findViewById(2131363092);
            // 创建一个水平方向的线性布局管理器
            MyCustomLinearLayoutManager layoutManager = new MyCustomLinearLayoutManager(this.context, RecyclerView.HORIZONTAL);
            this.recyclerView.setLayoutManager(layoutManager);
            SpacingItemDecoration decoration = new SpacingItemDecoration(null, 0);
            // Adding the spacing decoration only when none is present keeps repeated setup from
            // stacking extra gaps.
            if (this.recyclerView.getItemDecorationCount() == 0) {
                this.recyclerView.addItemDecoration(decoration);
                TwsLogUtils.logDebug(TAG, "initRecyclerView ==> addItemDecoration");
            }
            // deviceList is passed to the adapter, and every later change to deviceList in this
            // class is reported through the adapter's notify methods.
            this.adapter = new QuabeTraAdapter(this.deviceList);
            TwsLogUtils.logInfo(TAG, "mAdapter:" + this.adapter);
            QuabeTraAdapter adapter = this.adapter;
            adapter.preference = this;
            adapter.themeMode = mColorStateListMode;
            this.recyclerView.setAdapter(adapter);
            // The pending and running lists are the DefaultItemAnimator's own; moves take 550 ms and
            // changes are not animated.
            SnapItemAnimator vDefaultItemAnimator = new SnapItemAnimator(0);
            vDefaultItemAnimator.setMoveDuration(550L);
            vDefaultItemAnimator.setSupportsChangeAnimations(false);
            this.recyclerView.setItemAnimator(vDefaultItemAnimator);
            // The list starts hidden; refreshData and the enable handling decide when it becomes
            // visible.
            this.recyclerView.setVisibility(View.GONE);
            this.recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        } else {
            if (this.recyclerView.getVisibility() == View.VISIBLE) {
                this.recyclerView.post(new PreferenceUpdateTask(this, 1));
            }
        }

    }

    /**
     * Finds the card, sets its background color, and sets side margins; margins change only when
     * the card sits in a FrameLayout.
     */
    private void initColorCard(PreferenceViewHolder holder) {
        RoundLinearLayout roundLinearLayout = (RoundLinearLayout) holder.findViewById(2131363125);
        mRoundLinearLayout = roundLinearLayout;
        if (roundLinearLayout != null) {
            // Phones use mColorStateListMode14; tablet mode leaves the color to ViewUtils.
            if (!ViewUtils.isTabletMode()) {
                mRoundLinearLayout.setBackgroundColor(mColorStateListMode14);
            } else {
                ViewUtils.applyViewBackgroundColor(mRoundLinearLayout);
            }
            ViewGroup.LayoutParams layoutParams = mRoundLinearLayout.getLayoutParams();
            ViewUtils.isFoldableDevice();

            // Tablet mode removes all margins; otherwise the start and end margins come from the
            // same dimension resource.
            if (ViewUtils.isTabletMode()) {
                if (layoutParams instanceof FrameLayout.LayoutParams) {
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) layoutParams;
                    lp.setMargins(0, 0, 0, 0);
                }
            } else {
                if (layoutParams instanceof FrameLayout.LayoutParams) {
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) layoutParams;
                    lp.setMarginStart(ViewUtils.getDimenPixelSize(this.context, 2131167543));
                    lp.setMarginEnd(ViewUtils.getDimenPixelSize(this.context, 2131167543));
                }

            }
        }
    }

    /**
     * Finds the title, subtitle, icon and tips views that refreshData and setContentAlpha later
     * change without null checks.
     */
    private void initText(PreferenceViewHolder holder) {
        mTvTitle = (TextView) holder.findViewById(2131363480);
        mTvTitle.setTypeface(TypefaceUtils.getTypeface(60));
        mTvSubtitle = (TextView) holder.findViewById(2131363560);
        mTvSubtitle.setTypeface(TypefaceUtils.getTypeface(50));
        mIvIcon = (ImageView) holder.findViewById(2131362487);
        mLlTips = (LinearLayout) holder.findViewById(2131362691);
        mTvTips = (TextView) holder.findViewById(2131363629);
        TwsLogUtils.logDebug(TAG, "onBindViewHolder: mDeviceConnectMax = " + this.maxDeviceCount);
        // Only a maxDeviceCount of exactly 2 gets the first tips string; for example, version 4
        // gives a count of 3 and gets the second one.
        if (this.maxDeviceCount == 2) {
            mTvTips.setText(2131821509);
        } else {
            mTvTips.setText(2131821510);
        }

        mTvTips.setTypeface(TypefaceUtils.getMediumTypeface());
        boolean isThemeEnable = ViewUtils.isThemeEnabled(AppContextHolder.appContext.getApplicationContext());
        if (isThemeEnable) {
            ViewUtils.applyTextPrimaryColor(mTvTips);
            ViewUtils.applyImageTint(mIvIcon);
            ViewUtils.applyTextPrimaryColor(mTvTitle);
            ViewUtils.applyPreferenceSummaryColor(mTvSubtitle);
        }
    }

    /**
     * Drops taps that come within 500 ms of the last accepted tap, then opens the detail activity
     * for the card view.
     */
    @Override
    public void onClick(View v) {
        TwsLogUtils.logDebug(TAG, "View onClick");
        final int debounceTime = 500;
        long currentTimeMillis = System.currentTimeMillis();
        // Example: last accepted tap at 1000 ms, new tap at 1300 ms, a 300 ms gap, so it is
        // dropped and lastClickTime stays 1000; a tap at 1600 ms is accepted. A gap of 0 or less,
        // such as after the clock moves back, is accepted too.
        if (0 < currentTimeMillis - this.lastClickTime && currentTimeMillis - this.lastClickTime < debounceTime) {
            return;
        }
        this.lastClickTime = currentTimeMillis;

        if (v.getId() == 2131362079) {
            jump2QuabeTraActivity();
        }
    }

    /**
     * Sends the current data and earphone to QuabeTraActivity, then requests earbud information
     * again with a TypedDelegate that holds the same dualData.
     */
    private void jump2QuabeTraActivity() {
        QuabeTraData quabeTra = this.dualData;
        BluetoothDevice currentEarphone = this.currentEarphone;
        if (currentEarphone == null) {
            TwsLogUtils.logDebug(TAG, "jump2QuabeTraActivity ==> mCurrentEarphone is null");
            return;
        }
        // mCannotMoveDevice goes into the support_remove extra unchanged.
        boolean supportRemove = mCannotMoveDevice;
        int earbudVersion = mEarbudVersion;
        // the preference's own context stays valid after mContext is cleared in onDestroy
        Context context = getContext();
        Intent intent = new Intent(context, QuabeTraActivity.class);

        intent.putExtra("DUAL_CONNECTION_DATA", quabeTra);
        intent.putExtra("device", currentEarphone);
        intent.putExtra("support_remove", supportRemove);
        intent.putExtra("dual_min_version", earbudVersion);
        context.startActivity(intent);
        // This request runs after startActivity and does not wait for the activity to start.
        VipcHelper2.requestAsync(
            VipcHelper2.createRequest(
                "information_feature", "get_earbud_information",
                this.currentEarphone.getAddress(), ""),
            new TypedDelegate(12, quabeTra));
    }

    /**
     * Does nothing except log.
     */
    @Override
    public final void u() {
        TwsLogUtils.logDebug(TAG, "onClick, do nothing");
    }

    @Override
    public final void onResume(LifecycleOwner owner) {
        mLifecycleOwner = owner;
        TwsLogUtils.logDebug(TAG, "mLifecycleOwner " + mLifecycleOwner + " owner " + owner);
    }

    /**
     * Messages must be removed before the handler is set to null, or a queued MSG_REFRESH could
     * still run after destroy. From then on, postRefreshData refreshes right away and
     * sendWaitRefreshMessage does nothing.
     */
    @Override
    public final void onDestroy(LifecycleOwner owner) {
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
            this.handler = null;
        }
        mLifecycleOwner = null;
        TwsLogUtils.logDebug(TAG, "mLifecycleOwner " + mLifecycleOwner + " owner " + owner);
        this.context = null;
    }

    /**
     * Only ON_RESUME events reach the call below, with this object passed as the color callback.
     */
    @Override
    public final void c(LifecycleOwner source, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_RESUME) {
            SystemStyleConfig.k(getContext(), true, this, 0);
        }
    }

    /**
     * Sets the mode to 0, so n() leaves the adapter's current theme mode as it was.
     */
    @Override
    public final void setMyDynamicColor() {
        TwsLogUtils.logInfo(TAG, ">>>>>>> setMyDynamicColor");
        mColorStateListMode = 0;
        n();
    }

    /**
     * Reads index 2 for the adapter and index 13 for the card, so the array needs at least 14
     * entries.
     */
    @Override
    public final void setSystemColorByDayModeRom14(int[] colors) {
        mColorStateListMode = colors[2];
        mColorStateListMode14 = colors[13];
        n();
    }

    /**
     * Night mode reads index 1 for the adapter and index 5 for the card, so the array needs at
     * least 6 entries.
     */
    @Override
    public final void setSystemColorNightModeRom14(int[] colors) {
        mColorStateListMode = colors[1];
        mColorStateListMode14 = colors[5];
        n();
    }

    /**
     * When the check passes, the adapter mode comes from SystemStyleConfig.d; otherwise it falls
     * back to the default color.
     */
    @Override
    public final void setSystemColorRom13AndLess(float alpha) {
        if (SystemStyleConfig.h()) {
            SystemStyleConfig.e();
            mColorStateListMode = SystemStyleConfig.d;
            mColorStateListMode14 = mColorStateListMode14;
            n();
        } else {
            setViewDefaultColor();
        }
    }

    @Override
    public final void setViewDefaultColor() {
        mColorStateListMode = ViewUtils.getDefaultColor();
        mColorStateListMode14 = mColorStateListMode14;
        n();
    }

    /**
     * Fades the icon, texts and list, and switches between the disabled layout and a refresh.
     * mLlTips and recyclerView are used with no null checks, so the bind setup must have run
     * first.
     */
    public final void setContentAlpha(float alpha) {
        if (mIvIcon != null) {
            // The alpha is scaled to the 0 to 255 image range; 0.3f gives (int) 76.5 = 76.
            mIvIcon.setImageAlpha((int) (255.0f * alpha));
        }

        View[] arrayOfView = new View[]{mTvTips, mTvSubtitle, mTvTitle, this.recyclerView};
        int i = 0;
        for (int j = arrayOfView.length; i < j; i++) {
            View localView = arrayOfView[i];
            if (localView != null) {
                localView.setAlpha(alpha);
            }
        }

        // The dimmed state always shows the tips and hides the list; full alpha refreshes from
        // mTempData, which may be null, and refreshData then returns early.
        if (alpha < 1.0f) {
            mLlTips.setVisibility(View.VISIBLE);
            this.recyclerView.setVisibility(View.GONE);
            mTvTitle.setText(2131821885);
        } else {
            mTvTitle.setText(2131821883);
            postRefreshData(mTempData);
        }
    }

    /**
     * Calls the base version, then copies mColorStateListMode into the adapter when the adapter
     * exists and the mode is not 0.
     */
    @Override
    public final void n() {
        super.n();
        if (this.adapter != null && mColorStateListMode != DEFAULT_VALUE) {
            this.adapter.themeMode = mColorStateListMode;
        }
    }

    /**
     * Marks the device as connecting, sends the change for the earphone, rebinds that item, and
     * starts a wait so refreshes in the next 650 ms are held back.
     */
    public final void connectDevice(QuabeTraData.Device device, int position) {
        if (device != null) {
            ArrayList<QuabeTraData.Device> list = new ArrayList<>();
            list.add(device);
            // connecting is set on dualData before the request, so the current data already shows
            // a connection in progress.
            this.dualData.setConnecting(true);
            updateConnectState(list);
            this.adapter.notifyItemChanged(position);
            if (this.recyclerView != null) {
                DeviceViewHolder childViewHolder = (DeviceViewHolder) this.recyclerView.findViewHolderForAdapterPosition(position);
            }
            QuabeTraUtil.sendBroadcastForVivoWatch(this.context, device, this.currentEarphone);
            // Without this wait, a refresh that arrives at once could bring back the old state
            // over the item just rebound.
            sendWaitRefreshMessage();
            TwsLogUtils.logDebug(TAG, "connect position " + position);
        }
    }

    /**
     * Sets the device to connect state 2 and moves it to position 1 in both dualData and
     * deviceList; position 0 stays where it is.
     */
    public final void connectAndMoveFront(QuabeTraData.Device device, int connectPosition) {
        TwsLogUtils.logDebug(TAG, " connectAndMoveFront 1 connectPosition = " + connectPosition);
        if (device != null) {
            ArrayList<QuabeTraData.Device> list = new ArrayList<>();
            device.setConnectState(2);
            list.add(device);
            this.dualData.setConnecting(true);
            this.dualData.getDevices().get(connectPosition).setConnectState(2);
            // Example: devices [A, B, C, D] with connectPosition 3 become [A, D, B, C]; moveItem
            // then makes the same move in deviceList, so the two lists stay in the same order.
            this.dualData.getDevices().add(1, this.dualData.getDevices().remove(connectPosition));
            TwsLogUtils.logDebug(TAG, "connectAndMoveFront after moved " + this.dualData);
            updateConnectState(list);
            moveItem(connectPosition, 1);
            QuabeTraUtil.sendBroadcastForVivoWatch(this.context, device, this.currentEarphone);
            sendWaitRefreshMessage();
        }
    }

    /**
     * fromPosition and toPosition must be valid indexes in deviceList.
     */
    public final void moveItem(int fromPosition, int toPosition) {
        this.deviceList.add(toPosition, this.deviceList.remove(fromPosition));
        this.adapter.notifyItemMoved(fromPosition, toPosition);
        // Example: moving from 3 to 1 gives a count of 3, so items 1 to 3 are rebound and each
        // shifted item shows its new place.
        int itemCount = Math.abs(toPosition - fromPosition) + 1;
        this.adapter.notifyItemRangeChanged(toPosition, itemCount);
        this.recyclerView.scrollToPosition(0);
        TwsLogUtils.logDebug(TAG, "notifyItemMoved: fromPosition " + fromPosition + " toPosition " + toPosition
                + " count " + itemCount);
    }

    /**
     * Sends only the given devices; a missing earphone or an empty list sends nothing.
     */
    public final void updateConnectState(ArrayList<QuabeTraData.Device> list) {
        if (list.isEmpty()) {
            TwsLogUtils.logDebug(TAG, "updateConnectState ==> list is null or empty");
            return;
        }
        BluetoothDevice currentEarphone = this.currentEarphone;
        if (currentEarphone == null) {
            TwsLogUtils.logDebug(TAG, "updateConnectState ==> mCurrentEarphone is null");
            return;
        }
        QuabeTraData quabeTra = new QuabeTraData();
        quabeTra.setDevices(list);
        // optType 1 marks the request as sent from here; refreshData ignores any data with this
        // type.
        quabeTra.setOptType(1);
        String data = new Gson().toJson(quabeTra);
        VipcHelper2.requestAsync(
            VipcHelper2.createRequest(
                "settings_feature",
                "set_dual_connection_device_change", currentEarphone.getAddress(), data),
            new CyroTiaProvider(17));
    }

    /**
     * Applies new device data, unless the preference is disabled, the data is null, optType is 1,
     * or the device list is empty. Before the adapter exists it only stores the data.
     */
    public final void refreshData(QuabeTraData data) {
        if (!isEnabled()) {
            TwsLogUtils.logDebug(TAG, "refreshData ==> is not Enabled");
            return;
        }
        if (data == null) {
            TwsLogUtils.logDebug(TAG, "refreshData ==> data is invalid");
            return;
        }
        int optType = data.getOptType();
        if (optType == 1) {
            TwsLogUtils.logDebug(TAG, "refreshData ==> self request not refresh");
            return;
        }
        if (data.getDevices().isEmpty()) {
            TwsLogUtils.logDebug(TAG, "refreshData ==> data is empty");
            return;
        }
        // Because of this return, the adapter is never null in the rest of the method.
        if (this.adapter == null) {
            mTempData = data;
            TwsLogUtils.logDebug(TAG, "refreshData ==> mAdapter is null, mTempData=" + mTempData);
            return;
        }

        // A showing dialog for the chosen device is closed once any entry with its MAC reports as
        // connected.
        final QuabeTraData.Device currentDevice = mChooseDeviceEntry;
        if (currentDevice != null) {
            VDialog dialog = mDialog;
            if (dialog != null && dialog.isShowing()) {
                String mac = currentDevice.getMac();
                for (QuabeTraData.Device deviceEntry : data.getDevices()) {
                    if (deviceEntry != null && mac.equals(deviceEntry.getMac()) && deviceEntry.isConnected()) {
                        mDialog.dismiss();
                    }
                }
            }
        }

        // Enable-only changes never set dataChanged, because the enable comparison guards the
        // whole check. They fall through to the branch below, which updates the flag without
        // rebuilding the list. A null mQuabeTraData always sets dataChanged, so it is
        // non-null whenever that branch runs.
        if (!this.deviceList.isEmpty()) {
            // set when the new list cannot be matched against the shown one and needs a full refresh
            boolean dataChanged = false;
            // Example with two devices in the same order where one connect state differs: the MAC
            // count is 2 and the full-match count is 1, so the list is replaced in place and both
            // items are rebound. If the order is swapped, the MAC count is 0 and dataChanged is
            // set.
            if (this.dualData == null || this.dualData.isEnable() == data.isEnable()) {
                if (this.recyclerView == null || this.recyclerView.getVisibility() == View.GONE
                        || data.getDevices() == null || data.getDevices().size() == 0) {
                    dataChanged = true;
                } else if (this.dualData == null || this.dualData.getDevices() == null
                        || this.dualData.getDevices().size() == 0
                        || data.getDevices().size() != this.dualData.getDevices().size()) {
                    dataChanged = true;
                } else {
                    // Same-position entries are compared: checkSameMacSize counts matching MACs,
                    // and checkSameAllSize counts entries that are also equal with the same
                    // connect state.
                    int checkSameAllSize = 0;
                    int checkSameMacSize = 0;

                    for (int i = 0; i < data.getDevices().size(); ++i) {
                        QuabeTraData.Device entry = data.getDevices().get(i);
                        QuabeTraData.Device entryL = this.dualData.getDevices().get(i);
                        if (entry != null && entryL != null && TextUtils.equals(entry.getMac(), entryL.getMac())) {
                            checkSameMacSize++;
                            if (entry.equals(entryL) && entry.getConnectState() == entryL.getConnectState()) {
                                QuabeTraAdapter adapter = this.adapter;
                                if (adapter != null) {
                                    HashMap connectStates = adapter.connectStates;
                                    if (connectStates != null) {
                                        Integer state = (Integer) connectStates.get(entryL.getMac());
                                        // An entry the adapter shows in state 2 does not count as
                                        // fully the same, so it gets rebound when its MAC still
                                        // matches.
                                        if (state == null || state.intValue() != 2) {
                                            ++checkSameAllSize;
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // All entries the same means nothing to do; fewer MAC matches means a rebuild;
                    // otherwise only states changed and the items are rebound in place.
                    if (checkSameAllSize >= this.deviceList.size()) {
                        TwsLogUtils.logInfo(TAG, "checkIsOtherReConnected checkSameAllSize");
                    } else if (checkSameMacSize < this.deviceList.size()) {
                        dataChanged = true;
                    } else {
                        this.dualData = data;
                        this.deviceList.clear();
                        this.deviceList.addAll(this.dualData.getDevices());

                        for (int i = 0; i < this.deviceList.size(); ++i) {
                            this.adapter.notifyItemChanged(i);
                        }

                        TwsLogUtils.logInfo(TAG, "checkIsOtherReConnected checkSameMacSize notifyItemChanged");
                    }
                }
            }
            // Reached when nothing needs rebuilding: only enable and connecting are copied, and
            // with a single device a change in enable switches between the tips panel and the
            // list.
            if (!dataChanged) {
                boolean enableChanged = this.dualData.isEnable() != data.isEnable();
                this.dualData.setEnable(data.isEnable());
                this.dualData.setConnecting(data.isConnecting());
                TwsLogUtils.logDebug(TAG, "refreshData ==> NotChanged, changed = " + enableChanged + ", " + this.deviceList.size());
                if (enableChanged && this.deviceList.size() == 1) {
                    if (this.dualData.isEnable()) {
                        mLlTips.setVisibility(View.VISIBLE);
                        this.recyclerView.setVisibility(View.GONE);
                    } else {
                        mLlTips.setVisibility(View.GONE);
                        this.recyclerView.setVisibility(View.VISIBLE);
                        this.adapter.notifyDataSetChanged();
                    }
                }

                return;
            }
        }

        TwsLogUtils.logDebug(TAG, "refreshData data Changed");
        // From here dualData holds the new data, even when the reconnect path below returns early.
        this.dualData = data;
        QuabeTraData.Device oldFirstDevice;
        QuabeTraData.Device newFirstDevice;
        int j;
        int checkReconnectSize;
        // Reconnect path: same size above one, same first MAC, and a device at index 1 that is
        // newly connected with a different MAC.
        if (this.deviceList != null && this.deviceList.size() > 1 && this.dualData.getDevices() != null
                && this.dualData.getDevices().size() == this.deviceList.size() && this.adapter != null) {
            oldFirstDevice = this.deviceList.get(0);
            newFirstDevice = this.dualData.getDevices().get(0);
            if (oldFirstDevice == null || newFirstDevice == null || TextUtils.equals(oldFirstDevice.getMac(), newFirstDevice.getMac())) {
                oldFirstDevice = this.deviceList.get(1);
                newFirstDevice = this.dualData.getDevices().get(1);
                if (newFirstDevice != null && oldFirstDevice != null && newFirstDevice.isConnected() && !oldFirstDevice.isConnected() && !TextUtils.equals(oldFirstDevice.getMac(), newFirstDevice.getMac())) {
                    j = 0;
                    int index = 0;

                    // j counts every old and new pair with equal MACs; index ends at the last old
                    // position whose MAC matches the new entry at index 1.
                    for (checkReconnectSize = 0; checkReconnectSize < this.deviceList.size(); ++checkReconnectSize) {
                        QuabeTraData.Device entry = this.deviceList.get(checkReconnectSize);
                        if (entry != null && TextUtils.equals(newFirstDevice.getMac(), entry.getMac())) {
                            index = checkReconnectSize;
                        }

                        for (int i = 0; i < this.dualData.getDevices().size(); ++i) {
                            QuabeTraData.Device deviceEntry = this.dualData.getDevices().get(i);
                            if (entry != null && deviceEntry != null && TextUtils.equals(deviceEntry.getMac(), entry.getMac())) {
                                ++j;
                            }
                        }
                    }

                    // Example: old [A, B, C] and new [A, C, B] with C now connected give j = 3 and
                    // index 2; C is moved to index 1, giving [A, C, B]. Only C is replaced by the
                    // new object; A and B keep their old entries.
                    if (j == this.deviceList.size()) {
                        this.deviceList.remove(index);
                        this.deviceList.add(1, this.dualData.getDevices().get(1));
                        this.adapter.notifyItemMoved(index, 1);
                        // The range starts at 1 and covers |1 - index| + 1 items, which is 2 in
                        // the example above.
                        int itemCount = Math.abs(1 - index) + 1;
                        this.adapter.notifyItemRangeChanged(1, itemCount);
                        this.recyclerView.scrollToPosition(0);
                        TwsLogUtils.logDebug(TAG, "checkIsOtherReConnected: fromPosition " + index + " toPosition 1 count " + itemCount);
                        TwsLogUtils.logDebug(TAG, "refreshData  reconnected, refreshData list: " + this.deviceList);
                        return;
                    }
                }
            }
        }

        // Full rebuild: the list is copied from dualData and every item is rebound.
        TwsLogUtils.logDebug(TAG, "refreshData list: " + this.deviceList);
        this.deviceList.clear();
        this.deviceList.addAll(this.dualData.getDevices());
        this.adapter.notifyDataSetChanged();
        if (mLlTips != null && this.recyclerView != null) {
            TwsLogUtils.logDebug(TAG, "refreshData ==> mQuabeTraData: " + this.dualData +
                    ",size:" + this.deviceList.size() + ",mAdapter:" + this.adapter.devices
                    + ",mQuabeTraData.isEnable:" + this.dualData.isEnable());
            // A single device shows the tips instead of the list while enabled; two or more
            // devices always show the list.
            if (this.deviceList.size() == 1) {
                if (this.dualData.isEnable()) {
                    mLlTips.setVisibility(View.VISIBLE);
                    this.recyclerView.setVisibility(View.GONE);
                } else {
                    mLlTips.setVisibility(View.GONE);
                    this.recyclerView.setVisibility(View.VISIBLE);
                }
            } else {
                mLlTips.setVisibility(View.GONE);
                this.recyclerView.setVisibility(View.VISIBLE);
            }

        } else {
            TwsLogUtils.logDebug(TAG, "refreshData ==> mLlTips or mRecyclerView is null, refreshData ==> mQuabeTraData:" + this.dualData);
        }
    }

    /**
     * Versions of 4 and above allow version minus 1 devices, so version 5 gives 4; lower versions
     * allow 2.
     */
    public final void setEarbudVersion(int earbudModel, int earbudVersion) {
        TwsLogUtils.logDebug(TAG, "setEarbudVersion: " + earbudVersion + " earbudModel = " + earbudModel + " " + mTvTips);
        mEarbudVersion = earbudVersion;
        if (mEarbudVersion >= 4) {
            this.maxDeviceCount = mEarbudVersion - 1;
        } else {
            this.maxDeviceCount = 2;
        }
        if (mTvTips != null) {
            // Runs only when the tips view has been bound; before that, initText picks the text
            // from maxDeviceCount when it binds.
            mTvTips.post(new TaskRunnable(earbudVersion, 2, this));
        }

    }

    /**
     * While a wait is pending, non-empty data replaces mTempData and nothing is drawn; otherwise
     * it refreshes right away and starts a new wait.
     */
    public final void postRefreshData(QuabeTraData data) {
        if (this.handler != null && this.handler.hasMessages(MSG_REFRESH)) {
            TwsLogUtils.logInfo(TAG, "postRrefreshData, has WAIT_REFRESH meg");
            if (data != null && !data.getDevices().isEmpty()) {
                mTempData = data;
            }
            return;
        }
        refreshData(data);
        sendWaitRefreshMessage();
    }

    /**
     * Restarts the wait, so calls in quick succession push it back; without a RecyclerView or
     * handler, no wait starts.
     */
    public final void sendWaitRefreshMessage() {
        if (this.recyclerView != null && this.handler != null) {
            if (this.handler.hasMessages(MSG_REFRESH)) {
                this.handler.removeMessages(MSG_REFRESH);
            }
            // Once queued, the message makes postRefreshData hold data back for 650 ms.
            this.handler.sendEmptyMessageDelayed(MSG_REFRESH, 650);
        }
    }
}
