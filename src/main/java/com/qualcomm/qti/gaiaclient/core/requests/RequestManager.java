package com.qualcomm.qti.gaiaclient.core.requests;

import android.content.Context;
import android.support.annotation.NonNull;

import com.qualcomm.qti.gaiaclient.core.requests.common.Request;

/**
 * Class used to manage requests.
 *
 */
public interface RequestManager {

    /**
     * Method used to request the requested data.
     * @param context the context.
     * @param request request to run with this context.
     */
    void request(@NonNull final Context context, final Request<?, ?, ?> request);
}
