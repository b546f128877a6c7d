/*
 * Listens to a switch whose meaning depends on mode. Any nonzero mode stores the checked value as
 * a boolean preference on SettingActivity, while mode 0 enables or disables the effect list of
 * RenviLiaActivity. Turning the switch on re-applies the first checked adapter row through the
 * repository. Turning it off leaves edit mode and clears the current effect. Both mode-0 paths
 * then pass the new enabled flag to the adapter and refresh the toolbar menu.
 */
package app.dalvaria.ui;

import app.json.CommonUtils;
import com.torviria.widget.components.switches.VMoveBoolButton;
import com.vivo.tws.settings.dalvaria.view.RenviLiaActivity;
import com.vivo.ui.base.widget.TwsBaseActivity;
import com.vivo.weldezo.settings.SettingActivity;
import ear.human.RenviLiaRepository;
import renvilia.adapter.RenviLiaAdapter;
import log.LogHelper;

// 开关按钮的切换监听器：mode 为 0 时对应 RenviLiaActivity，否则对应 SettingActivity
public final class ToggleCheckedListener implements VMoveBoolButton.OnCheckedChangeListener {
    public final int mode;
    public final TwsBaseActivity target;

    public ToggleCheckedListener(TwsBaseActivity target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(VMoveBoolButton buttonView, boolean checked) {
        if (mode != 0) {
            // SettingActivity 的处理
            CommonUtils.putBooleanPref("tws_devices_update_data_wlan_auto_download", checked, (SettingActivity) target);
            return;
        }

        // 先转型为HumanEarActivity，再调用其特有方法
        RenviLiaActivity activity = (RenviLiaActivity) target;
        if (checked) {
            activity.bottomButton.setClickable(true);
            activity.bottomButton.setEnabled(true);
            activity.listView.setEnabled(true);
            RenviLiaAdapter adapter = activity.adapter;
            if (adapter != null) {
                RenviLiaRepository repository = adapter.repository;
                for (int i = 0; i < adapter.checkedItems.length; i++) {
                    if (adapter.checkedItems[i]) {
                        LogHelper.logValue(i, "selected item is: ", "RenviLiaAdapter");
                        // Rows 2 to 4 map to level effects 0 to 2, and rows from 6 up map to
                        // custom effects, so row 7 selects custom effect 1. Rows 0, 1 and 5 select
                        // nothing but still end the search.
                        if (i >= 2 && i <= 4) {
                            repository.selectLevelEffect(i - 2, true);
                        } else if (i >= 6) {
                            repository.selectCustomEffect(i - 6, true);
                        }
                        // 只处理第一个选中项
                        break;
                    }
                }
            }
        } else {
            activity.editMode = false;
            activity.earDataManager.clearEffect();
            activity.bottomButton.setClickable(false);
            activity.bottomButton.setEnabled(false);
            activity.toolbar.setEditMode(false);
        }
        RenviLiaAdapter adapter = activity.adapter;
        if (adapter != null) {
            adapter.enabled = checked;
            adapter.notifyDataSetChanged();
            RenviLiaAdapter adapter2 = activity.adapter;
            // The adapter's edit mode is reset to false in both branches, after enabled has been
            // applied.
            adapter2.editMode = false;
            adapter2.notifyDataSetChanged();
        }
        activity.updateToolbarMenu();
    }
}
