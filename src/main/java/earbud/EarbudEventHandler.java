/*
 * Reacts to earbud traffic. It claims command 626 as handled and logs a note. On each ping state
 * event, it clears two quick-start mode flags in multi-process storage whenever the earbud state
 * is missing or not connected.
 */
package earbud;

import datahandler.DataHandlerHelper;
import listener.EarbudResponseListener;

import util.LogHelper;

import app.compat.MMKVUtil;

import app.device2.EarbudState;

import app.protocol3.V1V2Packet;

import org.greenrobot.eventbus.Subscribe;

import logutil.TwsLogUtils;

public final class EarbudEventHandler implements EarbudResponseListener {
    private static final String TAG = "EarbudEventHandler";
    public DataHandlerHelper dataHandlerHelper;

    public EarbudEventHandler() {
    }

    @Override
    public final boolean handleEarbudResponse(V1V2Packet packet) {
        int command = packet.command;
        // Returning true marks this packet as handled; every other command returns false.
        if (626 == command) {
            TwsLogUtils.logDebug(TAG, "handleEarbudResponse " + command + " third app not support quicktasks");
            return true;
        }
        return false;
    }

    @Subscribe
    public final void onGaiaPingEvent(EarbudState earbudState) {
        // A null event is logged and then treated the same as a disconnected earbud.
        boolean connect = false;
        if (earbudState == null) {
            TwsLogUtils.logDebug(TAG, "onGaiaPingEvent event is null!");
        }
        if (earbudState != null) {
            if (earbudState.connected) {
                connect = true;
            }
        }

        LogHelper.w("onGaiaPingEvent isConnect = ",TAG,connect);
        // Only the disconnected case writes, and a connected ping leaves both flags as they are.
        if (!connect) {
            MMKVUtil.putMultiProcessBoolean("key_shortcut_immersive_mode_status", "mmkv_mmapid_quick_start", false);
            MMKVUtil.putMultiProcessBoolean("key_shortcut_sleep_aid_mode_status", "mmkv_mmapid_quick_start", false);
        }
    }
}
