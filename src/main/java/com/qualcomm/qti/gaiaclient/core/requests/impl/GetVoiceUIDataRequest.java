/*
 * Triggers a fetch of all Voice UI data by looking up the VOICE_UI plugin and calling fetchAll on
 * it. The listener gets a null completion once the call returns, or a null error if no plugin is
 * registered.
 */
package com.qualcomm.qti.gaiaclient.core.requests.impl;

import android.content.Context;
import android.support.annotation.NonNull;

import com.qualcomm.qti.gaiaclient.core.gaia.Feature;
import com.qualcomm.qti.gaiaclient.core.gaia.GaiaProtocolClient;
import com.qualcomm.qti.gaiaclient.core.gaia.clients.common.VoiceUIClient;
import com.qualcomm.qti.gaiaclient.core.requests.common.Request;
import com.qualcomm.qti.gaiaclient.core.requests.common.RequestListener;
import com.qualcomm.qti.gaiaclient.core.requests.common.RequestType;

/**
 * <p>Class representing a request to get VoiceUI data.</p>
 *
 */
public class GetVoiceUIDataRequest extends Request<Void, Void, Void> {

    public GetVoiceUIDataRequest(RequestListener<Void, Void, Void> callback) {
        super(RequestType.FETCH_VOICE_UI_DATA, callback);
    }

    @Override
    public void run(@NonNull Context context) {
        // The cast assumes the plugin under Feature.VOICE_UI implements VoiceUIClient, and any
        // other type would throw ClassCastException.
        final VoiceUIClient voiceUIClient = (VoiceUIClient) GaiaProtocolClient.getPlugin(Feature.VOICE_UI);
        if(voiceUIClient != null){
            voiceUIClient.fetchAll();
            onComplete(null);
        } else {
            onError(null);
        }
    }

    @Override
    protected void onEnd() {

    }

}
