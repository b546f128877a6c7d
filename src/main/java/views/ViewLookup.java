package views;

import android.view.View;

import com.vivo.tws.settings.R;

import kotlin.jvm.functions.Function0;

/**
 * Finds one view of an item on first use; kind picks the view. Kinds 2 to 5 are the log feedback
 * record item's description, log code, issue time and submit result texts.
 */
public final class ViewLookup<T extends View> implements Function0<T> {

    public final int kind;
    public final View itemView;

    public ViewLookup(int kind, View itemView) {
        this.kind = kind;
        this.itemView = itemView;
    }

    @Override
    public final T invoke() {
        switch (kind) {
            case 2:
                return itemView.findViewById(R.id.log_record_desc);
            case 3:
                return itemView.findViewById(R.id.log_record_code);
            case 4:
                return itemView.findViewById(R.id.log_record_time);
            case 5:
                return itemView.findViewById(R.id.log_record_result);
            default:
                return null;
        }
    }
}
