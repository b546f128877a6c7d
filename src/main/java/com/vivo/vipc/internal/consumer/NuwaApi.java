package com.vivo.vipc.internal.consumer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.vivo.vipc.common.database.entity.NotificationTableEntity;
import com.vivo.vipc.common.database.entity.RegisterTableEntity;
import com.vivo.vipc.consumer.api.NuwaView;
import com.vivo.vipc.livedata.LiveData;

/**
 * Builds the nuwa cards of notifications and live data, and releases them by their unique id
 * (the notification or live data row id).
 */
public interface NuwaApi {

    View createAndBindCard(Context context, ViewGroup parent, RegisterTableEntity module, NotificationTableEntity notification);

    NuwaView createAndBindCard(Context context, ViewGroup parent, LiveData liveData);

    void updateCardContent(NotificationTableEntity notification);

    void releaseAllCards();

    void releaseOtherCardsExcept(long uniqueId);

    void releaseCard(long uniqueId);

    void dispose();
}
