/*
 * Background IntentService that turns incoming intents into events: it reads a command and an
 * optional parameter from the extras, logs both, and posts them as a CommandParams through
 * ProxyFactory.postEvent.
 */
package com.vivo.commonbase.service;

import android.app.IntentService;
import android.content.Intent;

import app.device2.CommandParams;

import annotations.ProxyFactory;

import logutil.TwsLogUtils;

public final class EventForwardService extends IntentService {
    public EventForwardService() {
        super("EventForwardService");
    }

    @Override // android.app.IntentService
    public final void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String command = intent.getStringExtra("extra_command");
        String param = intent.getStringExtra("extra_param");
        // A missing parameter becomes an empty string, so the posted event never carries a null
        // param.
        if (param == null) {
            param = "";
        }
        TwsLogUtils.logInfo("EventForwardService", "onHandleIntent, command=" + command + ", param=" + param);
        // A null or empty command is logged but not forwarded.
        if (command == null || command.length() == 0) {
            return;
        }
        ProxyFactory.postEvent(new CommandParams(command, param));
    }
}
