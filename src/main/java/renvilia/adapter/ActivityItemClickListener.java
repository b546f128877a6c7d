/*
 * Click handler for a built-in example row's click area: when the adapter holds an activity
 * reference, it forwards the click to the activity's item handler with the row position plus one,
 * a null parent and id 0.
 */
package renvilia.adapter;

import android.view.View;

import app.database.schema.TypedDelegate;

import com.vivo.tws.settings.dalvaria.view.RenviLiaActivity;

public final class ActivityItemClickListener implements View.OnClickListener {
    public final int position;
    public final RenviLiaAdapter adapter;

    public ActivityItemClickListener(RenviLiaAdapter adapter, int position) {
        this.position = position;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        TypedDelegate activityRef = this.adapter.activityRef;
        if (activityRef != null) {
            ((RenviLiaActivity) activityRef.target).onItemClick(null, v, this.position + 1, 0L);
        }
    }
}
