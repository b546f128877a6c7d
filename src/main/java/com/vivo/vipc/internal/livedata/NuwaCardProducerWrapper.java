/*
 * Wraps another LiveDataProducer and delegates version, schema, view meta and production to it,
 * adding layout-path handling around produce. Before delegating, produce looks up the layout path
 * from the wrapped producer's NuwaViewMeta for the cmd and asks LiveDataMananger to prepare that
 * path's resources. Afterwards it stamps the path onto the result and rejects a NuwaJsonContent
 * payload that has no path.
 */
package com.vivo.vipc.internal.livedata;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.vivo.vipc.livedata.LiveData;
import com.vivo.vipc.livedata.LiveDataProducer;
import com.vivo.vipc.livedata.NuwaViewMeta;
import com.vivo.vipc.producer.api.NuwaJsonContent;

public class NuwaCardProducerWrapper extends LiveDataProducer {

    protected LiveDataProducer producer;

    public NuwaCardProducerWrapper(LiveDataProducer producer) {
        this.producer = producer;
    }

    @Override
    public int getVersion() {
        return producer.getVersion();
    }

    @Override
    public String getSchema() {
        return producer.getSchema();
    }

    @Override
    public NuwaViewMeta getNuwaViewMeta(Context context, int cmd) {
        // With no wrapped producer the meta is null, so produce finds no layout path.
        if (producer == null) {
            return null;
        }
        return producer.getNuwaViewMeta(context,cmd);
    }

    private String getNuwaLayoutPath(NuwaViewMeta nuwaViewMeta) {
        if (nuwaViewMeta != null) {
            return nuwaViewMeta.getNuwaLayoutPath();
        }
        return null;
    }

    /**
     * The wrapped producer must return a SimpleLiveData or null, otherwise the cast throws
     * ClassCastException.
     */
    public SimpleLiveData produceInternal(Context context,int cmd, ContentValues extra){
        return (SimpleLiveData)producer.produce(context,cmd,extra);
    }

    @Override
    public LiveData produce(Context context, int cmd, ContentValues extras) {
        NuwaViewMeta nuwaViewMeta=getNuwaViewMeta(context,cmd);
        String nuwaPath = getNuwaLayoutPath(nuwaViewMeta);
        // Resources are prepared before production, so they are requested even if the producer
        // then returns null.
        if(!TextUtils.isEmpty(nuwaPath)){
            LiveDataMananger.getInstance().initNuwaPathResouces(context,nuwaPath,false);
        }

        SimpleLiveData data = produceInternal(context,cmd,extras);
        if(data!=null) {
            // A path from the meta overrides any layout path the producer set itself.
            if (!TextUtils.isEmpty(nuwaPath)) {
                data.nuwaLayoutPath = nuwaPath;
            }
            //如果使用内嵌卡的话 必须使用nuwaViewMeta去指定布局路径
            if (data.data instanceof NuwaJsonContent && TextUtils.isEmpty(nuwaPath)) {
                throw new RuntimeException("must set nuwaLayoutPath if LiveData is NuwaJsonContent, cmd = " + cmd);
            }
        }
        return data;
    }
}
