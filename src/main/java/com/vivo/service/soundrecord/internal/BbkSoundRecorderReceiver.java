/*
 * Broadcast receiver that logs every incoming intent. For the record-state action it also reads
 * the currentState extra, fetches the skills helper from the adapter service singleton, and logs
 * the state.
 */
package com.vivo.service.soundrecord.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.vivo.tws.weldezo.service.VivoAdapterService;

import logutil.TwsLogUtils;
import com.android.vivo.tws.weldezo.skills.SkillsHelper;

public final class BbkSoundRecorderReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        TwsLogUtils.logDebug("BbkSoundRecoderReceiver", "onReceive ACTION_RECORD_STATE currentState");
        // A null intent or any other action gets only the log line above.
        if (intent != null && "vivo.intent.action.SEND_RECORD_STATE".equals(intent.getAction())) {
            // An intent without this extra yields -1.
            int currentState = intent.getIntExtra("currentState", -1);
            SkillsHelper soundRecorderManager = VivoAdapterService.getInstance().skillsHelper;
            TwsLogUtils.logDebug("BbkSoundRecoderReceiver", "onReceive ACTION_RECORD_STATE currentState : " + currentState + " soundRecordManager == null -> true");
        }
    }
}
