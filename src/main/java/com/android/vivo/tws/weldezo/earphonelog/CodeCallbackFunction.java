/*
 * Last step after a log code has been requested. A non-empty code is written with
 * FileUtils2.writeLogCode, and then the handler receives the code, which may be null or empty,
 * together with the userReport flag. As a Function it expects its input to be a String.
 */
package com.android.vivo.tws.weldezo.earphonelog;

import android.text.TextUtils;

import app.jovi.FileUtils2;

import java.util.function.Function;

public final class CodeCallbackFunction implements Function {
    public final boolean userReport;
    public final UploadResultCallback handler;

    public CodeCallbackFunction(UploadResultCallback handler, boolean userReport) {
        this.handler = handler;
        this.userReport = userReport;
    }

    private Void apply(String logCode) {
        if (!TextUtils.isEmpty(logCode)) {
            FileUtils2.writeLogCode(logCode);
        }

        // Runs even for a null or empty code, so the handler is called in every case.
        this.handler.onUploadResult(logCode, this.userReport);
        return null;
    }

    private Object handleCode(Object value) {
        String code = (String) value;
        return apply(code);
    }

    /**
     * The cast in handleCode throws ClassCastException if the input is not a String.
     */
    @Override
    public final Object apply(Object objects) {
        return this.handleCode(objects);
    }
}
