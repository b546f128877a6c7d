/*
 * Writes the response body as UTF-8 to domains/com.vivo.upgradelibrary under the app's files
 * directory. Opening the stream without append replaces any earlier content.
 */
package com.vivo.upgradelibrary.task;

import android.content.Context;

import com.vivo.upgradelibrary.common.log.Logger2;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Keeps the config center's answer (the server domains, {"metadatas":[{"key":...,"value":...}]})
 * as the app's domains file, which ServerDomainRepo reads.
 */
public final class ConfigRequestCallback {

    public void onResult(String body) {
        Context context = ModuleBridgeHolder.config.getContext();
        if (context == null || body == null) {
            return;
        }
        File dir = new File(context.getFilesDir(), "domains");
        // The directory is created when it is missing. If that fails, the answer is dropped
        // without a log line.
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        // try-with-resources closes the stream even when the write throws.
        try (FileOutputStream output = new FileOutputStream(new File(dir, "com.vivo.upgradelibrary"))) {
            output.write(body.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            Logger2.error("ConfigCenterTask", "save config failed:" + e);
        }
    }
}
