/*
 * Consumer for one schema and producer package that fans live-data updates out to registered
 * NuwaAdapters. An internal LiveDataListener is registered as a monitor at construction and also
 * serves as the callback of fetches started by updateNuwaCard. Both its get and change callbacks
 * go to dispatchAdapter, which passes the data to each adapter whose accept(cmd) is true. The
 * adapter list is guarded by its own monitor, and dispose clears it and unregisters the listener
 * before the base dispose.
 */
package com.vivo.vipc.internal.livedata;

import android.content.ContentValues;
import android.content.Context;

import com.vivo.vipc.livedata.LiveData;
import com.vivo.vipc.livedata.NuwaAdapter;

import java.util.ArrayList;

public class SchemaLiveDataConsumer extends BaseLiveDataConsumer {
	private static final String TAG = "SchemaLiveDataDataConsumer";
    private LiveDataListener mLiveDataListener;

    private ArrayList<NuwaAdapter> mAdapterList = new ArrayList<NuwaAdapter>();
    public SchemaLiveDataConsumer(String schema, Context context, String producerPackageName) {
        super(schema, context, producerPackageName);
        mLiveDataListener=new LiveDataListener();
        addMonitor(mLiveDataListener);
    }

    public void addChangeListener(LiveData.ChangedListener listener){
        super.addMonitor(listener);
    }

    public void removeChangeListener(LiveData.ChangedListener listener){
        super.removeMonitor(listener);
    }

    @Override
    public void dispose() {
        if (mAdapterList != null) {
            synchronized (mAdapterList) {
                mAdapterList.clear();
                mAdapterList = null;
            }
        }
        super.removeMonitor(mLiveDataListener);
		mLiveDataListener=null;
        super.dispose();

    }

    public void updateNuwaCard(int cmd) {
        updateNuwaCard(cmd, null);
    }

    public void updateNuwaCard(int cmd, ContentValues extras) {
        // The fetch is given a 5000 ms timeout.
        final long timeout = 5000L; // timeout
        dofetch(cmd, extras, timeout, mLiveDataListener);
    }

    public void bindNuwaAdpater(NuwaAdapter adapter) {
        synchronized (mAdapterList) {
            // Duplicate adapters are ignored, using equals through contains.
            if (!mAdapterList.contains(adapter)) {
                mAdapterList.add(adapter);
            }
        }
    }

    public void unbindNuwaAdapter(NuwaAdapter adapter) {
        synchronized (mAdapterList) {
            mAdapterList.remove(adapter);
        }
    }

    private void dispatchAdapter(int cmd, LiveData data) {
        NuwaAdapter[] adapters = null;
        synchronized (mAdapterList) {
            // A snapshot is copied under the lock, so adapter callbacks run without holding it and
            // may bind or unbind adapters during dispatch.
            adapters = mAdapterList.toArray(new NuwaAdapter[mAdapterList.size()]);
        }
        if (adapters != null) {
            for (NuwaAdapter adapter : adapters) {
                if (adapter != null && adapter.accept(cmd)) {
                    adapter.onChanged(cmd, data);
                }
            }
        }
    }

	
    public class LiveDataListener implements LiveData.GetListener,LiveData. ChangedListener {
        /**
         * Private constructor, so only the enclosing consumer creates instances.
         */
        private LiveDataListener(){

        }
        @Override
        public void onGet(boolean isSucess, LiveData liveData) {
            // onGet receives no cmd, so the one carried by the fetched data is used.
            dispatchAdapter(liveData.getCmd(), liveData);
        }

        @Override
        public void onChanged(int cmd,LiveData liveData) {
            dispatchAdapter(cmd, liveData);
        }
    }
}
