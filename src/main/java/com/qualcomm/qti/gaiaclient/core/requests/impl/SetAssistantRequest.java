package com.qualcomm.qti.gaiaclient.core.requests.impl;

import android.content.Context;
import android.support.annotation.NonNull;

import com.qualcomm.qti.gaiaclient.core.gaia.Feature;
import com.qualcomm.qti.gaiaclient.core.gaia.GaiaProtocolClient;
import com.qualcomm.qti.gaiaclient.core.gaia.clients.common.VoiceUIClient;
import com.qualcomm.qti.gaiaclient.core.gaia.data.VoiceAssistant;
import com.qualcomm.qti.gaiaclient.core.requests.common.RequestListener;
import com.qualcomm.qti.gaiaclient.core.requests.common.RequestType;
import com.qualcomm.qti.gaiaclient.core.requests.common.SetRequest;

/**
 * Request to set the {@link VoiceAssistant} on the connected device.
 */
public class SetAssistantRequest extends SetRequest<VoiceAssistant>
{
    /**
     * Creates a new instance.
     * @param value The Voice Assistant to set.
     * @param listener The Observer of this request.
     */
    public SetAssistantRequest(@NonNull VoiceAssistant value, RequestListener<VoiceAssistant, Void, Void> listener) {
        super(RequestType.SET_ASSISTANT, listener, value);
    }

    @Override
    public void run(@NonNull Context context)
    {
        // Without a VOICE_UI plugin the request ends with onError(null) and nothing is sent.
        VoiceUIClient client = (VoiceUIClient) GaiaProtocolClient.getPlugin(Feature.VOICE_UI);
        if (null != client) {
            VoiceAssistant value = getValue();
            client.setSelectedAssistant(value);
            // Completes right after setSelectedAssistant returns and passes no result data.
            onComplete(null);
        }
        else
        {
            onError(null);
        }
    }

    @Override
    protected void onEnd()
    {}
}
