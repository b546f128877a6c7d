/*
 * Stand-in for the binding to the nuwa card engine, which renders a producer's nuwa layout file
 * with its JSON content on the phone. The engine is not in this tree and not served. This keeps
 * one card view per unique id in the parent, holding the card's layout path and content as its
 * tag, and releases them as asked.
 */
package com.vivo.vipc.internal.consumer.nuwa;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.vivo.vipc.common.database.entity.NotificationTableEntity;
import com.vivo.vipc.common.database.entity.RegisterTableEntity;
import com.vivo.vipc.consumer.api.NuwaView;
import com.vivo.vipc.internal.consumer.NuwaApi;
import com.vivo.vipc.livedata.LiveData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NuwaApiImpl implements NuwaApi {
    private final Context mContext;
    private final Map<Long, NuwaView> mCards = new HashMap<>();

    public NuwaApiImpl(Context context) {
        mContext = context;
    }

    private synchronized NuwaView bind(Context context, ViewGroup parent, long id, String layoutPath, String content) {
        NuwaView view = new NuwaView(context != null ? context : mContext);
        view.setTag(new String[]{layoutPath, content});
        if (parent != null) {
            parent.addView(view);
        }
        NuwaView old = mCards.put(id, view);
        if (old != null && old != view) {
            detach(old);
        }
        return view;
    }

    private static void detach(View view) {
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    @Override
    public View createAndBindCard(Context context, ViewGroup parent, RegisterTableEntity module, NotificationTableEntity notification) {
        return bind(context, parent, notification.mId, module.mNuwaLayoutPath, notification.mNuwaJsonContent);
    }

    @Override
    public NuwaView createAndBindCard(Context context, ViewGroup parent, LiveData liveData) {
        Long id = liveData.getId();
        return bind(context, parent, id == null ? -1L : id, liveData.getNuwaLayoutPath(), liveData.getDataAsString());
    }

    @Override
    public synchronized void updateCardContent(NotificationTableEntity notification) {
        NuwaView view = mCards.get(notification.mId);
        if (view != null) {
            String[] tag = (String[]) view.getTag();
            view.setTag(new String[]{tag[0], notification.mNuwaJsonContent});
        }
    }

    @Override
    public synchronized void releaseAllCards() {
        for (NuwaView view : mCards.values()) {
            detach(view);
        }
        mCards.clear();
    }

    @Override
    public synchronized void releaseOtherCardsExcept(long uniqueId) {
        for (Long id : new ArrayList<>(mCards.keySet())) {
            if (id != uniqueId) {
                releaseCard(id);
            }
        }
    }

    @Override
    public synchronized void releaseCard(long uniqueId) {
        NuwaView view = mCards.remove(uniqueId);
        if (view != null) {
            detach(view);
        }
    }

    @Override
    public void dispose() {
        releaseAllCards();
    }
}
