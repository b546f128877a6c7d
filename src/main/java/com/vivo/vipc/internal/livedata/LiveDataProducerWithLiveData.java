package com.vivo.vipc.internal.livedata;

import android.content.ContentValues;
import android.content.Context;

import com.vivo.vipc.livedata.LiveData;
import com.vivo.vipc.livedata.LiveDataProducer;
import com.vivo.vipc.livedata.NuwaViewMeta;

/**
 * A producer whose produce() answers with live data the app already has, pushed through the
 * producer manager; everything else comes from the registered producer.
 */
public class LiveDataProducerWithLiveData extends LiveDataProducer {
    private final LiveDataProducer mProducer;
    private final LiveData mLiveData;

    public LiveDataProducerWithLiveData(LiveDataProducer producer, LiveData liveData) {
        mProducer = producer;
        mLiveData = liveData;
        setEncryptFlag(producer.isEncryptEnable());
    }

    @Override
    public String getSchema() {
        return mProducer.getSchema();
    }

    @Override
    public LiveData produce(Context context, int cmd, ContentValues extras) {
        return mLiveData;
    }

    @Override
    public int getVersion() {
        return mProducer.getVersion();
    }

    @Override
    public NuwaViewMeta getNuwaViewMeta(Context context, int cmd) {
        return mProducer.getNuwaViewMeta(context, cmd);
    }
}
