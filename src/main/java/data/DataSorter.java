package data;

import com.vivo.tws.settings.log.view.UploadLogActivity;

import java.util.ArrayList;

import app.ui.devicelist.DeviceListAdapter;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Takes a changed list into a screen's adapter, chosen by kind. 4 puts the upload-log attachments
 * into the attachment adapter of the UploadLogActivity and redraws it.
 */
public final class DataSorter implements Function1<Object, Unit> {
    public final int kind;
    public final Object owner;

    public DataSorter(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public Unit invoke(Object value) {
        if (this.kind == 4) {
            DeviceListAdapter adapter = ((UploadLogActivity) this.owner).getFileAdapter();
            adapter.setExtra(value == null ? new ArrayList<>() : value);
            adapter.notifyDataSetChanged();
        }
        return Unit.INSTANCE;
    }
}
