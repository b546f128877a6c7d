/*
 * Runs the earbud ear-effect settings screen: a header row with an on/off switch, a list of fixed
 * rows followed by the saved custom effects, and one bottom button that either starts a new
 * measurement or deletes the checked effects. onCreate builds the views, makes the repository and
 * adapter, subscribes to "report_ear_effect" responses and asks the repository's sender to fetch
 * effects; onDestroy ends that subscription and the receiver. The editMode flag is shared with the
 * adapter and the toolbar, and onBackPressed, toggleEditMode and updateToolbarMenu keep the three
 * in step. Starting a measurement goes through refreshUi, which first checks microphone privacy by
 * reflection and may hand off to the system sensor dialog before opening the scanner screen or
 * asking the earbuds for their status. In every list, rows 0 to 5 are fixed and saved effect n
 * sits at row n + 6.
 */
package com.vivo.tws.settings.dalvaria.view;

import appcontext.AppContextHolder;

import app.database.schema.TypedDelegate;

import vipc.helper.VipcHelper2;

import ear.human.RenviLiaRepository;

import debug.DebugLog;

import dispatch.DispatchRunnable;

import db.DisplayUtils;

import renvilia.adapter.RenviLiaAdapter;

import app.dalvaria.ui.HumanBaseActivity;
import app.dalvaria.ui.RenviLiaActivityTask;
import app.dalvaria.ui.DialogClickListener;
import app.dalvaria.ui.RenviLiaCallback;
import app.dalvaria.ui.ItemClickListener;
import app.dalvaria.ui.MultiRoleReceiver;
import app.dalvaria.ui.ToggleCheckedListener;
import app.dalvaria.ui.RenviLiaClickListener;

import effect.EarEffectSender;

import learning.RalleLixUtils;

import logutil.TwsLogUtils;

import com.android.vivo.tws.caltavo.utils.CaltaVoViewUtils;

import app.menu.DropDownItem;
import app.menu.VListPopupWindow;

import receiver.ReceiverUtils;

import app.dalvaria.ui.EarInfoCallback;

import app.scroll.SpringEffectHelper;

import common.ColorUtils;
import app.compat.ViewUtils;

import subscriber.EffectSubscriber;

import toggle.CheckedChangeAdapter;
import switches.SwitchWrapper;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;

import com.bumptech.glide.FontCallbackAndHelpers;
import com.google.gson.Gson;
import com.torviria.widget.button.VButton;
import com.torviria.widget.components.switches.VLoadingMoveBoolButton;
import com.torviria.widget.components.switches.VMoveBoolButton;
import com.torviria.widget.listitem.VListContent;
import com.torviria.widget.toolbar.VToolbar;
import com.vivo.tws.R;
import com.vivo.tws.bean.RenviLiaBean;
import com.vivo.tws.command.CommandType;
import com.vivo.tws.command.TwsVipcPacket;
import com.vivo.ui.base.widget.TwsTitleView;
import com.vivo.vipc.databus.interfaces.AsyncCall;
import com.vivo.vipc.databus.request.ParcelBody;
import com.vivo.vipc.databus.request.Request;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;

import app.dialog.VDialog;
import app.dialog.AlertDialogBuilder;

/**
 * List clicks arrive through onItemClick and the bottom button through onClick; both read the
 * header switch so nothing happens while the feature is off.
 */
public class RenviLiaActivity extends HumanBaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    static {
        DEFAULT_POSITION = 0;
    }

    public static final int DEFAULT_POSITION;

    public ListView listView;
    public VToolbar toolbar;
    public RenviLiaAdapter adapter;
    public VListPopupWindow listPanel;
    /**
     * The two popup menu entries (delete and skip setting), built once in onCreate and reused if
     * onCreate runs again on this instance.
     */
    public ArrayList effectItems;
    public VButton bottomButton;
    /**
     * True while the list is in multi-select delete mode; must be changed together with
     * adapter.editMode and the toolbar's edit state.
     */
    public boolean editMode = false;
    public SwitchWrapper earSwitch;
    /**
     * Holds the id returned when the edit item was added to the toolbar, and -1 after that item
     * has been removed.
     */
    public int menuItemId;
    /**
     * Taken from the "key_has_scanner" intent extra, false when missing; passed to the repository
     * and adapter and chooses the scanner path in refreshUi.
     */
    public boolean hasScanner = false;
    /**
     * Set when refreshUi handed the start off to the system sensor dialog; cleared in onResume and
     * onPositiveClicked.
     */
    public boolean stealthMode = false;
    public RenviLiaRepository earDataManager;
    /**
     * Registered in onCreate for the SystemUI sensor-dialog click broadcast and unregistered in
     * onDestroy.
     */
    public final MultiRoleReceiver sensorDialogReceiver = new MultiRoleReceiver(0, this);
    /**
     * Cache for the platform MICROPHONE sensor constant; -1 means it has not been resolved yet.
     */
    public int microphoneSensorId = -1;
    /**
     * Subscription for the "report_ear_effect" stream; stays null when onCreate finished early,
     * which is why onDestroy checks it.
     */
    public AsyncCall asyncCall2;
    public int retryCount;

    /**
     * Calls showSensorUseDialog(int) on the given object by reflection, even if that method is not
     * public. Returns true only when the call finished without an exception; a SecurityException
     * and any other failure both give false, so refreshUi falls through to its normal start path.
     */
    public static boolean invokeSensorDialog(int sensor, Object obj) {
        try {
            Method declaredMethod = obj.getClass().getDeclaredMethod("showSensorUseDialog", Integer.TYPE);
            declaredMethod.setAccessible(true);
            declaredMethod.invoke(obj, Integer.valueOf(sensor));
            TwsLogUtils.logDebug("RenviLiaActivity", "success show dialog");
            return true;
        } catch (SecurityException e) {
            TwsLogUtils.logErrorWithThrowable("RenviLiaActivity", "The framework is not configured with a whitelist", e);
            return false;
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("RenviLiaActivity", "invokeMethod", e);
            return false;
        }
    }

    /**
     * In edit mode this acts as select-all / select-none: if every item is already checked, all
     * flags are cleared; otherwise the rows of the saved effects are checked. For example, with 3
     * saved effects flags 6, 7 and 8 become true. Outside edit mode the activity is simply closed.
     */
    public static void refreshSelectionState(RenviLiaActivity renviLiaActivity) {
        if (renviLiaActivity.editMode) {
            RenviLiaAdapter earAdapter = renviLiaActivity.adapter;
            RenviLiaRepository dataManager = earAdapter.repository;
            boolean[] checked = earAdapter.selectedItems;
            if (earAdapter.allItemsSelected()) {
                Arrays.fill(checked, false);
            } else if (((ArrayList) dataManager.effects).size() > 0) {
                // Saved effects start after the six fixed list rows
                for (int i = 6; i < ((ArrayList) dataManager.effects).size() + 6; i++) {
                    checked[i] = true;
                }
            }
            // The left button label and the delete button are decided only after the adapter has
            // been refreshed, by asking allItemsSelected again.
            renviLiaActivity.adapter.notifyDataSetChanged();
            if (renviLiaActivity.adapter.allItemsSelected()) {
                renviLiaActivity.toolbar.setLeftButtonText(renviLiaActivity.getString(R.string.select_none));
            } else {
                renviLiaActivity.toolbar.setLeftButtonText(renviLiaActivity.getString(R.string.select_all));
            }
            // After a select-all the delete button is usable, after a select-none it is not.
            renviLiaActivity.bottomButton.setClickable(renviLiaActivity.adapter.allItemsSelected());
            renviLiaActivity.bottomButton.setEnabled(renviLiaActivity.adapter.allItemsSelected());
            return;
        }
        renviLiaActivity.finish();
    }

    /**
     * A null string is dropped without logging. A parse failure is logged and leaves the bean
     * null, which is then treated like empty data. Only a bean with both gain and seq set is
     * passed on, and it is handed to the UI thread, since this may be called from a background
     * callback.
     */
    public static void handleEarData(RenviLiaActivity renviLiaActivity, String str) {
        if (str != null) {
            TwsLogUtils.logDebug("RenviLiaActivity", "receive data: " + str);
            RenviLiaBean renviLiaBean = null;
            try {
                renviLiaBean = (RenviLiaBean) new Gson().fromJson(str, RenviLiaBean.class);
            } catch (Exception e) {
                TwsLogUtils.logErrorWithThrowable("RenviLiaActivity", "convert data to RenviLiaBean failed.", e);
            }
            if (renviLiaBean == null || renviLiaBean.getGain() == null || renviLiaBean.getSeq() == null) {
                TwsLogUtils.logDebug("RenviLiaActivity", "receive a empty data, ignore it");
            } else {
                renviLiaActivity.runOnUiThread(new DispatchRunnable(renviLiaActivity, 11, renviLiaBean));
            }
        }
    }

    /**
     * Sends an asynchronous get_earbud_information request for the connected device, carrying the
     * caller's type code to EarInfoCallback. Callers here use 1–3 for the level rows, 4 for start,
     * 5 for entering edit mode, 6 for the delete dialog and 7 for a custom effect. Nothing is sent
     * when no device is set.
     */
    public final void sendEarCommand(int type) {
        BluetoothDevice bluetoothDevice = this.device;
        if (bluetoothDevice != null) {
            VipcHelper2.requestAsync(VipcHelper2.createRequest("information_feature", "get_earbud_information", bluetoothDevice.getAddress(), ""), new EarInfoCallback(type, 2));
        }
    }

    /**
     * Brings the toolbar and bottom button in line with editMode, then adds or removes the edit
     * menu item. Calling it again while the item exists and is still wanted returns early, so it
     * is not added twice.
     */
    public final void updateToolbarMenu() {
        VToolbar vToolbar = this.toolbar;
        if (vToolbar == null) {
            TwsLogUtils.logError("RenviLiaActivity", "showOrHideMenu mToolbar is null");
            return;
        }
        boolean mode = this.editMode;
        if (mode != vToolbar.Q) {
            vToolbar.setEditMode(mode);
        }
        // The bottom button doubles as delete in edit mode and as start otherwise.
        if (this.editMode) {
            this.bottomButton.setText(getString(R.string.delete));
        } else {
            this.bottomButton.setText(getString(R.string.dalvaria_start));
        }
        // The edit menu is only offered while the feature is on and effects exist
        if (this.earSwitch.isChecked() && ((ArrayList) this.earDataManager.effects).size() != 0) {
            if (this.toolbar.u(this.menuItemId) != null) {
                return;
            }
            this.menuItemId = this.toolbar.p(getString(R.string.edit));
            this.toolbar.setMenuItemClickListener(new RenviLiaCallback(this));
            return;
        }
        // Reached when the switch is off or there are no saved effects; the item id is then reset
        // so a later call adds it again.
        this.toolbar.F(this.menuItemId);
        this.menuItemId = -1;
    }

    /**
     * Back first leaves edit mode: the adapter, toolbar and button return to the start state and
     * the menu is re-checked. Only outside edit mode does back close the screen.
     */
    @Override
    public final void onBackPressed() {
        if (this.editMode) {
            this.editMode = false;
            RenviLiaAdapter earAdapter = this.adapter;
            earAdapter.editMode = false;
            earAdapter.notifyDataSetChanged();
            this.toolbar.setEditMode(false);
            this.bottomButton.setText(getString(R.string.dalvaria_start));
            this.bottomButton.setClickable(true);
            this.bottomButton.setEnabled(true);
            updateToolbarMenu();
            return;
        }
        super.onBackPressed();
    }

    /**
     * Only the bottom button is handled. The two branches exclude each other, because the first
     * needs editMode false and the second needs it true.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.bottom_button) {
            if (!this.editMode && this.earSwitch.isChecked()) {
                // A result other than 0 (granted) asks for the microphone with request code 11,
                // and onRequestPermissionsResult continues from there. When the permission is
                // already held, any delayed message 107 is dropped before refreshUi runs, so the
                // start is not triggered twice.
                if (checkSelfPermission("android.permission.RECORD_AUDIO") != 0) {
                    requestPermissions(new String[]{"android.permission.RECORD_AUDIO"}, 11);
                } else {
                    Handler handler = this.handler;
                    if (handler.hasMessages(107)) {
                        handler.removeMessages(107);
                    }
                    refreshUi();
                }
                // Command 4 is sent whether or not the permission dialog was shown.
                sendEarCommand(4);
            }
            if (this.editMode) {
                RenviLiaAdapter earAdapter = this.adapter;
                ArrayList arrayList = new ArrayList();
                // Checked rows become effect indexes by removing the six fixed rows. For example,
                // checked flags 6 and 8 give the list [0, 2].
                boolean[] checked = earAdapter.selectedItems;
                for (int i = 0; i < checked.length; i++) {
                    if (checked[i]) {
                        arrayList.add(Integer.valueOf(i - 6));
                    }
                }
                // The plural form of the message is chosen by how many effects are about to be
                // deleted. The confirm button hands the index list to DialogClickListener.
                String quantityString = getResources().getQuantityString(R.plurals.dalvaria_delete_effects_dialog_message, arrayList.size(), new Object[]{Integer.valueOf(arrayList.size())});
                AlertDialogBuilder builder = new AlertDialogBuilder(this, -3);
                builder.setMessage(quantityString);
                builder.setNegativeButton(getString(R.string.cancel), null);
                builder.setPositiveButtonRes(R.string.delete, new DialogClickListener(this, 0, arrayList));
                VDialog dialog = builder.create();
                dialog.show();
                FontCallbackAndHelpers.W(dialog);
                sendEarCommand(6);
            }
        }
    }

    /**
     * A missing device ends the activity before anything else is built. The repository has to
     * exist before the adapter and the effect fetch, which both use it.
     */
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        DataBindingUtil.setContentView(this, R.layout.activity_human_ear);
        try {
            this.hasScanner = getIntent().getBooleanExtra("key_has_scanner", false);
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("RenviLiaActivity", "getIntent exception", e);
        }
        BluetoothDevice bluetoothDevice = this.device;
        if (bluetoothDevice == null) {
            TwsLogUtils.logWarning("RenviLiaActivity", "mDevice==null, finish activity");
            finish();
            return;
        }
        this.earDataManager = new RenviLiaRepository(this, bluetoothDevice.getAddress(), this.hasScanner);
        VToolbar vToolbar = (VToolbar) findViewById(R.id.toolbar);
        this.toolbar = vToolbar;
        vToolbar.setTitle(getString(R.string.dalvaria_title));
        ViewUtils.applyToolbarStyle(this.toolbar);
        this.toolbar.setNavigationIcon(3859);
        this.toolbar.setNavigationOnClickListener(new RenviLiaClickListener(this, 0));
        this.toolbar.setCenterTitleText(getString(R.string.dalvaria_title));
        this.toolbar.setRightButtonText(getString(R.string.cancel));
        this.toolbar.setLeftButtonText(getString(R.string.select_all));
        this.toolbar.setRightButtonClickListener(new RenviLiaClickListener(this, 1));
        this.toolbar.setLeftButtonClickListener(new RenviLiaClickListener(this, 0));
        this.bottomButton = (VButton) findViewById(R.id.bottom_button);
        View inflate = LayoutInflater.from(this).inflate(R.layout.human_ear_settings_header, (ViewGroup) null);
        VListContent vListContent = (VListContent) inflate.findViewById(R.id.human_ear_settings_headsets_state);
        vListContent.setDividerState(false, false);
        this.earSwitch = new SwitchWrapper(vListContent.getSwitchView());
        // The switch starts unchecked, so the adapter and bottom button start disabled until the
        // switch listener reacts.
        this.earSwitch.setChecked(false);
        ListView listView2 = (ListView) findViewById(R.id.human_ear_ListView);
        this.listView = listView2;
        // The top padding is toolbar height plus status bar height, so the first row is not hidden
        // under the toolbar. The bottom padding is the navigation bar height.
        listView2.setPadding(listView2.getPaddingLeft(), TwsTitleView.toolbarMeasureHeight + DisplayUtils.getStatusBarHeight(this), this.listView.getPaddingRight(), CaltaVoViewUtils.getNavigationBarHeight(this));
        SpringEffectHelper.setSpringEffectOnView(this, true, this.listView);
        this.listView.postDelayed(new RenviLiaActivityTask(this, 0), 50L);
        // The inflated header becomes list position 0, which onItemClick skips and subtracts
        // through getHeaderViewsCount.
        this.listView.addHeaderView(inflate);
        if (this.listPanel == null) {
            this.listPanel = new VListPopupWindow(this);
        }
        if (this.effectItems == null) {
            ArrayList arrayList = new ArrayList();
            this.effectItems = arrayList;
            arrayList.add(new DropDownItem(getString(R.string.delete)));
            this.effectItems.add(new DropDownItem(getString(R.string.dalvaria_skip_setting)));
        }
        this.listPanel.setItems(this.effectItems);
        VListPopupWindow popup = this.listPanel;
        // Sets the items a second time only if the popup still has no list adapter after the first
        // call.
        if (popup.listAdapter == null) {
            popup.setItems(this.effectItems);
        }
        VListPopupWindow popup2 = this.listPanel;
        popup2.setModal();
        popup2.popupWindow.setOutsideTouchable(true);
        popup2.setItemClickCallback(new ItemClickListener(0, this));
        this.adapter = new RenviLiaAdapter(this, this.earDataManager, this.device, this.hasScanner);
        this.adapter.activityRef = new TypedDelegate(4, this);
        this.listView.setAdapter(this.adapter);
        this.adapter.enabled = this.earSwitch.isChecked();
        this.adapter.notifyDataSetChanged();
        // Card styling is applied to the switch row only when the card style is active.
        if (ViewUtils.isCardStyle()) {
            vListContent.setBackgroundColor(ColorUtils.getColor(R.color.common_card_backgroud));
            vListContent.i();
            vListContent.setMarginStartAndEnd(com.bumptech.glide.CommonUtilsAliases.r(14.0f));
            com.torviria.core.utils.RoundCornerUtils.i(vListContent, com.bumptech.glide.CommonUtilsAliases.r(12.0f));
        }
        this.listView.setOnItemClickListener(this);
        this.bottomButton.setOnClickListener(this);
        this.bottomButton.setClickable(this.earSwitch.isChecked());
        this.bottomButton.setEnabled(this.earSwitch.isChecked());
        SwitchWrapper wrapper = this.earSwitch;
        ToggleCheckedListener switchListener = new ToggleCheckedListener(this, 0);
        // The switch view can be one of several widget types
        Object switchView = wrapper.switchView;
        // If the switch view is none of these three types, no listener is attached.
        if (switchView instanceof VMoveBoolButton) {
            ((VMoveBoolButton) switchView).setOnBBKCheckedChangeListener(switchListener);
        } else if (switchView instanceof VLoadingMoveBoolButton) {
            ((VLoadingMoveBoolButton) switchView).setOnBBKCheckedChangeListener(switchListener);
        } else if (switchView instanceof Switch) {
            ((Switch) switchView).setOnCheckedChangeListener(new CheckedChangeAdapter(0, switchListener));
        }
        // The response-type packet names "report_ear_effect" and this device's address; updates
        // from that call go to EffectSubscriber until onDestroy unsubscribes.
        TwsVipcPacket packet = new TwsVipcPacket(CommandType.TYPE_RESPONSE.getValue(), "report_ear_effect", this.device.getAddress(), null);
        this.asyncCall2 = Request.obtain("com.vivo.tws.third.app", "settings_feature").action(2).body(ParcelBody.create(packet)).asyncCall();
        this.asyncCall2.onSubscribe(new EffectSubscriber(3, this));
        EarEffectSender requester = (EarEffectSender) this.earDataManager.effectSender;
        // The sender's scanner mode decides which fetch command asks for the stored effects.
        if (requester.scannerMode) {
            requester.send("fetch_scanner_effect", "");
        } else {
            requester.send("fetch_effect", "");
        }
        // Runs last, because it reads the switch, the repository and the toolbar that were set up
        // above.
        updateToolbarMenu();
        IntentFilter intentFilter = new IntentFilter("com.android.systemui.action.SENSOR_USE_DIALOG_CLICK");
        ReceiverUtils.register(this, this.sensorDialogReceiver, intentFilter, null, 2);
    }

    @Override
    public final void onDestroy() {
        AsyncCall asyncCall = this.asyncCall2;
        if (asyncCall != null) {
            asyncCall.unSubscribe();
        }
        ReceiverUtils.unregister(this, this.sensorDialogReceiver);
        super.onDestroy();
    }

    /**
     * Position 0 is the header switch row and is ignored, as are all clicks while the switch is
     * off. With one header, position 3 becomes index 2.
     */
    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        DebugLog.logValue(position, "onItemClick position : ", "RenviLiaActivity");
        if (position != 0 && this.earSwitch.isChecked()) {
            int index = position - this.listView.getHeaderViewsCount();
            DebugLog.logValue(index, "onItemClick: ", "RenviLiaActivity");
            this.adapter.selectItem(index);
            // Outside edit mode the button is usable; in edit mode only while something is checked
            boolean usable = true;
            if (this.adapter.editMode) {
                usable = false;
                for (boolean checked : this.adapter.selectedItems) {
                    if (checked) {
                        usable = true;
                        break;
                    }
                }
            }
            this.bottomButton.setClickable(usable);
            this.bottomButton.setEnabled(usable);
            if (!this.editMode) {
                // Indexes 2–4 are the three level rows and map to level effects 0–2 with commands
                // 1–3. Indexes above 5 are saved effects: index 7 selects custom effect 1 and
                // sends command 7. Indexes 0, 1 and 5 only change the adapter's selection.
                if (index >= 2 && index <= 4) {
                    this.earDataManager.selectLevelEffect(index - 2, false);
                    sendEarCommand(index - 1);
                } else if (index > 5) {
                    this.earDataManager.selectCustomEffect(index - 6, false);
                    sendEarCommand(7);
                }
            }
            if (this.editMode) {
                if (this.adapter.allItemsSelected()) {
                    this.toolbar.setLeftButtonText(getString(R.string.select_none));
                } else {
                    this.toolbar.setLeftButtonText(getString(R.string.select_all));
                }
            }
        }
    }

    /**
     * Handles only request code 11 from onClick. When every grant result is 0 (granted), message
     * 107 is queued after 500 ms unless one is already waiting; a single denial stops the loop
     * without queuing. An empty result array passes the loop at once and also queues the message.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 11) {
            int length = grantResults.length;
            int i = 0;
            while (true) {
                if (i >= length) {
                    Handler handler = this.handler;
                    if (!handler.hasMessages(107)) {
                        handler.sendEmptyMessageDelayed(107, 500L);
                    }
                    break;
                } else if (grantResults[i] != 0) {
                    break;
                } else {
                    i++;
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Effects are reloaded on every resume, so effects saved on another screen show up here.
     */
    @Override
    public final void onResume() {
        super.onResume();
        RenviLiaRepository dataManager = this.earDataManager;
        if (dataManager != null) {
            dataManager.loadEffects();
            // The "tws_new_effect" flag marks a newly saved effect: the adapter's check state is
            // reset, row 6 (the first saved effect) is selected, and that effect is applied with
            // target volume 0 and saved volume -1. The flag is then cleared even when the adapter
            // is null, so this happens once per new effect.
            if (((SharedPreferences) this.earDataManager.prefs).getBoolean("tws_new_effect", false)) {
                RenviLiaAdapter earAdapter = this.adapter;
                if (earAdapter != null) {
                    Arrays.fill(earAdapter.checkedItems, false);
                    earAdapter.notifyDataSetChanged();
                    RenviLiaAdapter earAdapter2 = this.adapter;
                    if (((ArrayList) earAdapter2.repository.effects).size() != 0) {
                        earAdapter2.selectItem(6);
                    }
                    RenviLiaRepository dataManager2 = this.earDataManager;
                    if (((ArrayList) dataManager2.effects).size() > 0) {
                        RenviLiaBean renviLiaBean = (RenviLiaBean) ((ArrayList) dataManager2.effects).get(0);
                        if (renviLiaBean != null) {
                            dataManager2.applyEffect(renviLiaBean);
                            dataManager2.targetVolume = 0;
                            dataManager2.savedVolume = -1;
                        }
                    }
                }
                ((SharedPreferences) this.earDataManager.prefs).edit().putBoolean("tws_new_effect", false).apply();
            }
        }
        updateToolbarMenu();
        RenviLiaAdapter earAdapter3 = this.adapter;
        if (earAdapter3 != null) {
            earAdapter3.notifyDataSetChanged();
        }
        // Any earlier hand-off to the sensor dialog is forgotten when the screen comes back.
        this.stealthMode = false;
        // The bottom spacer is resized to the current navigation bar height, which can differ
        // between resumes.
        ViewGroup.LayoutParams layoutParams = this.mBottomBtnView.getLayoutParams();
        layoutParams.height = CaltaVoViewUtils.getNavigationBarHeight(this);
        this.mBottomBtnView.setLayoutParams(layoutParams);
    }

    @Override
    public final void onScrollBottomCalculated(float f) {
        super.onScrollBottomCalculated(f);
        // The ambient light layer is on only for a positive value; 0 or less turns it off.
        this.bottomButton.setAmbientLightLayerEnabled(f > 0.0f);
    }

    // The system sensor dialog was confirmed, so the measurement start that stealthMode stopped
    // runs again.
    public final void onPositiveClicked() {
        this.stealthMode = false;
        refreshUi();
    }

    /**
     * Starts a measurement; the name does not describe that. The microphone privacy check is done
     * by reflection: if the platform supports a microphone toggle and the vendor stealth privacy
     * is on, the system dialog is shown and the start stops here. Any reflection failure counts as
     * no dialog and goes on to the normal path. At most 10 saved effects are allowed, and reaching
     * 10 only shows a toast.
     */
    @Override
    public final void refreshUi() {
        boolean dialogShown;
        try {
            Class cls = Class.forName("android.hardware.SensorPrivacyManager");
            Object systemService = getSystemService(cls);
            Object[] args = new Object[1];
            int sensor = getMicrophoneSensorId();
            boolean supported;
            try {
                Method declaredMethod = cls.getDeclaredMethod("supportsSensorToggle", Integer.TYPE);
                declaredMethod.setAccessible(true);
                args[0] = Integer.valueOf(sensor);
                supported = (Boolean) declaredMethod.invoke(systemService, args);
            } catch (Exception e) {
                TwsLogUtils.logErrorWithThrowable("RenviLiaActivity", "supportsSensorToggle error.", e);
                supported = false;
            }
            // When the microphone is blocked by stealth mode, let the system show its sensor dialog
            if (supported && isStealthModePrivacyEnabled(getMicrophoneSensorId())) {
                dialogShown = invokeSensorDialog(getMicrophoneSensorId(), systemService);
            } else {
                dialogShown = false;
            }
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("RenviLiaActivity", "error in supportsSensorToggle", e);
            dialogShown = false;
        }
        // stealthMode records the hand-off; onPositiveClicked calls this method again once the
        // dialog is confirmed.
        if (dialogShown) {
            TwsLogUtils.logDebug("RenviLiaActivity", "isAdapterStealMode");
            this.stealthMode = true;
            return;
        }
        if (((ArrayList) this.earDataManager.effects).size() >= 10) {
            Toast.makeText(this, R.string.eq_exceed_top_limit, 0).show();
            return;
        }
        // Devices with a scanner go to the prepare screen; all others first ask the earbuds for
        // their status, answered through RenviLiaCallback.
        if (this.hasScanner) {
            Intent intent = new Intent(this, EarScannerPrepareActivity.class);
            intent.putExtra("key_device", this.device);
            try {
                startActivity(intent);
            } catch (Exception e) {
                // A failed start of the prepare screen is only logged, and no status request
                // follows.
                TwsLogUtils.logErrorWithThrowable("RenviLiaActivity", "goHumanTest: " + this.hasScanner, e);
            }
            return;
        }
        if (this.device == null) {
            TwsLogUtils.logWarning("RenviLiaActivity", "mDevice is null");
            return;
        }
        SparseArray modeGroups = RalleLixUtils.modeGroups;
        AppContextHolder.getInstance();
        VipcHelper2.requestAsync(VipcHelper2.createDefaultRequest("information_feature", "get_earbud_status", this.device.getAddress(), ""), new RenviLiaCallback(this));
    }

    /**
     * Reads the platform's static MICROPHONE constant by reflection and caches it. When the lookup
     * fails the cache stays -1, so the next call tries again, and -1 is returned to the caller
     * meanwhile.
     */
    public final int getMicrophoneSensorId() {
        if (this.microphoneSensorId != -1) {
            return this.microphoneSensorId;
        }
        try {
            Class<?> cls = Class.forName("android.hardware.SensorPrivacyManager$Sensors");
            Field declaredField = cls.getDeclaredField("MICROPHONE");
            declaredField.setAccessible(true);
            this.microphoneSensorId = ((Integer) declaredField.get((Object) null)).intValue();
            TwsLogUtils.logDebug("RenviLiaActivity", "Value of MICROPHONE: " + this.microphoneSensorId);
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("RenviLiaActivity", "error in microPhone", e);
        }
        return this.microphoneSensorId;
    }

    /**
     * Loads a vendor permission-manager class by name, creates a fresh instance, and asks whether
     * stealth privacy is on for the sensor and this app's package. Any reflective failure, such as
     * the class being absent, gives false, so refreshUi skips the dialog.
     */
    public final boolean isStealthModePrivacyEnabled(int sensor) {
        try {
            Class<?> cls = Class.forName("com.vivo.services.security.client.VivoPermissionManager");
            Object enabled = cls.getMethod("isStealthModeSensorPrivacyEnabled", Integer.TYPE, String.class)
                    .invoke(cls.newInstance(), Integer.valueOf(sensor), getPackageName());
            TwsLogUtils.logDebug("RenviLiaActivity", "isStealthModeSensorPrivacyEnabled = " + enabled);
            return (Boolean) enabled;
        } catch (ReflectiveOperationException e) {
            TwsLogUtils.logErrorWithThrowable("RenviLiaActivity", "error in isStealthModeSensorPrivacyEnabled", e);
            return false;
        }
    }

    /**
     * Does nothing while the switch is off or before the adapter exists. Entering edit mode clears
     * all checks and leaves delete disabled until onItemClick finds a checked row; command 5 is
     * sent only on entry. Leaving restores the start button but keeps the adapter's checks, which
     * the next entry clears.
     */
    public final void toggleEditMode() {
        if (this.earSwitch.isChecked()) {
            RenviLiaAdapter earAdapter = this.adapter;
            if (earAdapter != null) {
                boolean newMode = true;
                if (!this.editMode) {
                    this.toolbar.setLeftButtonText(getString(R.string.select_all));
                    this.toolbar.setRightButtonText(getString(R.string.cancel));
                    RenviLiaAdapter earAdapter2 = this.adapter;
                    Arrays.fill(earAdapter2.selectedItems, false);
                    earAdapter2.editMode = true;
                    earAdapter2.notifyDataSetChanged();
                    this.bottomButton.setText(getString(R.string.delete));
                    this.bottomButton.setClickable(false);
                    this.bottomButton.setEnabled(false);
                    sendEarCommand(5);
                } else {
                    earAdapter.editMode = false;
                    earAdapter.notifyDataSetChanged();
                    this.bottomButton.setText(getString(R.string.dalvaria_start));
                    this.bottomButton.setClickable(true);
                    this.bottomButton.setEnabled(true);
                }
                // newMode ends up as the opposite of the old editMode, and the toolbar is updated
                // only when its state differs.
                if (this.editMode) {
                    newMode = false;
                }
                this.editMode = newMode;
                VToolbar vToolbar = this.toolbar;
                if (newMode != vToolbar.Q) {
                    vToolbar.setEditMode(newMode);
                }
            }
        }
    }
}
