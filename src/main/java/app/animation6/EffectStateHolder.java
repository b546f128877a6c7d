package app.animation6;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import app.menu.DropDownItem;
import app.menu.VListPopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * State holder shared by several owners; kind tells which fields are in use. 0 holds an effect's
 * animation groups by id and the dispatcher that plays them, 1 a popup menu and its items, 2 the
 * device and cached ear info of the hearing settings.
 */
public final class EffectStateHolder {
    public final int kind;

    // kind 0: HashMap<Integer, AnimationGroup> and the AnimationDispatcher.
    public Object groups;
    public Object animDispatcher;

    // kind 1: the VListPopupWindow and the ArrayList<DropDownItem> it shows.
    public Object popupWindow;
    public Object items;

    // kind 2: the BluetoothDevice and its last SimpleEarInfo.
    public Object device;
    public Object earInfo;

    public EffectStateHolder(int kind) {
        this.kind = kind;
        if (kind == 0) {
            this.groups = new HashMap<Integer, AnimationGroup>();
            this.animDispatcher = new AnimationDispatcher();
        }
    }

    public EffectStateHolder(Context context) {
        this.kind = 1;
        this.popupWindow = new VListPopupWindow(context);
        this.items = new ArrayList<DropDownItem>();
    }

    public EffectStateHolder(BluetoothDevice device) {
        this.kind = 2;
        this.device = device;
    }

    /**
     * Adds the entry to group id, creating the group on first use.
     */
    public final void add(int id, AnimationEntry entry) {
        HashMap<Integer, AnimationGroup> map = (HashMap<Integer, AnimationGroup>) this.groups;
        AnimationGroup group = map.get(id);
        if (group == null) {
            group = new AnimationGroup(id);
            group.owner = this;
            map.put(id, group);
        }
        group.animations.add(entry);
    }

    /**
     * Replaces the popup's items with a copy of the list, so the caller may keep editing its own.
     */
    public final void setItems(List<DropDownItem> newItems) {
        ArrayList<DropDownItem> list = (ArrayList<DropDownItem>) this.items;
        list.clear();
        list.addAll(newItems);
        ((VListPopupWindow) this.popupWindow).setItems(list);
    }
}
