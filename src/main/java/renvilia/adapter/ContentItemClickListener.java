/*
 * Same forwarding as the example-row handler, used on custom effect rows: with an activity
 * reference present the click reaches the activity's item handler as position plus one, and with
 * none it is dropped.
 */
package renvilia.adapter;

import android.view.View;

import app.database.schema.TypedDelegate;

import com.vivo.tws.settings.dalvaria.view.RenviLiaActivity;

public final class ContentItemClickListener implements View.OnClickListener {
    public final int position;
    public final RenviLiaAdapter adapter;

    public ContentItemClickListener(RenviLiaAdapter adapter, int position) {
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
