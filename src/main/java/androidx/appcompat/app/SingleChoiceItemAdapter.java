package androidx.appcompat.app;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Adapter of a single-choice dialog's items: one text row per item, and each row's id is its
 * position, so the ids stay stable while the list is shown.
 */
public final class SingleChoiceItemAdapter extends ArrayAdapter<CharSequence> {

    public SingleChoiceItemAdapter(Context context, int resource, int textViewResourceId, List<CharSequence> objects) {
        super(context, resource, textViewResourceId, objects);
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
