package app.ui.log;

import android.view.View;

import androidx.lifecycle.MutableLiveData;

import app.ui.devicelist.DeviceListAdapter;
import com.vivo.tws.settings.log.view.UploadLogActivity;
import com.vivo.tws.settings.log.viewmodel.UploadLogViewModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionShortcuts;

/**
 * The position is fixed when the listener is created, so it must still match the list at click
 * time.
 */
public final class DeleteClickListener implements View.OnClickListener {

    public final DeviceListAdapter holder;
    public final int position;

    public DeleteClickListener(DeviceListAdapter holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        UploadLogActivity binding2 = (UploadLogActivity) holder.items;
        MutableLiveData kProgressFlow = ((UploadLogViewModel) binding2.viewModel).logListData;
        List data = (List) kProgressFlow.getValue();
        // Null data leaves the list unchanged. Otherwise the entry is removed from a new list and
        // that list is posted. A position outside that list throws.
        if (data != null) {
            ArrayList as1 = CollectionShortcuts.Z0((Collection) data);
            as1.remove(position);
            kProgressFlow.postValue(as1);
        }
    }

}
